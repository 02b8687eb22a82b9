package io.flutter.plugin.common;

/** Stand-in for the Flutter embedding's BasicMessageChannel, as far as a library fragment names it: its Reply. */
public final class BasicMessageChannel {
    private BasicMessageChannel() {
    }

    public interface Reply {
        void reply(Object reply);
    }
}
