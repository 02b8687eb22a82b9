package Y;

// Stands in for media3's DashSegmentIndex under its obfuscated name (declarations only):
// r = getFirstSegmentNum, g = getFirstAvailableSegmentNum, w = getSegmentCount,
// x = getAvailableSegmentCount, j = getNextSegmentAvailableTimeUs, b = getSegmentNum, a = getTimeUs,
// e = getDurationUs, l = getSegmentUrl, p = isExplicit.
public interface i_2 {
    long r();

    long g(long timeUs, long periodDurationUs);

    long w(long periodDurationUs);

    long x(long periodDurationUs, long nowUnixTimeUs);

    long j(long periodDurationUs, long nowUnixTimeUs);

    long b(long timeUs, long periodDurationUs);

    long a(long segmentNum);

    long e(long segmentNum, long periodDurationUs);

    Z.j_2 l(long segmentNum);

    boolean p();
}
