// Stands in for media3 MediaLoadData.
package h0;

public class A_2 {
}
