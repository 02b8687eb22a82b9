// Stands in for an unidentified library class under its obfuscated name (declaration only, library fragment).
package L1;

public class a_2 {
    public a_2(D1.d_2 config) {
    }
}
