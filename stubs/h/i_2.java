// Stands in for androidx.appcompat's MenuBuilder under its obfuscated name (declaration only, library fragment).
package h;

public class i_2 {
}
