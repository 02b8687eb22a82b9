// Stands in for an unidentified androidx collection under its obfuscated name (declaration only, library fragment).
package m;

public class g_2 {
}
