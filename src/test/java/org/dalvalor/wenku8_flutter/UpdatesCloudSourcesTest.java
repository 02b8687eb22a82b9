/*
 * Covers two channels. App updates report the installed package and check a downloaded APK's
 * package, version, build and signing key. A passing APK is copied into a staging directory served
 * through the app's file provider for the installer. Cloud sources keep one text configuration
 * encrypted in shared preferences. Test APKs are built with aapt and apksigner at run time, so
 * those tools and the framework-res path must exist. download places each APK where the Dart side
 * keeps its download.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import dartside.DartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdatesCloudSourcesTest {
    static final String UPDATES = "org.example.wenku8/app_updates";
    static final String CLOUD = "org.example.wenku8/cloud_sources";

    DartHost host;
    /**
     * Built APKs and keystores go here, outside app storage, so a copy placed here exercises the
     * path rejection.
     */
    File work;

    @Before
    public void boot() throws Exception {
        host = new DartHost(null);
        host.launch(new Intent(Intent.ACTION_MAIN));
        work = Files.createTempDirectory("updates-test").toFile();
    }

    /** An APK of this app's package, built with aapt and signed with apksigner (v2/v3). */
    File apk(int build, String version, File keystore, String alias) throws Exception {
        // A fresh directory per APK keeps builds from overwriting each other.
        File dir = Files.createTempDirectory(work.toPath(), "apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        // Same package, minSdk 24 and no code; versionCode and versionName come from the arguments
        // that inspect checks against.
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"org.dalvalor.wenku8_flutter\" android:versionCode=\"" + build + "\" android:versionName=\""
                + version + "\"><uses-sdk android:minSdkVersion=\"24\" android:targetSdkVersion=\"34\"/>"
                + "<application android:hasCode=\"false\"/></manifest>");
        File unsigned = new File(dir, "unsigned.apk");
        File signed = new File(dir, "update.apk");
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.getPath());
        // Disabling v4 signing keeps apksigner from writing a separate .idsig file.
        run("apksigner", "sign", "--ks", keystore.getPath(), "--ks-pass", "pass:android", "--ks-key-alias", alias,
                "--v4-signing-enabled", "false", "--out", signed.getPath(), unsigned.getPath());
        return signed;
    }

    static void run(String... command) throws Exception {
        // Reading all output before waitFor keeps a full pipe from blocking the tool. The merged
        // output becomes the assertion message on a non-zero exit.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
    }

    /** The downloaded APK where the Dart side keeps it. */
    String download(File apk) throws Exception {
        // Canonical path under cache/updates, the only place the path checks below accept.
        String path = new File(host.app.getCacheDir(), "updates/update.apk").getCanonicalPath();
        host.file(path, apk.getPath());
        return path;
    }

    /**
     * build is an Object so a test can pass null.
     */
    static Map<String, Object> args(String path, String version, Object build) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        map.put("version", version);
        map.put("build", build);
        return map;
    }

    /**
     * Build 2 signed with the same debug key as the installed build 1 is a valid upgrade.
     */
    File goodApk() throws Exception {
        return apk(2, "2.0", DartHost.DEBUG_KEYSTORE, "androiddebugkey");
    }

    @Test
    public void infoAnswersPackageVersionBuildAndAbis() {
        String reply = host.call(UPDATES, "info", null);
        assertTrue(reply, reply.startsWith("reply {"));
        assertTrue(reply, reply.contains("\"package\":\"org.dalvalor.wenku8_flutter\""));
        // The installed app reports version 1.0, build 1.
        assertTrue(reply, reply.contains("\"version\":\"1.0\"") && reply.contains("\"build\":1"));
        assertTrue(reply, reply.contains("\"abis\":[\""));
    }

    @Test
    public void inspectVerifiesWithoutStaging() throws Exception {
        String path = download(goodApk());
        assertEquals("reply {\"version\":\"2.0\",\"build\":2}", host.call(UPDATES, "inspect", args(path, "2.0", 2)));
        // Only the downloaded file remains in its directory, so inspect staged nothing.
        assertEquals(1, new File(path).getParentFile().list().length);
    }

    @Test
    public void installStagesACopyAndOpensTheInstaller() throws Exception {
        String path = download(goodApk());
        // A null build is accepted here.
        assertEquals("reply null", host.call(UPDATES, "install", args(path, "2.0", null)));
        String start = host.last("start ");
        // Each staged copy sits in its own package-… directory under the updates provider
        // authority.
        assertTrue(start, start.matches("start android.intent.action.VIEW content://org.dalvalor.wenku8_flutter.updates"
                + "/updates/package-[0-9a-f-]+/update.apk \\{}"));
        // The installer reads the staged copy through the app's file provider.
        try (java.io.InputStream in = host.app.getContentResolver().openInputStream(android.net.Uri.parse(start.split(" ")[2]))) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void allowInstallsOpensTheUnknownSourcesSetting() {
        assertEquals("reply null", host.call(UPDATES, "allowInstalls", null));
        assertEquals("start android.settings.MANAGE_UNKNOWN_APP_SOURCES package:org.dalvalor.wenku8_flutter {}",
                host.last("start "));
    }

    @Test
    public void openReleaseOpensTheReleasePage() {
        // openRelease takes the link string itself, not a map.
        assertEquals("reply null", host.call(UPDATES, "openRelease", "https://github.com/o/r/releases/tag/v2.0"));
        assertEquals("start android.intent.action.VIEW https://github.com/o/r/releases/tag/v2.0 {}", host.last("start "));
    }

    @Test
    public void writeThenReadGivesBackTheTextStoredEncrypted() {
        String config = "{\"sources\":[\"https://example.org/书源\"]}";
        assertEquals("reply null", host.call(CLOUD, "write", config));
        SharedPreferences prefs = host.app.getSharedPreferences("cloud_sources_secure", 0);
        String stored = prefs.getString("config", null);
        // Two Base64 parts joined by a colon, with none of the plaintext visible.
        assertTrue(stored, stored.matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+"));
        assertFalse(stored.contains("example.org"));
        // read returns the decrypted text JSON-encoded.
        assertEquals("reply " + dartside.Json.write(config), host.call(CLOUD, "read", null));
        // A non-string write clears the stored configuration instead of failing.
        assertEquals("reply null", host.call(CLOUD, "write", 42));
        assertFalse(prefs.contains("config"));
        assertEquals("reply null", host.call(CLOUD, "read", null));
    }

    @Test
    public void rejectedApksAnswerApkRejected() throws Exception {
        // The same build as installed is refused.
        String path = download(apk(1, "1.0", DartHost.DEBUG_KEYSTORE, "androiddebugkey"));
        assertTrue(host.call(UPDATES, "install", args(path, "1.0", 1)).startsWith("error APK_REJECTED 安装包为 1.0（1），本机已安装"));
        File foreign = new File(work, "foreign.p12");
        // keytool comes from the running JDK, making a second key unrelated to the debug one.
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", foreign.getPath(),
                "-storetype", "PKCS12", "-storepass", "android", "-keypass", "android", "-alias", "other",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Someone Else");
        path = download(apk(2, "2.0", foreign, "other"));
        assertEquals("error APK_REJECTED 安装包签名与当前版本不一致，无法覆盖升级，请重新下载 null",
                host.call(UPDATES, "install", args(path, "2.0", 2)));
        path = download(goodApk());
        assertTrue(host.call(UPDATES, "inspect", args(path, "2.1", 2)).startsWith("error APK_REJECTED 安装包为 2.0（2），与所选更新不符"));
        File outside = new File(work, "update.apk");
        Files.copy(new File(path).toPath(), outside.toPath());
        assertEquals("error APK_REJECTED 安装包路径无效，请重新下载 null",
                host.call(UPDATES, "inspect", args(outside.getPath(), "2.0", 2)));
        assertEquals("error APK_REJECTED 安装包路径无效，请重新下载 null",
                host.call(UPDATES, "inspect", args(new File(path).getParent() + "/../updates/x/../../update.apk", "2.0", 2)));
        // None of the refused APKs opened anything, so the latest start is still the launch.
        assertEquals("start android.intent.action.MAIN null {}", host.last("start "));
    }

    @Test
    public void screensNeedAnActivityAndAReleaseLink() {
        // A different host, plain http, user info and a non-release path are each refused.
        for (String link : new String[] {"https://example.com/o/r/releases/tag/v2", "http://github.com/o/r/releases/x",
                "https://user@github.com/o/r/releases/x", "https://github.com/o/r/issues/1"}) {
            assertEquals(link, "error OPEN 系统页面无法打开，请重试 null", host.call(UPDATES, "openRelease", link));
        }
        assertEquals("error OPEN 系统页面无法打开，请重试 null", host.call(UPDATES, "openRelease", null));
        // Destroying the reader leaves no activity to start screens from.
        host.reader.pause().stop().destroy();
        assertEquals("error NO_ACTIVITY 请在应用内重试 null", host.call(UPDATES, "allowInstalls", null));
        assertEquals(null, host.last("start android.settings"));
    }

    @Test
    public void cloudSourcesFailuresAnswerTheirOwnError() {
        SharedPreferences prefs = host.app.getSharedPreferences("cloud_sources_secure", 0);
        assertEquals("reply null", host.call(CLOUD, "write", "first"));
        String stored = prefs.getString("config", null);
        // Base64 flag 2 is NO_WRAP; the second part is the ciphertext.
        String[] parts = stored.split(":");
        byte[] cipher = android.util.Base64.decode(parts[1], 2);
        // Flipping one ciphertext bit makes read fail instead of returning altered text.
        cipher[0] ^= 1;
        prefs.edit().putString("config", parts[0] + ":" + android.util.Base64.encodeToString(cipher, 2)).commit();
        assertEquals("error CLOUD_SOURCES 书源配置读写失败，请重试 null", host.call(CLOUD, "read", null));
        prefs.edit().putString("config", "no-separator").commit();
        assertEquals("error CLOUD_SOURCES 书源配置读写失败，请重试 null", host.call(CLOUD, "read", null));
        // 65537 characters is over the limit; the failed write keeps the previous value, while
        // 65536 is accepted.
        assertEquals("error CLOUD_SOURCES 书源配置读写失败，请重试 null", host.call(CLOUD, "write", "x".repeat(65537)));
        assertEquals("no-separator", prefs.getString("config", null));
        assertEquals("reply null", host.call(CLOUD, "write", "x".repeat(65536)));
        // A new write stores a new ciphertext.
        assertNotEquals(stored, prefs.getString("config", null));
        // clear is not a channel method.
        assertEquals("notImplemented", host.call(CLOUD, "clear", null));
    }
}
