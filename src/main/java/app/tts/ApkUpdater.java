/*
 * Checks a downloaded APK before it is installed as an upgrade, and also serves as a media codec
 * adapter factory. stageUpdate runs verifyUpdateContent on the given path. A file sitting directly
 * in the cache updates directory is then copied into a new package-<uuid> subdirectory as
 * update.apk and verified again there, so the returned VerifiedUpdate points at the staged copy.
 * Verification checks, in order, the location, package name, version name, build number against
 * the installed build, and signing certificates. It throws IllegalArgumentException with a
 * user-facing message at the first mismatch. createAdapter picks a synchronous or asynchronous
 * codec adapter from the API level and one system feature.
 */
package app.tts;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import codec.CodecCallback;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.ConstantsKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;

import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter;

public final class ApkUpdater implements MediaCodecAdapter.Factory {
    public final Context context;

    /**
     * Mode 1 stores the context without the null check; every other mode checks it first.
     */
    public ApkUpdater(Context context, int mode) {
        switch (mode) {
            case 1:
                this.context = context;
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                this.context = context;
                return;
        }
    }

    /**
     * Resolves cacheDir/updates in canonical form so it can be compared with the canonical parents
     * built in verifyUpdateContent; an IOException leaves unwrapped through rethrowUnchecked. The
     * directory is not created here.
     */
    public File getUpdateDir() {
        try {
            return new File(context.getCacheDir(), "updates").getCanonicalFile();
        } catch (Throwable error) {
            throw rethrowUnchecked(error);
        }
    }

    /**
     * Verification accepts only two parents, updates itself or a package- subdirectory of it, so a
     * parent other than updates means the file is already staged and is returned as is.
     */
    public VerifiedUpdate stageUpdate(String path, String expectedVersion, Long expectedBuild) {
        VerifiedUpdate verified = verifyUpdateContent(path, expectedVersion, expectedBuild);
        if (!Intrinsics.areEqual(verified.file.getParentFile(), getUpdateDir())) {
            return verified;
        }
        // mkdir creates one level only, so it fails when updates does not exist yet or the random
        // name already exists; both cases throw IllegalStateException.
        File packageDir = new File(getUpdateDir(), "package-" + UUID.randomUUID());
        if (!packageDir.mkdir()) {
            throw new IllegalStateException("无法准备安装包，请重新下载");
        }
        try {
            File stagedApk = new File(packageDir, "update.apk");
            // Overwrite is false, so the copy fails if update.apk already exists in the new
            // directory.
            FilesKt.copyTo(verified.file, stagedApk, false, ConstantsKt.DEFAULT_BUFFER_SIZE);
            String stagedPath = stagedApk.getPath();
            Intrinsics.checkNotNullExpressionValue(stagedPath, "getPath(...)");
            // The copy is verified again, so the returned file is the staged one and its bytes are
            // checked after copying.
            return verifyUpdateContent(stagedPath, expectedVersion, expectedBuild);
        } catch (Exception error) {
            // Any failure during the copy or the second check removes the whole package directory
            // before rethrowing, so no half-staged copy is left behind.
            FilesKt.deleteRecursively(packageDir);
            throw error;
        }
    }

