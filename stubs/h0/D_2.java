// Stands in for media3 MediaSource.MediaPeriodId.
package h0;

public class D_2 {
}
