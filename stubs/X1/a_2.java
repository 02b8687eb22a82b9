package X1;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** Alias of ActivityAware whose callbacks take the X1.b_2 binding alias. */
public interface a_2 extends io.flutter.embedding.engine.plugins.activity.ActivityAware {
    void onAttachedToActivity(b_2 binding);

    void onReattachedToActivityForConfigChanges(b_2 binding);

    @Override
    default void onAttachedToActivity(ActivityPluginBinding binding) {
        onAttachedToActivity((b_2) binding);
    }

    @Override
    default void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onReattachedToActivityForConfigChanges((b_2) binding);
    }
}
