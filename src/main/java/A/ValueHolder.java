/*
 * Its one field is public and unsynchronized, and callers read and replace it directly.
 */
package A;

/**
 * A mutable box for the last frame rate applied to a surface (null: none yet). The constructor
 * keeps the shape of the merged class it came from; its arguments carry nothing.
 */
public final class ValueHolder {
    public Float value;

    public ValueHolder(int kind, boolean flag) {
    }
}
