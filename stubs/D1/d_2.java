// Stands in for an unidentified library class under its obfuscated name (declaration only, library fragment).
package D1;

public class d_2 {
}
