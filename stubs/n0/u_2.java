// Stands in for media3's MediaChunkIterator under its obfuscated name (declaration only, library fragment).
package n0;

public interface u_2 {
    /** getChunkStartTimeUs. */
    long a();

    /** getChunkEndTimeUs. */
    long j();

    boolean next();
}
