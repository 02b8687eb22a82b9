package d1;

// Stands in for Guava's Ints under its obfuscated name: e = checkedCast (declaration only, library fragment).
public final class a_2 {
    private a_2() {
    }

    /** Guava's Ints.checkedCast. */
    public static int e(long value) {
        throw new UnsupportedOperationException("Guava stand-in");
    }
}
