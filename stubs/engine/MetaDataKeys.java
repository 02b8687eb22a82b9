// Part of the Flutter engine stand-in: the manifest meta-data keys the loader reads (FlutterEngineFlags).
package engine;

public enum MetaDataKeys {
    LIBRARY_NAME("io.flutter.embedding.android.AOTSharedLibraryName"),
    LIBRARY_NAME_FALLBACK("io.flutter.embedding.engine.loader.FlutterLoader.aot-shared-library-name"),
    SNAPSHOT_DATA("io.flutter.embedding.android.VmSnapshotData"),
    ISOLATE_DATA("io.flutter.embedding.android.IsolateSnapshotData"),
    ASSETS_DIR("io.flutter.embedding.android.FlutterAssetsDir"),
    ASSETS_DIR_FALLBACK("io.flutter.embedding.engine.loader.FlutterLoader.flutter-assets-dir");

    public final String key;

    MetaDataKeys(String key) {
        this.key = key;
    }
}
