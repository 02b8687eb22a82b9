// Stands in for androidx.core.content.FileProvider, as the app uses it: a file under one of the
// cache-path roots of the provider's paths XML (res/xml/update_paths.xml) is handed out as
// content://<authority>/<root name>/<path below the root>; the provider opens it again and names
// its type.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String PATHS_META_DATA = "android.support.FILE_PROVIDER_PATHS";

    @Override
    public boolean onCreate() {
        return true;
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = file.getAbsolutePath();
        // Only cache-path roots count here, with absolute paths and the first match. androidx
        // reads every root kind, uses canonical paths and takes the longest match.
        for (Map.Entry<String, File> root : cacheRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath() + "/";
            if (path.startsWith(rootPath)) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException(path + " is under no cache-path root of " + authority);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root = cacheRoots(getContext(), uri.getAuthority()).get(segments.get(0));
        if (root == null) {
            throw new FileNotFoundException(uri + " names no cache-path root");
        }
        // No check here that the file stays inside its root; androidx canonicalizes the path and
        // throws SecurityException otherwise.
        File file = new File(root, String.join("/", segments.subList(1, segments.size())));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // The cache-path entries of the provider's paths XML: root name to folder.
    private static Map<String, File> cacheRoots(Context context, String authority) {
        PackageManager packageManager = context.getPackageManager();
        HashMap<String, File> roots = new HashMap<>();
        try (XmlResourceParser parser = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                .loadXmlMetaData(packageManager, PATHS_META_DATA)) {
            for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlResourceParser.START_TAG && parser.getName().equals("cache-path")) {
                    roots.put(parser.getAttributeValue(null, "name"),
                            new File(context.getCacheDir(), parser.getAttributeValue(null, "path")).getAbsoluteFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("The paths of " + authority + " could not be read", e);
        }
        return roots;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Throws here; androidx answers display name and size columns.
        throw new UnsupportedOperationException();
    }

    // Asked by ClipData.newUri when a file is shared: the type its extension names.
    @Override
    public String getType(Uri uri) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here; androidx deletes the file and returns 1 or 0.
        throw new UnsupportedOperationException();
    }
}
