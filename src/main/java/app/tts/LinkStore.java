/*
 * Turns an opaque reference into a readable document. register stores a uri, and the grant that
 * keeps it readable, under a random reference in SharedPreferences. claim and read resolve that
 * reference, compare the document's current size and modified time with the caller's expectation,
 * open a read-only descriptor and keep it in documents under a fresh lease. claim leaves the
 * descriptor open until release is called, while read releases it once the reader returns. The
 * synchronized methods lock the store instance for the links JSON; documents has its own lock.
 */
package app.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.functions.Function2;

/**
 * Persistent references to linked documents (prefs "links": reference to {uri, grant}), and the
 * documents open under a lease. documents is the lock for documents and closed.
 */
public final class LinkStore {
    public Context context;
    public SharedPreferences prefs;
    /**
     * Maps lease strings to open ParcelFileDescriptors. An entry stays until release removes and
     * closes it.
     */
    public LinkedHashMap documents;
    /**
     * Once true, hold refuses new leases and closes the descriptor it was given.
     */
    public boolean closed;

    public synchronized JSONObject readLinks() {
        try {
            // Missing links read as "{}", and stored text that fails to parse also reads as an
            // empty object rather than throwing.
            return new JSONObject(prefs.getString("links", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized void writeLinks(JSONObject links) {
        // commit() is synchronous, so false means nothing was saved. Throwing keeps register from
        // handing out a reference that resolve could not find.
        if (!prefs.edit().putString("links", links.toString()).commit()) {
            throw new IllegalStateException("无法保存文件链接");
        }
    }

    // Whether any link still refers to uri, as its document or its grant.
    public synchronized boolean isLinked(Uri uri) {
        String text = uri.toString();
        JSONObject links = readLinks();
        // The comparison is on exact string forms, so a uri spelled differently does not match. A
        // link without a grant yields an empty string.
        for (Iterator<String> keys = links.keys(); keys.hasNext(); ) {
            JSONObject link = links.optJSONObject(keys.next());
            if (link != null && (text.equals(link.optString("uri")) || text.equals(link.optString("grant")))) {
                return true;
            }
        }
        return false;
    }

    // A new reference for uri; grant is the uri whose persisted permission keeps it readable.
    public synchronized String register(Uri uri, Uri grant) {
        // The read, insert and write run under one lock on this store, so two concurrent registers
        // cannot drop each other's link.
        JSONObject links = readLinks();
        String reference = UUID.randomUUID().toString();
        try {
            JSONObject link = new JSONObject();
            link.put("uri", uri.toString());
            if (grant != null) {
                link.put("grant", grant.toString());
            }
            links.put(reference, link);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        writeLinks(links);
        return reference;
    }

    /**
     * Opens the linked document under a new lease: descriptor, size, a path that reads the open
     * descriptor, and the lease to release. size and modified, when given, must still match.
     * purpose is the caller's label and is not used.
     */
    public Map<String, Object> claim(String reference, Long size, Long modified, String purpose) {
        // The order matters: a missing link or a changed document throws before any descriptor is
        // opened, so nothing needs closing on those failures.
        Uri uri = resolve(reference);
        long[] state = describe(uri);
        check(state, size, modified);
        ParcelFileDescriptor descriptor = open(uri);
        String lease = UUID.randomUUID().toString();
        hold(lease, descriptor);
        Map<String, Object> result = new LinkedHashMap<>();
        // The fd number and its /proc path, such as /proc/self/fd/57, stay valid only while the
        // lease is held. After release the number may be reused for another file.
        result.put("descriptor", descriptor.getFd());
        result.put("size", state[0]);
        result.put("path", "/proc/self/fd/" + descriptor.getFd());
        result.put("lease", lease);
        return result;
    }

    public void release(String lease) {
        Closeable closeable;
        synchronized (documents) {
            // The entry is removed under the lock and closed outside it. An unknown or already
            // released lease finds nothing, so releasing twice does nothing.
            closeable = (Closeable) documents.remove(lease);
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Already released by the system.
            }
        }
    }

    /**
     * Opens the document for one read: reader gets a TextChunkReader and the document's modified
     * time. size and modified, when given, must match the document.
     */
    public Object read(String reference, Long size, Long modified, Function2 reader) {
        Uri uri = resolve(reference);
        long[] state = describe(uri);
        check(state, size, modified);
        ParcelFileDescriptor descriptor = open(uri);
        String lease = UUID.randomUUID().toString();
        hold(lease, descriptor);
        try {
            FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor());
            TextChunkReader chunks = new TextChunkReader(stream.getChannel(), state[0]);
            return reader.invoke(chunks, state[1]);
        } finally {
            // The lease is released even when the reader throws, so the descriptor never outlives
            // the call.
            release(lease);
        }
    }

    private Uri resolve(String reference) {
        JSONObject link = readLinks().optJSONObject(reference);
        // A removed reference and a link with an empty uri throw the same
        // IllegalArgumentException.
        if (link == null || link.optString("uri").isEmpty()) {
            throw new IllegalArgumentException("文件链接已失效，请重新选择原文件");
        }
        return Uri.parse(link.optString("uri"));
    }

    // {size, modified} of the document; modified is 0 when the provider does not report it.
    private long[] describe(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new IllegalStateException("原文件已不存在，请重新选择");
            }
            return new long[]{file.length(), file.lastModified()};
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{
                DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("原文件已不存在，请重新选择");
            }
            // A null size column becomes -1 and is then replaced by the open descriptor's stat
            // size. A null modified column becomes 0.
            long length = cursor.isNull(0) ? -1 : cursor.getLong(0);
            long time = cursor.isNull(1) ? 0 : cursor.getLong(1);
            if (length < 0) {
                try (ParcelFileDescriptor descriptor = open(uri)) {
                    length = descriptor.getStatSize();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return new long[]{length, time};
        }
    }

    private static void check(long[] state, Long size, Long modified) {
        // A null expectation skips its test. Size 1000 against a document now 1024 bytes long
        // throws, while a null size passes any length.
        if ((size != null && size != state[0]) || (modified != null && modified != state[1])) {
            throw new IllegalStateException("原文件已变化，请重新打开");
        }
    }

    private ParcelFileDescriptor open(Uri uri) {
        try {
            ParcelFileDescriptor descriptor = "file".equals(uri.getScheme())
                    ? ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY)
                    : context.getContentResolver().openFileDescriptor(uri, "r");
            if (descriptor == null) {
                throw new IllegalStateException("无法打开原文件");
            }
            return descriptor;
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("原文件已不存在，请重新选择", e);
        }
    }

    // Keeps descriptor under lease; after the session closed it is closed at once instead.
    private void hold(String lease, ParcelFileDescriptor descriptor) {
        // The closed test and the put share the documents lock, so a descriptor is either stored
        // under its lease or refused, never both.
        synchronized (documents) {
            if (!closed) {
                documents.put(lease, descriptor);
                return;
            }
        }
        try {
            // A refused descriptor is closed before the throw, since no lease will ever release
            // it.
            descriptor.close();
        } catch (IOException ignored) {
            // Closing only.
        }
        throw new IllegalStateException("文件页面已关闭，请返回文库后重试");
    }
}
