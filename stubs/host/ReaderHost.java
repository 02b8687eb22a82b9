package host;

/** Alias of the Flutter host activity stand-in (io.flutter.embedding.android.FlutterActivity). */
public class ReaderHost extends io.flutter.embedding.android.FlutterActivity {
}
