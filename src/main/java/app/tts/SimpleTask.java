package app.tts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;

import books.BookRepository;
import a.AppSettings;

/**
 * The action number fixed at construction selects which operation e() runs.
 */
public final class SimpleTask implements u2.a_2 {
    public final int action;
    public final SyncContext syncContext;

    public SimpleTask(SyncContext syncContext, int i) {
        this.action = i;
        this.syncContext = syncContext;
    }

    @Override
    public final Object e() {
        switch (this.action) {
            case 0: {
                SyncContext syncContext = this.syncContext;
                ((ImportFormats) syncContext.helper).getClass();
                return null;
            }
            case 1: {
                final SyncContext syncContext2 = this.syncContext;
                SharedPreferences prefs = (SharedPreferences) syncContext2.prefs;
                // With no sync file chosen this returns null. The authority falls back to an empty
                // string, and created defaults to false.
                String uriText = prefs.getString("sync_uri", null);
                if (uriText == null) return null;
                Uri uri = Uri.parse(uriText);
                String displayName = syncContext2.queryDisplayName(uri, "wenku8.wenku8sync");
                String authority = Uri.parse(uriText).getAuthority();
                return j2.t_2.X(new i2.b_2[] {
                        new i2.b_2("name", displayName),
                        new i2.b_2("authority", authority == null ? "" : authority),
                        new i2.b_2("created", prefs.getBoolean("sync_new", false))});
            }
            case 2: {
                final SyncContext syncContext3 = this.syncContext;
                File stagingDir = (File) syncContext3.cacheFile;
                File before = new File(stagingDir, "cloud-before.wenku8sync");
                String uriText = ((SharedPreferences) syncContext3.prefs).getString("sync_uri", null);
                // The same message is thrown whether the preference is absent or the Uri fails to
                // parse.
                if (uriText == null) throw new IllegalStateException("请先选择云同步文件");
                Uri uri = Uri.parse(uriText);
                if (uri == null) throw new IllegalStateException("请先选择云同步文件");
                // This copies the chosen file into the cache folder as cloud-before. The size
                // reported is taken after the copy. The cloud-next path is only returned here and
                // is not created.
                syncContext3.copyUriToFile(uri, before, 268435456L);
                return j2.t_2.X(new i2.b_2[] {
                        new i2.b_2("path", before.getPath()),
                        new i2.b_2("size", before.length()),
                        new i2.b_2("outputPath", new File(stagingDir, "cloud-next.wenku8sync").getPath())});
            }
            case 3: {
                SyncContext syncContext4 = this.syncContext;
                SharedPreferences prefs3 = (SharedPreferences) syncContext4.prefs;
                String uriText2 = prefs3.getString("sync_uri", null);
                if (uriText2 != null) {
                    // A failure to release the permission is ignored, so the preferences below are
                    // still cleared.
                    try {
                        Uri uri2 = Uri.parse(uriText2);
                        ((Activity) syncContext4.context).getContentResolver().releasePersistableUriPermission(uri2, 3);
                    } catch (Exception unused) {
                    }
                }
                // commit() runs synchronously. A false result throws, because the stored uri may
                // still be present.
                boolean committed = ((SharedPreferences) syncContext4.prefs).edit().remove("sync_uri").remove("sync_new").commit();
                if (!committed) throw new IllegalStateException("Check failed.");
                return null;
            }
            case 4: {
                SyncContext syncContext5 = this.syncContext;
                ((ImportFormats) syncContext5.helper).getClass();
                return null;
            }
            case 5: {
                SyncContext syncContext6 = this.syncContext;
                ((ImportFormats) syncContext6.helper).getClass();
                return null;
            }
            case 6: {
                SyncContext syncContext7 = this.syncContext;
                ((ImportFormats) syncContext7.helper).getClass();
                return null;
            }
            case 7: {
                SyncContext syncContext8 = this.syncContext;
                ((ImportFormats) syncContext8.helper).getClass();
                return null;
            }
            case 8: {
                SyncContext syncContext9 = this.syncContext;
                ((ImportFormats) syncContext9.helper).getClass();
                // This action always returns an empty result with zero counts.
                return j2.t_2.X(new i2.b_2[] {
                        new i2.b_2("books", j2.q_2.a),
                        new i2.b_2("total", 0),
                        new i2.b_2("unchanged", 0),
                        new i2.b_2("warnings", j2.q_2.a)});
            }
            case 9: {
                SyncContext syncContext10 = this.syncContext;
                return j2.i_2.b0(j2.i_2.b0(((ImportFormats) syncContext10.helper).formats));
            }
            default: {
                SyncContext syncContext11 = this.syncContext;
                BookRepository repo = (BookRepository) syncContext11.opens;
                BookRepository bookRepository = repo;
                Request bookEntry;
                // Only the lookup of one open entry happens under the repository lock. The calls
                // after it run outside the lock.
                synchronized (bookRepository) {
                    Collection openBooks = ((LinkedHashMap) bookRepository.store).values();
                    bookEntry = (Request) j2.i_2.V(openBooks);
                }
                if (bookEntry == null) {
                    return null;
                }
                try {
                    String name = bookRepository.displayName(bookEntry);
                    boolean canLink = bookRepository.persistedSource(bookEntry) != null;
                    String id = bookEntry.id;
                    LinkedHashMap values = new LinkedHashMap(j2.t_2.W(5));
                    j2.t_2.Y(
                            values,
                            new i2.b_2[] {
                                    new i2.b_2("id", id),
                                    new i2.b_2("name", name),
                                    new i2.b_2("canLink", Boolean.valueOf(canLink)),
                                    new i2.b_2("canLocate", Boolean.valueOf(bookRepository.documentUri(bookEntry) != null)),
                                    new i2.b_2("canMove", bookRepository.canDelete(bookEntry, name))});
                    // sourceName and sourceLocation are put only when they are non-null, so
                    // callers must allow for missing keys.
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
                    return j2.t_2.X(new i2.b_2[] {
                            new i2.b_2("id", idError),
                            new i2.b_2("name", "所选书籍"),
                            new i2.b_2("canLink", Boolean.FALSE),
                            new i2.b_2("error", message)});
                }
            }
        }
    }
}
