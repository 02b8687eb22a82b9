// Stands in for Guava's ImmutableList under its obfuscated name (declaration only, library fragment).
package t1;

public final class C_2 {
    private C_2() {
    }

    /** builder. */
    public static z_2 h() {
        return new z_2();
    }
}
