// Stands in for a media3 EventDispatcher listener-and-handler pair (a = windowIndex).
package a0;

public class e_2 {
    public int a;
}
