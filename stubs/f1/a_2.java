// Stands in for androidx.core's WindowInsetsControllerCompat.Impl: P = swipe-to-show behaviour, B = hide and Q = show the system bars.
package f1;

public abstract class a_2 {
    public abstract void P();

    public abstract void B();

    public abstract void Q();
}
