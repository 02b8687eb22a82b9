/*
 * Serves files of the local file system through the documents-provider protocol, so the app can
 * open, list, write and delete picked books by content URI. install registers the provider and
 * lists it as a documents provider. Every request turns its URI's document id straight into a
 * File: query builds rows for one document or for a folder's children, openFile opens the file
 * itself, and call handles deletion. Nothing is kept between calls, because the file system holds
 * all the state.
 */
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A system documents provider, as the file manager that an "open with" or a picker hands books
 * from: the document id is the file's absolute path, e.g.
 * content://org.example.books/document/%2Ftmp%2Fbook.txt, and a picked folder's tree URI lists its
 * children. Its documents can be written and deleted.
 * (A plain ContentProvider: Robolectric's resolver queries in the form DocumentsProvider refuses.)
 */
public class BookDocumentsHost extends ContentProvider {
    public static final String AUTHORITY = "org.example.books";

    /** Registers the provider, and lists it as a documents provider as the system does. */
    static void install(Application app) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = BookDocumentsHost.class.getName();
        info.packageName = app.getPackageName();
        info.exported = true;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(BookDocumentsHost.class).create(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = info;
        // The resolve info lets a package-manager lookup of DocumentsContract.PROVIDER_INTERFACE
        // find this provider, as a system listing of documents providers would.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
    }

    private static File file(Uri uri) {
        return new File(DocumentsContract.getDocumentId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        // The default columns leave out the MIME type. row still adds it, but MatrixCursor's
        // RowBuilder drops values for columns the cursor lacks, so only the asked-for columns
        // appear.
        String[] columns = projection != null ? projection : new String[] {Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};
        MatrixCursor cursor = new MatrixCursor(columns);
        // A children URI ends in this segment, and its document id names the folder. listFiles
        // gives null for a missing path or a plain file, which leaves the cursor empty rather than
        // failing.
        if ("children".equals(uri.getLastPathSegment())) {
            File[] children = file.listFiles();
            for (File child : children != null ? children : new File[0]) {
                row(cursor, child);
            }
        } else if (file.exists()) {
            row(cursor, file);
        }
        // A URI naming a missing document, or an empty folder, returns an empty cursor rather than
        // null.
        return cursor;
    }

    private static void row(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, file.getPath());
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
        // Every row, folders included, offers write and delete, matching what openFile and call
        // accept.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        // Only a read of something that is not a file fails here. A write mode such as "w" parses
        // to include create, so ParcelFileDescriptor.open makes a missing file.
        if (!file.isFile() && mode.equals("r")) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.deleteDocument arrives here. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // DocumentsContract.deleteDocument calls the provider with this method name and puts the
        // document URI under EXTRA_URI in the extras.
        if ("android:deleteDocument".equals(method)) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            // File.delete returns false for a missing file or a non-empty folder, and that reaches
            // the caller as an exception instead of a false result.
            if (!file(uri).delete()) {
                throw new IllegalStateException("not deleted: " + uri);
            }
            return new Bundle();
        }
        throw new UnsupportedOperationException(method);
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