    public VerifiedUpdate verifyUpdateContent(String path, String expectedVersion, Long expectedBuild) {
        try {
            // The canonical form resolves .. and symlinks, so the parent checks below see the real
            // location; updates/package-x/../update.apk is checked as updates/update.apk.
            File file = new File(path).getCanonicalFile();
            File packageDir = file.getParentFile();
            // True only for a directory named package-… directly inside updates; when packageDir
            // is null the first test fails and getName is never reached, and deeper nesting fails
            // both layouts.
            boolean isVerifiedStaging = Intrinsics.areEqual(packageDir != null ? packageDir.getParentFile() : null, getUpdateDir())
                    && StringsKt.startsWith(packageDir.getName(), "package-", false);
            if ((!Intrinsics.areEqual(packageDir, getUpdateDir()) && !isVerifiedStaging)
                    || !Intrinsics.areEqual(file.getName(), "update.apk")
                    || !file.isFile()) {
                throw new IllegalArgumentException("安装包路径无效，请重新下载");
            }
            // GET_SIGNATURES is used below API 28.
            PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(
                    file.getPath(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            // A null result means the platform could not parse the file as a package.
            if (archive == null) throw new IllegalArgumentException("安装包不完整，请重新下载");
            // The installed app's own info is read with the same signing flag so both PackageInfo
            // objects carry comparable signer data.
            PackageInfo current = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            Intrinsics.checkNotNullExpressionValue(current, "getPackageInfo(...)");
            if (!Intrinsics.areEqual(archive.packageName, context.getPackageName()))
                throw new IllegalArgumentException("安装包不属于本应用，请重新下载");
            long build = getVersionCode(archive);
            // The version name must match exactly, and the build is compared only when
            // expectedBuild is given; with expectedVersion 2.1 and expectedBuild null, any build
            // of 2.1 goes on to the next check.
            if (!Intrinsics.areEqual(archive.versionName, expectedVersion) || expectedBuild != null && build != expectedBuild) {
                throw new IllegalArgumentException("安装包为 " + archive.versionName + "（" + build + "），与所选更新不符，请重新下载");
            }
            // Only a strictly higher build passes: with installed build 42, an archive build of 42
            // throws and 43 continues.
            if (build <= getVersionCode(current)) {
                throw new IllegalArgumentException("安装包为 " + archive.versionName + "（" + build + "），本机已安装 "
                        + current.versionName + "（" + getVersionCode(current) + "），请重新检查更新");
            }
            // API 28 and later compare SigningInfo; older releases compare the plain signatures
            // arrays as sets.
            boolean sameCertificates;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo currentSigning = current.signingInfo;
                if (currentSigning == null) throw new IllegalArgumentException("无法读取当前签名");
                SigningInfo archiveSigning = archive.signingInfo;
                if (archiveSigning == null) throw new IllegalArgumentException("安装包缺少有效签名");
                // When either side has several signers, the two signer sets must be equal and the
                // signing history is not consulted.
                if (currentSigning.hasMultipleSigners() || archiveSigning.hasMultipleSigners()) {
                    Set currentSigners = ArraysKt.toSet(currentSigning.getApkContentsSigners());
                    Set archiveSigners = ArraysKt.toSet(archiveSigning.getApkContentsSigners());
                    sameCertificates = currentSigners.equals(archiveSigners);
                } else {
                    // A single current signer must appear in the archive's signing history.
                    Signature[] historical = archiveSigning.getSigningCertificateHistory();
                    if (historical == null) {
                        historical = new Signature[0];
                    }
                    Signature[] currentSigners = currentSigning.getApkContentsSigners();
                    Intrinsics.checkNotNullExpressionValue(currentSigners, "getApkContentsSigners(...)");
                    // With exactly one current signer, that signer must appear in the archive's
                    // certificate history, which also accepts an archive signed by a newer key
                    // that lists the current one. Any other signer count searches the history for
                    // null.
                    sameCertificates = ArraysKt.contains(historical, currentSigners.length == 1 ? currentSigners[0] : null);
                }
            } else {
                Signature[] currentSignatures = current.signatures;
                Set currentSet = ArraysKt.toSet(currentSignatures != null ? currentSignatures : new Signature[0]);
                Signature[] archiveSignatures = archive.signatures;
                Set archiveSet = ArraysKt.toSet(archiveSignatures != null ? archiveSignatures : new Signature[0]);
                // Equal sets alone would pass when both arrays are missing or empty, so the
                // archive must also carry at least one signature.
                sameCertificates = currentSet.equals(archiveSet)
                        && archive.signatures != null
                        && archive.signatures.length != 0;
            }
            if (!sameCertificates) {
                throw new IllegalArgumentException("安装包签名与当前版本不一致，无法覆盖升级，请重新下载");
            }
            // The build is read from the archive, and the version equals archive.versionName
            // because of the check above.
            return new VerifiedUpdate(file, expectedVersion, build);
        } catch (Throwable error) {
            // Every failure, including the IOException from canonical paths and
            // NameNotFoundException from getPackageInfo, leaves with its original type and without
            // wrapping.
            throw rethrowUnchecked(error);
        }
    }

    /**
     * On API 28 and later the long code includes the major part; older releases only have the int
     * versionCode.
     */
    public static long getVersionCode(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }

    @Override
    public MediaCodecAdapter createAdapter(MediaCodecAdapter.Configuration configuration) throws IOException {
        // Asynchronous only from API 23: always from API 31, and on API 28 to 30 only when the
        // device reports the named TV-screen feature; every other case uses the synchronous
        // adapter.
        boolean useAsync = Util.SDK_INT >= Build.VERSION_CODES.M
                && (Util.SDK_INT >= Build.VERSION_CODES.S
                || (Util.SDK_INT >= Build.VERSION_CODES.P
                && context != null
                && context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")));
        if (!useAsync) {
            return new SynchronousMediaCodecAdapter.Factory(7).createAdapter(configuration);
        }
        int trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType);
        Log.d("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + Util.getTrackTypeString(trackType));
        // Both thread suppliers are built for the format's track type and set on the factory
        // before createAdapter, so the new adapter takes its threads from them.
        CodecCallback callbackSupplier = new CodecCallback(trackType, 2);
        CodecCallback queueingSupplier = new CodecCallback(trackType, 3);
        AsynchronousMediaCodecAdapter.Factory factory = new AsynchronousMediaCodecAdapter.Factory();
        factory.callbackThreadSupplier = callbackSupplier;
        factory.queueingThreadSupplier = queueingSupplier;
        return factory.createAdapter(configuration);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is not checked at run time, so the original throwable propagates unchanged. The
        // method never returns; callers write throw rethrowUnchecked(...) only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
