package a2;

/** Alias of io.flutter.plugin.common.BinaryMessenger. */
public interface f_2 extends io.flutter.plugin.common.BinaryMessenger {
}
