// Stands in for the Flutter embedding's BasicMessageChannel.Reply.
package app.bridge;

public interface ReplyHandler {
    void reply(Object reply);
}
