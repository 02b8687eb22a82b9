// Stands in for an unidentified media3 type under its obfuscated name (declaration only, library fragment).
package c0;

public interface i_2 {
}
