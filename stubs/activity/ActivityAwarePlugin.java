package activity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** Alias of ActivityAware whose callbacks take the ActivityBinding alias. */
public interface ActivityAwarePlugin extends io.flutter.embedding.engine.plugins.activity.ActivityAware {
    void onAttachedToActivity(ActivityBinding binding);

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    @Override
    default void onAttachedToActivity(ActivityPluginBinding binding) {
        onAttachedToActivity((ActivityBinding) binding);
    }

    @Override
    default void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onReattachedToActivityForConfigChanges((ActivityBinding) binding);
    }
}
