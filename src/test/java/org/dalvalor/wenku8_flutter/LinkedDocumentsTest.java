/*
 * Serves documents as content URIs on BookDocumentsHost.AUTHORITY whose id is a real temp file
 * path. Tests can therefore change the file underneath a live link and watch the checks react.
 * Persisted URI grants are read back to see when access is kept or given up. The helpers build
 * call arguments from JSON text and parse reply lines, leaving error lines as strings.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.util.Base64;

import dartside.BookDocumentsHost;
import dartside.DartHost;
import dartside.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Cloud sync file, linked documents, text decoding and folder-scan answers on book_documents. */
@RunWith(RobolectricTestRunner.class)
public class LinkedDocumentsTest {
    private static final String DOCS = "org.example.wenku8/book_documents";
    /**
     * Sample text; the tests write it as GBK bytes and expect it back decoded.
     */
    private static final String GBK = "第一章 风起\n少年站在山顶，望着远方的云海。\n";
    private DartHost host;
    private File dir;

    @Before
    public void launch() throws Exception {
        host = new DartHost(null);
        host.launch(new Intent(Intent.ACTION_MAIN));
        dir = Files.createTempDirectory("linked").toFile();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String uri(File file) {
        // The path is URI-encoded as the document id, so its slashes stay inside one segment.
        return "content://" + BookDocumentsHost.AUTHORITY + "/document/" + Uri.encode(file.getPath());
    }

    private Object call(String method, String args) throws Exception {
        String line = host.call(DOCS, method, Json.parse(args));
        // A reply comes back parsed and an error as the raw line, so a String result may be
        // either; tests tell them apart with contains or startsWith.
        return line.startsWith("reply ") ? Json.parse(line.substring(6)) : line;
    }

    /** A picker method answered by the system picker with uri. */
    private Object pick(String method, String uri) throws Exception {
        host.send(DOCS, method, null);
        int seen = host.lines.size();
        host.result(8020, -1, uri);
        // Answers can arrive asynchronously, so the lines after the result are rescanned up to 500
        // times, with settle(20) between rounds; null means no answer came.
        for (int i = 0; i < 500; i++) {
            for (String line : host.lines.subList(seen, host.lines.size())) {
                if (line.startsWith("reply ")) {
                    return Json.parse(line.substring(6));
                } else if (line.startsWith("error ")) {
                    return line;
                }
            }
            host.settle(20);
        }
        return null;
    }

    private static String ref(String reference) {
        // Opens a JSON object without closing it, so callers append further fields and the closing
        // brace.
        return "{\"reference\":\"" + reference + "\"";
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // %064x zero-pads to 64 lowercase hex digits, so the string matches even when the digest
        // starts with zero bytes.
        return String.format("%064x", new BigInteger(1, digest));
    }

    private List<UriPermission> grants() {
        // Persisted grants show whether access to a picked document outlives the call that picked
        // it.
        return host.app.getContentResolver().getPersistedUriPermissions();
    }

    @Test
    public void syncRoundTripWritesTheNextVersion() throws Exception {
        File cloud = file("sync.wenku8sync", "v1\n".getBytes(StandardCharsets.UTF_8));
        String doc = uri(cloud);
        Map<?, ?> created = (Map<?, ?>) pick("createSync", doc);
        assertEquals(true, created.get("created"));
        assertEquals("sync.wenku8sync", created.get("name"));
        Map<?, ?> read = (Map<?, ?>) call("readSync", "{}");
        // readSync reports the cloud file's size, 3 for v1 plus newline, and an outputPath where
        // the next version is written before writeSync.
        assertEquals(3, ((Number) read.get("size")).intValue());
        Files.write(new File((String) read.get("outputPath")).toPath(), "v2 longer\n".getBytes(StandardCharsets.UTF_8));
        // writeSync copies outputPath onto the cloud file, and expectedPath must repeat the path
        // readSync returned.
        assertEquals(true, call("writeSync", "{\"path\":\"" + read.get("outputPath") + "\",\"expectedPath\":\"" + read.get("path") + "\"}"));
        assertEquals("v2 longer\n", new String(Files.readAllBytes(cloud.toPath()), StandardCharsets.UTF_8));
        // After a write, syncInfo no longer reports the file as newly created.
        assertEquals(false, ((Map<?, ?>) call("syncInfo", "{}")).get("created"));
        // recoverSync with before gives a local copy of the version the write replaced.
        String before = (String) call("recoverSync", "{\"which\":\"before\"}");
        assertEquals("v1\n", new String(Files.readAllBytes(new File(before).toPath()), StandardCharsets.UTF_8));
        assertEquals(1, grants().size());
        // Disconnecting gives up the persisted grant and forgets the file.
        assertEquals(null, call("disconnectSync", "{}"));
        assertEquals(null, call("syncInfo", "{}"));
        assertTrue(grants().isEmpty());
    }

    @Test
    public void syncRefusesReadOnlyChangedAndForeignFiles() throws Exception {
        File cloud = file("sync.wenku8sync", "v1\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(((String) call("readSync", "{}")).contains("请先选择云同步文件"));
        assertTrue(((String) pick("openSync", "file://" + cloud.getPath())).contains("不支持写入"));
        pick("openSync", uri(cloud));
        Map<?, ?> read = (Map<?, ?>) call("readSync", "{}");
        Files.write(new File((String) read.get("outputPath")).toPath(), "mine\n".getBytes(StandardCharsets.UTF_8));
        // Another writer changes the cloud file between read and write; writeSync must refuse and
        // leave their content.
        Files.write(cloud.toPath(), "theirs\n".getBytes(StandardCharsets.UTF_8));
        String args = "{\"path\":\"" + read.get("outputPath") + "\",\"expectedPath\":\"" + read.get("path") + "\"}";
        assertTrue(((String) call("writeSync", args)).contains("云端文件已发生变化"));
        assertEquals("theirs\n", new String(Files.readAllBytes(cloud.toPath()), StandardCharsets.UTF_8));
        // A path other than readSync's outputPath is rejected, even though it points at the cloud
        // file itself.
        String foreign = "{\"path\":\"" + cloud.getPath() + "\",\"expectedPath\":\"" + read.get("path") + "\"}";
        assertTrue(((String) call("writeSync", foreign)).contains("文件路径无效"));
        assertTrue(((String) call("recoverSync", "{\"which\":\"other\"}")).startsWith("error document"));
    }

    @Test
    public void linkedGbkTextInspectsReadsAndReleases() throws Exception {
        // The bytes are GBK. Detection reports GB18030, the superset charset, and the digest is
        // taken over the decoded text in UTF-8, not over the raw bytes.
        File text = file("gbk.txt", GBK.getBytes("GBK"));
        String reference = (String) ((Map<?, ?>) pick("pickTextReference", uri(text))).get("reference");
        Map<?, ?> info = (Map<?, ?>) call("inspectLinkedText", ref(reference) + "}");
        assertEquals("GB18030", info.get("encoding"));
        assertEquals(sha256(GBK), info.get("digest"));
        // size and modified from inspect go back with every read, so a read fails once the file
        // has changed.
        String checked = ",\"size\":" + info.get("size") + ",\"modified\":" + info.get("modified") + "}";
        Map<?, ?> page = (Map<?, ?>) call("readLinkedText", ref(reference) + ",\"encoding\":\"GB18030\",\"offset\":0" + checked);
        // textBytes is Base64 of the page re-encoded as UTF-8.
        assertEquals(GBK, new String(Base64.decode((String) page.get("textBytes"), 0), StandardCharsets.UTF_8));
        byte[] tail = Base64.decode((String) call("readLinkedBytes", ref(reference) + ",\"offset\":4" + checked), 0);
        // readLinkedBytes returns the raw bytes from the offset to the end, four fewer than the
        // file.
        assertEquals(GBK.getBytes("GBK").length - 4, tail.length);
        // openLinkedDocument hands out a lease that closeLinkedDocument ends.
        Map<?, ?> open = (Map<?, ?>) call("openLinkedDocument", ref(reference) + "}");
        assertEquals(text.length(), ((Number) open.get("size")).longValue());
        assertEquals(null, call("closeLinkedDocument", "{\"lease\":\"" + open.get("lease") + "\"}"));
        assertTrue(String.valueOf(call("prepareLinkedDocument", ref(reference) + ",\"name\":\"gbk.txt\"}")).contains("TXT"));
        assertEquals(null, call("releaseLinkedText", ref(reference) + "}"));
        // After release the reference fails for every later call.
        assertTrue(((String) call("inspectLinkedText", ref(reference) + "}")).contains("文件链接已失效"));
    }

    @Test
    public void linkedTextPagesSplitAtWholeCharactersAndChecksHold() throws Exception {
        StringBuilder built = new StringBuilder("a");
        for (int i = 0; i < 50000; i++) {
            // 'a' is followed by 50000 chars with a newline wherever i % 97 == 96: 515 newlines
            // and 49485 three-byte '中'. With the three-byte BOM the file is 3 + 1 + 515 + 148455 =
            // 148974 bytes.
            built.append(i % 97 == 96 ? '\n' : '中');
        }
        String whole = built.toString();
        byte[] bytes = ("\uFEFF" + whole).getBytes(StandardCharsets.UTF_8);
        File text = file("long.txt", bytes);
        String doc = uri(text);
        String reference = (String) ((Map<?, ?>) pick("pickTextReference", doc)).get("reference");
        // Picking the same document twice gives two references that share one persisted grant.
        String second = (String) ((Map<?, ?>) pick("pickTextReference", doc)).get("reference");
        Map<?, ?> info = (Map<?, ?>) call("inspectLinkedText", ref(reference) + "}");
        assertEquals("UTF-8", info.get("encoding"));
        // The digest matches whole, which never had the BOM, so the BOM is excluded from the
        // decoded text.
        assertEquals(sha256(whole), info.get("digest"));
        String checked = ",\"size\":" + info.get("size") + ",\"modified\":" + info.get("modified") + "}";
        StringBuilder pages = new StringBuilder();
        long offset = 0;
        // Pages are decoded one by one and joined. Equality with whole shows no page cuts a
        // three-byte character and no BOM reaches textBytes. next must grow every round, or the
        // loop would never end.
        while (offset < bytes.length) {
            Map<?, ?> page = (Map<?, ?>) call("readLinkedText", ref(reference) + ",\"offset\":" + offset + checked);
            pages.append(new String(Base64.decode((String) page.get("textBytes"), 0), StandardCharsets.UTF_8));
            assertTrue(((Number) page.get("next")).longValue() > offset);
            offset = ((Number) page.get("next")).longValue();
        }
        assertEquals(whole, pages.toString());
        // modified 1 no longer matches the file, so the read is refused as changed.
        String stale = ref(reference) + ",\"offset\":0,\"size\":" + info.get("size") + ",\"modified\":1}";
        assertTrue(((String) call("readLinkedBytes", stale)).contains("原文件已变化"));
        assertTrue(((String) call("inspectLinkedText", ref(reference) + ",\"encoding\":\"Shift_JIS\"}")).contains("不支持的文本编码"));
        // A text-reference pick refuses an .epub file.
        assertTrue(((String) pick("pickTextReference", uri(file("a.epub", bytes)))).contains("请选择原来的书籍文件"));
        call("releaseLinkedText", ref(reference) + "}");
        // Releasing one of two references keeps the shared grant; only the second release drops
        // it.
        assertEquals(1, grants().size());
        call("releaseLinkedText", ref(second) + "}");
        assertTrue(grants().isEmpty());
    }

    @Test
    public void decodeTextDetectsBomGbkAndBig5() throws Exception {
        String utf16 = "UTF-16 文本：你好\n";
        byte[] withBom = ("\uFEFF" + utf16).getBytes(StandardCharsets.UTF_16LE);
        // The BOM selects UTF-16LE and is left out of the result.
        String path = (String) ((Map<?, ?>) pick("pickBook", uri(file("u16.txt", withBom)))).get("path");
        assertEquals(utf16, call("decodeText", "{\"path\":\"" + path + "\"}"));
        String big5 = "從前有一座山，山裡有一座廟。廟裡有個老和尚在講故事。\n".repeat(10);
        // The test expects each pickBook to replace the copy at path, so decoding that path reads
        // the newest pick.
        pick("pickBook", uri(file("big5.txt", big5.getBytes("Big5"))));
        assertEquals(big5, call("decodeText", "{\"path\":\"" + path + "\"}"));
        pick("pickBook", uri(file("gbk.txt", GBK.getBytes("GBK"))));
        // Forcing UTF-8 on GBK bytes is an error instead of a lossy decode.
        assertTrue(((String) call("decodeText", "{\"path\":\"" + path + "\",\"encoding\":\"UTF-8\"}")).startsWith("error document"));
        // decodeTextFile with auto writes a new file whose bytes are the detected text in UTF-8.
        String converted = (String) call("decodeTextFile", "{\"path\":\"" + path + "\",\"encoding\":\"auto\"}");
        assertArrayEquals(GBK.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(converted).toPath()));
        assertTrue(((String) call("decodeTextFile", "{\"path\":\"" + path + "\",\"encoding\":\"latin1\"}")).contains("不支持的文本编码"));
        // A file outside the host's own copies is refused by its path.
        assertTrue(((String) call("decodeText", "{\"path\":\"" + file("x.txt", new byte[1]).getPath() + "\"}")).contains("文件路径无效"));
    }

    @Test
    public void folderScanAnswersWithoutScanning() throws Exception {
        // Without folder scanning the settings calls still succeed and keep their values, and
        // scanBooks answers an empty summary; only linking or staging a scanned book errors.
        assertEquals(null, call("scanFolderInfo", "{}"));
        assertEquals(null, call("setScanAutomatic", "{\"value\":true}"));
        assertEquals(null, call("setScanFormats", "{\"extensions\":[\"txt\",\"epub\"]}"));
        assertEquals(new ArrayList<>(List.of("txt", "epub")), call("scanFormats", "{}"));
        // The TreeMap sorts the keys, so the string comparison does not depend on map order.
        assertEquals("{books=[], total=0, unchanged=0, warnings=[]}", String.valueOf(new java.util.TreeMap<>((Map<?, ?>) call("scanBooks", "{}"))));
        assertEquals(null, call("markScanBook", "{\"token\":\"t\"}"));
        assertTrue(((String) call("linkScanBook", "{\"token\":\"t\"}")).contains("当前版本不支持文件夹扫描"));
        assertTrue(((String) call("stageScanBook", "{\"token\":\"t\"}")).contains("当前版本不支持文件夹扫描"));
        assertEquals(null, call("selectAllScan", "{}"));
    }
}
