/*
 * Runs one of several sync or library operations, chosen by the action number, and returns plain
 * maps, lists or null. The sync actions share the "sync_uri" and "sync_new" preferences held by
 * the SyncContext. One action describes the chosen sync file, one copies it into the cache
 * directory for processing, and one forgets it. The remaining actions read the helper's import
 * formats or describe the first book in the repository's store.
 */
package app.tts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;

import books.BookRepository;
import a.AppSettings;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * The action number fixed at construction selects which operation invoke() runs.
 */
public final class SimpleTask implements Function0 {
    public final int action;
    public final SyncContext syncContext;

    public SimpleTask(SyncContext syncContext, int action) {
        this.action = action;
        this.syncContext = syncContext;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 1: {
                SharedPreferences prefs = (SharedPreferences) syncContext.prefs;
                String uriText = prefs.getString("sync_uri", null);
                // When no sync file has been chosen, the result is null rather than a map.
                if (uriText == null) return null;
                Uri uri = Uri.parse(uriText);
                String displayName = syncContext.queryDisplayName(uri, "wenku8.wenku8sync");
                String authority = Uri.parse(uriText).getAuthority();
                // "authority" is never null here, since a URI without one reports an empty string.
                // "created" is false when the flag was never stored.
                return MapsKt.mapOf(new Pair[] {
                        new Pair("name", displayName),
                        new Pair("authority", authority == null ? "" : authority),
                        new Pair("created", prefs.getBoolean("sync_new", false))});
            }
            case 2: {
                File stagingDir = (File) syncContext.cacheFile;
                File before = new File(stagingDir, "cloud-before.wenku8sync");
                String uriText = ((SharedPreferences) syncContext.prefs).getString("sync_uri", null);
                // Unlike action 1, a missing sync file is an error here, because the copy needs a
                // source.
                if (uriText == null) throw new IllegalStateException("请先选择云同步文件");
                Uri uri = Uri.parse(uriText);
                if (uri == null) throw new IllegalStateException("请先选择云同步文件");
                // Copies the chosen file into the cache as the "before" snapshot, with the size
                // cap passed to the copier. The map reports that snapshot's path and size, plus
                // the path where the next version is to be written; this step does not create that
                // file.
                syncContext.copyUriToFile(uri, before, 268435456L);
                return MapsKt.mapOf(new Pair[] {
                        new Pair("path", before.getPath()),
                        new Pair("size", before.length()),
                        new Pair("outputPath", new File(stagingDir, "cloud-next.wenku8sync").getPath())});
            }
            case 3: {
                SharedPreferences prefs = (SharedPreferences) syncContext.prefs;
                String uriText = prefs.getString("sync_uri", null);
                if (uriText != null) {
                    // Releasing the read and write grant can fail, for example if it was never
                    // persisted. The failure is ignored so that the preferences are still cleared.
                    try {
                        Uri uri = Uri.parse(uriText);
                        ((Activity) syncContext.context).getContentResolver().releasePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception unused) {
                    }
                }
                // commit writes synchronously and reports success, so a failed write surfaces as
                // an exception instead of silently leaving the old sync choice.
                boolean committed = prefs.edit().remove("sync_uri").remove("sync_new").commit();
                if (!committed) throw new IllegalStateException("Check failed.");
                return null;
            }
            case 4: {
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 5: {
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 6: {
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 7: {
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 8: {
                ((ImportFormats) syncContext.helper).getClass();
                return MapsKt.mapOf(new Pair[] {
                        new Pair("books", CollectionsKt.emptyList()),
                        new Pair("total", 0),
                        new Pair("unchanged", 0),
                        new Pair("warnings", CollectionsKt.emptyList())});
            }
            case 9: {
                // toList returns a new list, so callers cannot change the helper's collection
                // through the result.
                return CollectionsKt.toList(CollectionsKt.toList(((ImportFormats) syncContext.helper).formats));
            }
            default: {
                BookRepository bookRepository = (BookRepository) syncContext.opens;
                Request bookEntry;
                // The store is read under the repository's lock, and only its first entry in
                // insertion order is taken. An empty store returns null.
                synchronized (bookRepository) {
                    Collection openBooks = ((LinkedHashMap) bookRepository.store).values();
                    bookEntry = (Request) CollectionsKt.firstOrNull(openBooks);
                }
                if (bookEntry == null) {
                    return null;
                }
                try {
                    String name = bookRepository.displayName(bookEntry);
                    boolean canLink = bookRepository.persistedSource(bookEntry) != null;
                    String id = bookEntry.id;
                    LinkedHashMap values = new LinkedHashMap(MapsKt.mapCapacity(5));
                    // Keys keep insertion order: five fixed keys first, then sourceName and
                    // sourceLocation only when the repository returns them.
                    MapsKt.putAll(
                            values,
                            new Pair[] {
                                    new Pair("id", id),
                                    new Pair("name", name),
                                    new Pair("canLink", Boolean.valueOf(canLink)),
                                    new Pair("canLocate", Boolean.valueOf(bookRepository.documentUri(bookEntry) != null)),
                                    new Pair("canMove", bookRepository.canDelete(bookEntry, name))});
                    String sourceName = bookRepository.getSourceName(bookEntry.uri);
                    if (sourceName != null) {
                        values.put("sourceName", sourceName);
                    }
                    String sourceLocation = bookRepository.getSourceLocation(bookEntry.uri);
                    if (sourceLocation != null) {
                        values.put("sourceLocation", sourceLocation);
                    }
                    return values;
                } catch (Exception e) {
                    String idError = bookEntry.id;
                    String message = AppSettings.describeError(e);
                    return MapsKt.mapOf(new Pair[] {
                            new Pair("id", idError),
                            new Pair("name", "所选书籍"),
                            new Pair("canLink", Boolean.FALSE),
                            new Pair("error", message)});
                }
            }
        }
    }
}
