// Stands in for media3 MediaSourceEventListener (t = one of its callbacks).
package h0;

public interface H {
    void t(int windowIndex, D_2 mediaPeriodId, A_2 mediaLoadData);
}
