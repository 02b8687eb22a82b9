/*
 * Serves two unrelated jobs, chosen by constructor, through two Object fields that each method
 * casts for its role. The staging form wraps an ImportSession and a FileImportManager in Providers
 * and builds the manager from the session's directory. The registry form looks up waiting Requests
 * by id, names them, decides whether their uri can be kept by finding or taking a persisted grant,
 * and reads document metadata from providers. Registry methods cast source to Context, so they
 * need the registry form, and root() needs the staging form.
 */
package books;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.LinkedHashMap;

import app.tts.FileImportManager;
import app.tts.ImportSession;
import app.tts.Request;
import app.tts.UriLink;
import providers.Provider;
import sources.ContentResolverSource;

/**
 * Two constructors give two roles. The staging form keeps, in source and store, lazily made
 * ImportSession and FileImportManager objects under root. The registry form keeps the Context in
 * source and, in store, the books other apps asked to open (id to Request). Each instance is the
 * lock for its own store.
 */
public final class BookRepository {
    public final Object source;
    public final Object store;

    public BookRepository(File root, ContentResolverSource importer) {
        // Both objects are built through Providers, so neither exists until root() or the manager
        // is first requested.
        Provider<ImportSession> session = new Provider<>(() -> new ImportSession(root));
        this.source = session;
        // The import manager stages into the session directory, so staged files go with it.
        this.store = new Provider<>(() -> new FileImportManager(session.get().sessionDir, importer));
    }

    /**
     * mask is the caller's defaults mask and is not used.
     */
    public BookRepository(Context context, int mask) {
        this.source = context;
        // The map keeps insertion order, and entry() reads it under this instance's lock.
        this.store = new LinkedHashMap<String, Request>();
    }

    // Staging role: the session directory, made on first use.
    public File root() {
        return ((ImportSession) ((Provider) source).get()).sessionDir;
    }

    // Registry role: the waiting book with this id.
    public synchronized Request entry(String id) {
        Request entry = ((LinkedHashMap<String, Request>) store).get(id);
        // An unknown id throws rather than returning null, so callers never handle a missing
        // entry.
        if (entry == null) {
            throw new IllegalArgumentException("文件请求已结束，请重新打开");
        }
        return entry;
    }

    // The provider's display name, else the last path segment.
    public String displayName(Request entry) {
        Uri uri = entry.uri;
        if ("content".equals(uri.getScheme())) {
            // Only content uris are queried. A null cursor, an empty cursor, a blank name or a
            // query that throws all fall through to the uri's last segment.
            try (Cursor cursor = resolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (name != null && !name.isEmpty()) {
                        return name;
                    }
                }
            } catch (RuntimeException ignored) {
                // A provider that fails the query falls back to the uri.
            }
        }
        String segment = uri.getLastPathSegment();
        // When there is no usable segment either, a fixed placeholder is returned, so the name is
        // never null or empty.
        return segment != null && !segment.isEmpty() ? segment : "所选书籍";
    }

    /**
     * A source that outlives this request: a file uri, or a content uri this app holds (or can take)
     * a persisted read grant for. Null when the opening app gave only a temporary grant. done
     * records that the grant was taken here, so finishing the request releases it.
     */
    public UriLink persistedSource(Request entry) {
        // A non-null link is returned at once. A null result is not remembered, so each later call
        // checks the grants again. The lock guards only the entry's fields, not the provider
        // calls.
        synchronized (this) {
            if (entry.link != null) {
                return entry.link;
            }
        }
        Uri uri = entry.uri;
        UriLink link = null;
        if ("file".equals(uri.getScheme())) {
            // A file uri needs no grant, so its link carries a null grant.
            link = new UriLink(uri, null);
        } else {
            ContentResolver resolver = resolver();
            // A read grant already persisted for the exact uri is reused. done stays unchanged
            // because that grant was not taken here.
            for (UriPermission permission : resolver.getPersistedUriPermissions()) {
                if (permission.isReadPermission() && permission.getUri().equals(uri)) {
                    link = new UriLink(uri, uri);
                    break;
                }
            }
            // 64 is FLAG_GRANT_PERSISTABLE_URI_PERMISSION.
            if (link == null && (entry.flags & 64) != 0) {
                try {
                    // takePersistableUriPermission throws SecurityException when the grant cannot
                    // be persisted, and link then stays null.
                    resolver.takePersistableUriPermission(uri, 1);
                    link = new UriLink(uri, uri);
                    synchronized (this) {
                        entry.done = true;
                    }
                } catch (SecurityException ignored) {
                    // Only a temporary grant.
                }
            }
        }
        synchronized (this) {
            entry.link = link;
        }
        return link;
    }

    // Registry role: the document uri a picker can start at, or null when the uri is no document.
    public Uri documentUri(Request entry) {
        Uri uri = entry.uri;
        // Only uris served by a DocumentsProvider count. A plain content uri or a file uri gives
        // null.
        return DocumentsContract.isDocumentUri((Context) source, uri) ? uri : null;
    }

    /**
     * Whether the source document may be deleted after the book was copied into the library. name
     * is the display name the caller shows; the answer depends only on the provider's flags.
     */
    public boolean canDelete(Request entry, String name) {
        Uri uri = documentUri(entry);
        if (uri == null) {
            return false;
        }
        // Any query failure, a SecurityException from the provider included, reads as not
        // deletable.
        try (Cursor cursor = resolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_FLAGS}, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && (cursor.getInt(0) & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // The label of the app whose provider serves uri, or null.
    public String getSourceName(Uri uri) {
        String authority = uri.getAuthority();
        if (!"content".equals(uri.getScheme()) || authority == null) {
            return null;
        }
        PackageManager packageManager = ((Context) source).getPackageManager();
        // Flags 0 are enough to find the provider by authority. An unknown authority gives null.
        ProviderInfo provider = packageManager.resolveContentProvider(authority, 0);
        if (provider == null) {
            return null;
        }
        // The owning app's label is preferred. The provider's own label is used only when
        // applicationInfo is missing.
        CharSequence label = provider.applicationInfo != null
                ? provider.applicationInfo.loadLabel(packageManager)
                : provider.loadLabel(packageManager);
        return label != null ? label.toString() : null;
    }

    // The folder of a document uri, from its document id ("primary:Download/a.txt" gives
    // "Download"), or of a file uri; null when unknown.
    public String getSourceLocation(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            // A file uri's folder is its parent path, or null when the path has no parent.
            return path == null ? null : new File(path).getParent();
        }
        if (!DocumentsContract.isDocumentUri((Context) source, uri)) {
            return null;
        }
        String documentId = DocumentsContract.getDocumentId(uri);
        // indexOf gives -1 when the id has no colon, so the whole id is treated as the path.
        String path = documentId.substring(documentId.indexOf(':') + 1);
        int slash = path.lastIndexOf('/');
        // A path without a slash, or with one only at its start, gives null, so "primary:a.txt"
        // has no folder.
        return slash > 0 ? path.substring(0, slash) : null;
    }

    private ContentResolver resolver() {
        return ((Context) source).getContentResolver();
    }
}
