package plugin;

/** Alias of io.flutter.embedding.engine.plugins.FlutterPlugin. */
public interface FlutterPlugin extends io.flutter.embedding.engine.plugins.FlutterPlugin {
}
