/*
 * Starts the system package installer on an update file and answers a waiting channel call. As a
 * Kotlin Function1 it is invoked with an Activity. It turns the file into a content URI, grants
 * read access, launches the installer, replies success to the stored result and returns Unit.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.tts.AppUpdatePlugin;
import app.tts.VerifiedUpdate;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.MethodChannel;

/**
 * Hands a verified, staged update APK to the system installer on the given activity and answers
 * the install call once the installer screen has been started. Kind 1 is the install step of the
 * app_updates channel, the only kind the app creates.
 */
public final class UpdateInstaller implements Function1 {
    public final int kind;
    public final AppUpdatePlugin plugin;
    public final MethodChannel.Result result;
    public final VerifiedUpdate update;

    public UpdateInstaller(AppUpdatePlugin plugin, MethodChannel.Result result, VerifiedUpdate update, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.result = result;
        this.update = update;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Activity: it supplies the package name for the provider
        // authority and the context that starts the installer.
        Activity activity = (Activity) obj;
        // The staged file lies under cacheDir/updates, which the "<package>.updates" provider serves.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", update.file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the APK MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer runs in another process and may only read the APK through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // The reply is null; the outcome of the installation itself is never reported through this
        // result.
        result.success(null);
        return Unit.INSTANCE;
    }
}
