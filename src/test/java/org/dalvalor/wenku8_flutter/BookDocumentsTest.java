/*
 * Exercises the book_documents channel under Robolectric through a DartHost. call sends a method
 * and returns its answer line, send starts one without waiting, and result delivers an activity
 * result for request code 8020. last and lines expose what the host recorded. Each test launches
 * the app, then checks pickers, books opened from other apps, staging and release, deleting a
 * moved book's source, and the size cap.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import dartside.DartHost;
import dartside.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookDocumentsTest {
    private static final String CHANNEL = "org.example.wenku8/book_documents";
    private DartHost host;
    private File dir;

    @Before
    public void boot() throws Exception {
        // Each test gets a fresh host and its own temporary directory of source files.
        host = new DartHost(null);
        dir = Files.createTempDirectory("picked").toFile();
    }

    private File file(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A document of the test's documents provider (a file manager's). */
    private static String doc(File file) {
        // The file's path serves as the document id under the test provider's authority.
        return DocumentsContract.buildDocumentUri("org.example.books", file.getPath()).toString();
    }

    private static Map<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Object reply(String method, Object arguments) throws Exception {
        String line = host.call(CHANNEL, method, arguments);
        // The whole line is the assertion message, so an error answer shows in full; the
        // six-character prefix is cut before parsing.
        assertTrue(line, line.startsWith("reply "));
        return Json.parse(line.substring(6));
    }

    /** A picker call: the picker opens, then the system hands back the result. */
    private String pick(String method, Object arguments, int code, String uri) {
        host.send(CHANNEL, method, arguments);
        // The request must have opened a system picker intent before a result is delivered.
        assertTrue(host.last("start ").startsWith("start android.intent.action."));
        // Only lines written after the result are searched, so answers of earlier picks are not
        // taken for this one; noReply marks a pick with no answer.
        int before = host.lines.size();
        // A code of -1 or 0 is RESULT_OK or RESULT_CANCELED; uri is the picked document, or null
        // on cancel.
        host.result(8020, code, uri);
        for (String line : host.lines.subList(before, host.lines.size())) {
            if (line.startsWith("reply ") || line.startsWith("error ")) {
                return line;
            }
        }
        return "noReply";
    }

    @Test
    public void pickersAnswerThePickedBook() throws Exception {
        host.launch(new Intent(Intent.ACTION_MAIN));
        // The test expects the upper-case extension to be accepted and the reply's path to hold a
        // copy of the picked bytes.
        String line = pick("pickBook", null, -1, doc(file("Book.TXT", "hello")));
        Map<?, ?> book = (Map<?, ?>) Json.parse(line.substring(6));
        assertEquals("Book.TXT", book.get("name"));
        assertEquals("hello", new String(Files.readAllBytes(new File((String) book.get("path")).toPath()), StandardCharsets.UTF_8));
        // A cancelled pick answers null rather than an error.
        assertEquals("reply null", pick("pickBook", null, 0, null));
        assertTrue(pick("pickBook", null, -1, doc(file("notes.xyz", "x"))).startsWith("error document 请选择支持的电子书或文档"));
        // With linkOriginals the reply is a list, and each entry carries a reference.
        List<?> books = (List<?>) Json.parse(pick("pickBooks", args("linkOriginals", true), -1, doc(file("a.epub", "e"))).substring(6));
        assertEquals("a.epub", ((Map<?, ?>) books.get(0)).get("name"));
        assertNotNull(((Map<?, ?>) books.get(0)).get("reference"));
        // The font picker rejects a text file with a document error.
        assertTrue(pick("pickFont", null, -1, doc(file("a.txt", "t"))).startsWith("error document 请选择 TTF 或 OTF 字体"));
    }

    @Test
    public void aBookOpenedFromAnotherAppIsQueuedResolvedAndFinished() throws Exception {
        File book = file("book.txt", "hello");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), "text/plain");
        List<ResolveInfo> handlers = host.app.getPackageManager().queryIntentActivities(view, 0);
        // The manifest must route a text/plain VIEW intent to MainActivity.
        assertEquals(MainActivity.class.getName(), handlers.get(0).activityInfo.name);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(null, reply("pendingBookOpen", null));
        host.launch(view);
        // A VIEW while running only notifies Dart with bookOpenAvailable; the book itself is
        // fetched through pendingBookOpen and addressed by its id.
        assertEquals("dart " + CHANNEL + " bookOpenAvailable null", host.last("dart " + CHANNEL));
        Map<?, ?> pending = (Map<?, ?>) reply("pendingBookOpen", null);
        assertEquals("book.txt", pending.get("name"));
        assertEquals(Boolean.TRUE, pending.get("canLink"));
        // copy false asks for a link, and the reply's reference confirms it.
        Map<?, ?> linked = (Map<?, ?>) reply("resolveBookOpen", args("id", pending.get("id"), "copy", false));
        assertNotNull(linked.get("reference"));
        assertTrue(host.call(CHANNEL, "resolveBookOpen", args("id", "nope")).startsWith("error document 文件请求已结束"));
        // Finishing removes the entry, so pendingBookOpen is null again.
        assertEquals(null, reply("finishBookOpen", args("id", pending.get("id"))));
        assertEquals(null, reply("pendingBookOpen", null));
    }

    @Test
    public void stagedBooksAreCopiedAndReleased() throws Exception {
        host.launch(new Intent(Intent.ACTION_MAIN));
        // deferred makes the pick answer with a token; stageImportBook later turns that token into
        // a copy on disk.
        List<?> picked = (List<?>) Json.parse(pick("pickBooks", args("deferred", true), -1, doc(file("b.epub", "epub"))).substring(6));
        String token = (String) ((Map<?, ?>) picked.get(0)).get("token");
        Map<?, ?> staged = (Map<?, ?>) reply("stageImportBook", args("token", token));
        File copy = new File((String) staged.get("path"));
        assertEquals("epub", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(host.call(CHANNEL, "stageImportBook", args("token", "nope")).startsWith("error document 所选文件授权已结束"));
        // Release deletes the listed copy and drops the token, so staging it again fails.
        assertEquals(null, reply("releaseBooks", args("paths", Collections.singletonList(copy.getPath()), "tokens", Collections.singletonList(token))));
        assertFalse(copy.exists());
        assertTrue(host.call(CHANNEL, "stageImportBook", args("token", token)).startsWith("error document"));
        String other = file("keep.source", "k").getPath();
        // A path the host did not create is refused and left on disk.
        assertTrue(host.call(CHANNEL, "releaseBooks", args("paths", Arrays.asList(other))).startsWith("error document 文件路径无效"));
        assertTrue(new File(other).exists());
    }

    @Test
    public void anOpenedSourceIsDeletedOnlyAfterItsLibraryCopyMatches() throws Exception {
        // A cold start from "open with" queues the book too.
        File source = file("move.txt", "move me");
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(doc(source))));
        Map<?, ?> pending = (Map<?, ?>) reply("pendingBookOpen", null);
        assertEquals("move.txt", pending.get("name"));
        assertEquals(Boolean.TRUE, pending.get("canMove"));
        // The library copy the deletion is checked against is placed under filesDir at
        // library/b1/original.
        File original = new File(host.app.getFilesDir(), "library/b1/original");
        Map<String, Object> delete = args("id", pending.get("id"), "path", original.getPath());
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), "move me".getBytes(StandardCharsets.UTF_8));
        // The first attempt fails because the folder has no book.json yet and the second because
        // the copy's bytes differ from the source; only a matching copy beside book.json lets the
        // source go.
        assertTrue(host.call(CHANNEL, "deleteBookOpenSource", delete).startsWith("error move_not_deleted 书库副本尚未确认"));
        Files.write(new File(original.getParentFile(), "book.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Files.write(original.toPath(), "moved?".getBytes(StandardCharsets.UTF_8));
        assertTrue(host.call(CHANNEL, "deleteBookOpenSource", delete).startsWith("error move_not_deleted 原文件已变化"));
        // Refused attempts leave the source in place.
        assertTrue(source.exists());
        Files.write(original.toPath(), "move me".getBytes(StandardCharsets.UTF_8));
        assertEquals(null, reply("deleteBookOpenSource", delete));
        assertFalse(source.exists());
    }

    @Test
    public void onePickAtATimeAndSizeCapsByExtension() throws Exception {
        host.launch(new Intent(Intent.ACTION_MAIN));
        host.send(CHANNEL, "pickImage", null);
        // While the image pick is open, any second picker call is answered busy at once.
        assertEquals("error busy 请先完成当前文件选择 null", host.call(CHANNEL, "pickBook", null));
        // Cancelling the open pick answers the waiting pickImage with null.
        host.result(8020, 0, null);
        assertEquals("reply null", host.last("reply "));
        File page = new File(dir, "big.HTML");
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(page, "rw")) {
            // One byte over 32 MiB, 33554433 bytes; setLength sizes the file without writing
            // content.
            out.setLength(32L * 1024 * 1024 + 1);
        }
        assertTrue(pick("pickBook", null, -1, doc(page)).startsWith("error document 文件超过 32 MiB"));
        // The same size under a .txt name is accepted, so the cap depends on the extension.
        page.renameTo(new File(dir, "big.txt"));
        assertTrue(pick("pickBook", null, -1, doc(new File(dir, "big.txt"))).startsWith("reply {"));
    }
}
