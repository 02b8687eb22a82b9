/*
 * Robolectric tests drive the local tools channel through DartHost, which starts the activity,
 * delivers channel calls and records each reply, error, started intent and event as a text line.
 * host.call returns that reply line directly. host.send leaves a document or permission call
 * waiting until the test feeds an activity or permission result, after which last(prefix) finds
 * the newest matching line. The tests cover the screen flag, sharing text and image cards, the
 * backup round trip and busy guard, legacy folder import, MediaStore saves, the Android 9
 * permission path, and answering a waiting call when the activity closes.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import dartside.DartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalToolsTest {
    private static final String TOOLS = "org.example.wenku8/local_tools";
    // A 4×4 red PNG.
    private static final byte[] PNG = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nG"
            + "P4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==", 0);
    /**
     * Rebuilt before every test by launch(), so no pending call, window flag or media row carries
     * over between tests.
     */
    private DartHost host;

    @Before
    public void launch() {
        host = new DartHost(null);
        // A launched activity is needed: the window flag, chooser and document calls all go
        // through host.reader, and calls without one are refused as NO_ACTIVITY.
        host.launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Builds a map from alternating key and value arguments, so args("text", "x", "name",
     * "b.json") gives two entries. An odd count throws at pairs[i + 1], and a repeated key keeps
     * its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Turns a real file into a document URI on the BookDocumentsHost authority, with the file path
     * as the document id, so a faked picker result can point at a file the test controls.
     */
    private static String document(File file) {
        return DocumentsContract.buildDocumentUri(dartside.BookDocumentsHost.AUTHORITY, file.getPath()).toString();
    }

    /**
     * Reads through the app's content resolver, so the bytes come from whichever provider serves
     * the URI (the share card's provider or MediaStore), not from the file system.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = host.app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void keepScreenOnSetsAndReadsTheWindowFlag() {
        // Before any call the flag is off.
        assertEquals("reply false", host.call(TOOLS, "getKeepScreenOn", null));
        assertEquals("reply null", host.call(TOOLS, "keepScreenOn", true));
        assertEquals("reply true", host.call(TOOLS, "getKeepScreenOn", null));
        assertTrue((host.reader.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A null argument clears the flag just as false would.
        assertEquals("reply null", host.call(TOOLS, "keepScreenOn", null));
        assertEquals("reply false", host.call(TOOLS, "getKeepScreenOn", null));
    }

    @Test
    public void shareTextOpensTheChooserAndRefusesBlankText() {
        assertEquals("reply null", host.call(TOOLS, "shareText", args("text", "第一卷")));
        // The share goes out wrapped in a chooser, and the chooser title is checked on the next
        // line.
        assertTrue(host.last("start ").startsWith("start android.intent.action.CHOOSER null"));
        assertTrue(host.last("start ").contains("分享图书"));
        // Whitespace-only text is refused with the same error as a call that has no argument map
        // at all.
        assertEquals("error input Invalid share text null", host.call(TOOLS, "shareText", args("text", " ")));
        assertEquals("error input Invalid share text null", host.call(TOOLS, "shareText", null));
    }

    @Test
    public void shareImageWritesACardServedByTheFileProviderAndPrunesOldCards() throws Exception {
        File cards = new File(host.app.getCacheDir(), "quote_cards");
        cards.mkdirs();
        File oldCard = new File(cards, "excerpt-old.png");
        File oldNote = new File(cards, "note.txt");
        Files.write(oldCard.toPath(), PNG);
        Files.write(oldNote.toPath(), PNG);
        // 86,500,000 ms is 100 seconds more than one day (86,400,000 ms), so both files count as
        // older than a day.
        long dayAgo = System.currentTimeMillis() - 86_500_000L;
        oldCard.setLastModified(dayAgo);
        oldNote.setLastModified(dayAgo);

        assertEquals("reply null", host.call(TOOLS, "shareImage", args("bytes", PNG)));
        assertTrue(host.last("start ").contains("分享摘录"));
        // Only files named like cards are pruned: the old excerpt PNG is gone but the equally old
        // note.txt stays.
        assertFalse(oldCard.exists());
        assertTrue(oldNote.exists());
        // After pruning exactly one card remains, the one written for this share.
        File[] written = cards.listFiles((dir, name) -> name.startsWith("excerpt-") && name.endsWith(".png"));
        assertEquals(1, written.length);
        // lastStarted is the chooser, and its EXTRA_INTENT holds the real share intent, whose
        // stream URI must serve back the exact bytes that were sent.
        Intent share = host.lastStarted.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertArrayEquals(PNG, read(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));

        // Three bytes that do not decode as an image are refused before anything is shared.
        assertEquals("error input Invalid excerpt image null",
                host.call(TOOLS, "shareImage", args("bytes", new byte[] {1, 2, 3})));
    }

    @Test
    public void backupExportThenImportGivesTheSameTextAndASecondCallIsBusy() throws Exception {
        File backup = new File(host.app.getCacheDir(), "backup.json");
        String text = "{\"shelf\":[\"文库\"]}";
        // The export stays unanswered until a document result arrives, so send is used here and
        // not call.
        host.send(TOOLS, "exportBackup", args("text", text, "name", "b.json"));
        assertTrue(host.last("start ").startsWith("start android.intent.action.CREATE_DOCUMENT"));
        // While the export waits, a second document call is answered at once with busy, and the
        // first stays pending.
        assertEquals("error busy A document operation is already active null",
                host.call(TOOLS, "importBackup", null));
        // Result code -1 is RESULT_OK; the returned URI points the export at backup.json, and the
        // reply true confirms the write.
        host.result(8019, -1, document(backup));
        assertEquals("reply true", host.last("reply"));
        assertEquals(text, new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));

        host.send(TOOLS, "importBackup", null);
        assertTrue(host.last("start ").startsWith("start android.intent.action.OPEN_DOCUMENT"));
        host.result(8019, -1, document(backup));
        // The import reply carries the file text as a JSON string, so it is compared with
        // Json.write of the original text.
        assertEquals("reply " + dartside.Json.write(text), host.last("reply"));
    }

    @Test
    public void legacyImportFindsTheSavesFolderAndRefusesAFolderWithout() throws Exception {
        File saves = new File(host.app.getFilesDir(), "picked/wenku8/saves");
        new File(saves, "intro").mkdirs();
        Files.write(new File(saves, "bookshelf_local.wk8").toPath(), "书架".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(saves, "intro/7-volume.xml").toPath(), "<v/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(saves, "intro/07-volume.xml").toPath(), "<v/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(saves, "read_saves.wk8").toPath(), new byte[] {(byte) 0xff, (byte) 0xfe});
        // The tree URI names the folder two levels above saves, so the import has to look down
        // through wenku8/saves by itself.
        String tree = "content://" + dartside.BookDocumentsHost.AUTHORITY + "/tree/";

        host.send(TOOLS, "importLegacyData", null);
        host.result(8019, -1, tree + Uri.encode(saves.getParentFile().getParent()));
        String reply = host.last("reply");
        // The top-level .wk8 file comes back with its text and intro/7-volume.xml is kept, while
        // 07-volume.xml and read_saves.wk8 (bytes that are not valid UTF-8) are left out, and
        // exactly one file is counted as skipped.
        assertTrue(reply, reply.contains("\"bookshelf_local.wk8\":{\"text\":\"书架\"")
                && reply.contains("\"7-volume.xml\"") && !reply.contains("07-volume")
                && !reply.contains("read_saves") && reply.contains("\"skippedFiles\":1"));

        host.send(TOOLS, "importLegacyData", null);
        // Picking the intro folder, which has no saves folder beneath it, fails with legacy_empty
        // and not an empty reply.
        host.result(8019, -1, tree + Uri.encode(new File(saves, "intro").getPath()));
        assertTrue(host.last("error").startsWith("error legacy_empty "));
    }

    @Test
    public void galleryImagesAreSavedToTheMediaStoreAndBadImagesRefused() throws Exception {
        // Each of the three save methods adds one MediaStore row, and the rows keep the order of
        // the calls.
        assertEquals("reply true", host.call(TOOLS, "saveImageToGallery", args("bytes", PNG, "name", "card.png")));
        assertEquals("reply true", host.call(TOOLS, "saveBookImage", args("bytes", PNG, "name", "插图/1")));
        assertEquals("reply true", host.call(TOOLS, "exportImage", args("bytes", PNG)));
        List<Object> rows = host.media();
        assertEquals(3, rows.size());
        assertEquals("card.png", ((Map<?, ?>) rows.get(0)).get("_display_name"));
        // The slash in the book image name becomes a dash and .png is added. exportImage, called
        // without a name, gets the default name on the next line.
        assertEquals("插图-1.png", ((Map<?, ?>) rows.get(1)).get("_display_name"));
        assertEquals("文库摘录.png", ((Map<?, ?>) rows.get(2)).get("_display_name"));
        // is_pending "0" shows the row was finished after its bytes were written, so other apps
        // can see it.
        assertEquals("0", ((Map<?, ?>) rows.get(1)).get("is_pending"));
        // Row id 2 is read back through the resolver and holds the same bytes.
        assertArrayEquals(PNG, read(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));

        for (String method : new String[] {"saveImageToGallery", "saveBookImage"}) {
            // Forty zero bytes are not an image: both save methods refuse them, and no row is
            // added.
            assertTrue(host.call(TOOLS, method, args("bytes", new byte[40])).startsWith("error gallery_input "));
        }
        assertEquals(3, host.media().size());
    }

    @Test
    public void onAndroid9TheImageWaitsForTheStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so the write-storage permission path runs. The finally block
        // restores the real level, because the static field would otherwise stay changed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            String[] write = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            host.send(TOOLS, "saveImageToGallery", args("bytes", PNG, "name", "card.png"));
            // The save waits on a permission request with code 8022 and does not reply yet.
            assertEquals(8022, shadowOf(host.reader.get()).getLastRequestedPermission().requestCode);
            host.reader.get().onRequestPermissionsResult(8022, write, new int[] {PackageManager.PERMISSION_GRANTED});
            // After the grant the reply may come later, so the loop settles up to 100 times for 50
            // ms (about 5 s) until a reply line appears.
            for (int i = 0; i < 100 && host.last("reply") == null; i++) {
                host.settle(50);
            }
            assertEquals("reply true", host.last("reply"));
            assertEquals("card.png", ((Map<?, ?>) host.media().get(0)).get("_display_name"));

            host.send(TOOLS, "saveImageToGallery", args("bytes", PNG));
            // A denial answers with gallery_permission and stores nothing, so the row count stays
            // at the one saved after the grant.
            host.reader.get().onRequestPermissionsResult(8022, write, new int[] {PackageManager.PERMISSION_DENIED});
            assertTrue(host.last("error").startsWith("error gallery_permission "));
            assertEquals(1, host.media().size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void documentErrorsCancelsAndLimits() throws Exception {
        // With no arguments the export is refused as over the size limit, before any picker opens.
        assertEquals("error size Backup exceeds the document limit null", host.call(TOOLS, "exportBackup", null));
        host.send(TOOLS, "exportBackup", args("text", "x"));
        // Result code 0 is RESULT_CANCELED: a cancelled export replies false and a cancelled
        // import replies null, with no error.
        host.result(8019, 0, null);
        assertEquals("reply false", host.last("reply"));
        host.send(TOOLS, "importBackup", null);
        host.result(8019, 0, null);
        assertEquals("reply null", host.last("reply"));

        File bad = new File(host.app.getCacheDir(), "bad.json");
        // 0xc3 starts a two-byte UTF-8 sequence but '}' cannot continue it, so the file is not
        // valid UTF-8 and the read fails.
        Files.write(bad.toPath(), new byte[] {'{', (byte) 0xc3, '}'});
        host.send(TOOLS, "importBackup", null);
        host.result(8019, -1, document(bad));
        assertEquals("error document Document read or write failed null", host.last("error"));
        // 4 MiB plus one byte is one byte over the limit, and it fails with the same error.
        // Counting the lines shows a second error was really added, which last() alone could not
        // tell apart from the first.
        Files.write(bad.toPath(), new byte[4 * 1024 * 1024 + 1]);
        host.send(TOOLS, "importBackup", null);
        host.result(8019, -1, document(bad));
        assertEquals(2, Collections.frequency(host.lines, "error document Document read or write failed null"));
    }

    @Test
    public void closingThePageAnswersTheWaitingCallAndLaterCallsNeedThePage() {
        // The flag is set first so the later check shows that closing the activity clears it.
        host.call(TOOLS, "keepScreenOn", true);
        host.send(TOOLS, "importBackup", null);
        // Destroying the activity while the import waits answers it with error closed, so the Dart
        // side is not left waiting.
        host.reader.pause().stop().destroy();
        host.settle(50);
        assertEquals("error closed Activity closed null", host.last("error"));
        assertEquals(0, host.reader.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Once the activity is gone, calls that need it are refused with NO_ACTIVITY.
        assertEquals("error NO_ACTIVITY This action needs the app page null",
                host.call(TOOLS, "getKeepScreenOn", null));
    }
}
