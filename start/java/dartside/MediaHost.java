/*
 * Keeps rows in memory and their files in a temporary folder that onCreate makes, so onCreate must
 * run before any file is opened or deleted. Each row copies the inserted values and adds an _id
 * from a counter. The file of row 7 is named 7 in that folder, and the id at the end of a uri ties
 * the two together. Every method that touches rows is synchronized, so rows, counter and files
 * change under one lock.
 */
package dartside;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * The system's media store ("media" authority), as the gallery keeps it: insert makes a row and
 * answers its uri, the row's file is opened through that uri, update and delete change the row,
 * and a query lists the rows with every column they were given.
 */
public class MediaHost extends ContentProvider {
    /**
     * Insertion-ordered, so queries list rows in the order they were inserted.
     */
    private final LinkedHashMap<Long, ContentValues> rows = new LinkedHashMap<>();
    private File folder;
    /**
     * The last id given out: ids start at 1, and a deleted id is not given again.
     */
    private long nextId;

    @Override
    public boolean onCreate() {
        try {
            folder = Files.createTempDirectory("media").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * A missing or unknown id gives null, as does a last segment that is not a number, where
     * parseId throws.
     */
    private ContentValues row(Uri uri) {
        try {
            return rows.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = ++nextId;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (row(uri) == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode decides creation: w creates the file, while r on a row whose file was never
        // written throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(folder, String.valueOf(ContentUris.parseId(uri))),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        // Given keys replace the old values and all other columns stay; selection and its
        // arguments are ignored.
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        rows.remove(row.getAsLong("_id"));
        new File(folder, String.valueOf(row.getAsLong("_id"))).delete();
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LinkedHashSet<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows.values()) {
            columns.addAll(row.keySet());
        }
        // With no projection, the columns are every key of every row in first-seen order. A row
        // lacking a column gets null in it.
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
        // A uri ending in an id names that row alone.
        boolean single = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
        // If the uri ends in an id that has no row, only is null, nothing matches, and the cursor
        // is empty.
        ContentValues only = row(uri);
        for (ContentValues row : rows.values()) {
            if (!single || only == row) {
                Object[] values = new Object[cursor.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row.get(cursor.getColumnName(i));
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString("mime_type");
    }
}
