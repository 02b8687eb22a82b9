package x0;

// Stands in for media3's StartOffsetExtractorOutput seek map (a ForwardingSeekMap), declarations only.
public class c_2 implements p0.w_2 {
    public final Object owner;
    public final p0.w_2 wrapped;

    public c_2(Object owner, p0.w_2 seekMap, p0.w_2 wrapped) {
        this.owner = owner;
        this.wrapped = wrapped;
    }
}
