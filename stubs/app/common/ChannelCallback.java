// Stands in for the Flutter embedding's EventChannel stream handler used by a library fragment.
package app.common;

public final class ChannelCallback implements a2.i_2 {
    public final int kind;
    public final Object target;

    public ChannelCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void m(a2.h_2 events) {
        throw new UnsupportedOperationException("Flutter embedding stand-in");
    }

    @Override
    public void onCancel() {
        throw new UnsupportedOperationException("Flutter embedding stand-in");
    }
}
