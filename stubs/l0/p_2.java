// Stands in for an unidentified media3 type under its obfuscated name (declaration only, library fragment).
package l0;

public interface p_2 {
}
