/*
 * Does the work behind a file-picking request once the user has chosen one or more URIs, branching
 * on the request's method name. Single-URI methods read uri, the batch methods pickDictionaryFiles
 * and pickBooks read uris, and the sync branch also reads the intent's grant flags. Copies go to
 * files in the provider's cache directory. References are registered with the provider's link
 * store after a persistable read grant is taken. Results come back as a map or a list of maps.
 * Failures propagate as exceptions, except in the batch methods, where each failing file becomes
 * its own entry.
 */
package app.tts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import books.BookRepository;
import a.AppSettings;
import app.tts.FormatLimits;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FilePickTask implements Function0 {
    public final PendingRequest request;
    public final SyncContext provider;
    public final Uri uri;
    public final Intent intent;
    public final LinkedHashSet uris;


    public FilePickTask(PendingRequest request, SyncContext provider, Uri uri, Intent intent, LinkedHashSet uris) {
        this.request = request;
        this.provider = provider;
        this.uri = uri;
        this.intent = intent;
        this.uris = uris;
    }


    @Override
    public final Object invoke() {
        try {
            String method = this.request.method;
            // selectScanFolder does no work here beyond failing when uri is null; it returns Unit.
            if (Intrinsics.areEqual(method, "selectScanFolder")) {
                ImportFormats helper = (ImportFormats) this.provider.helper;
                this.intent.getFlags();
                helper.getClass();
                Intrinsics.checkNotNullParameter(this.uri, "uri");
                return Unit.INSTANCE;
            } else if (Intrinsics.areEqual(method, "pickImage")) {
                String name = this.provider.queryDisplayName(this.uri, "图片");
                // createTempFile picks a unique name, so repeated image picks do not overwrite
                // each other.
                File file = File.createTempFile("artwork-", ".image", (File) this.provider.cacheFile);
                try {
                    Intrinsics.checkNotNull(file);
                    this.provider.copyUriToFile(this.uri, file, 20971520L);
                } catch (Exception e) {
                    file.delete();
                    throw e;
                }
                return MapsKt.mapOf(new Pair("name", name), new Pair("path", file.getPath()));
            } else if (Intrinsics.areEqual(method, "pickFont")) {
                String name = this.provider.queryDisplayName(this.uri, "wenku8.wenku8sync");
                Set allowed = ArraysKt.toSet(new String[]{"ttf", "otf"});
                // substringAfterLast returns the whole name when there is no dot, so "Font" gives
                // "font" and is rejected, while "Serif.TTF" gives "ttf" and passes.
                String extension = StringsKt.substringAfterLast(name, '.', name).toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
                if (!allowed.contains(extension)) {
                    throw new IllegalArgumentException("请选择 TTF 或 OTF 字体");
                } else {
                    File file = File.createTempFile("import-", ".source", (File) this.provider.cacheFile);
                    try {
                        Intrinsics.checkNotNull(file);
                        this.provider.copyUriToFile(this.uri, file, 33554432L);
                    } catch (Exception e) {
                        file.delete();
                        throw e;
                    }
                    return MapsKt.mapOf(new Pair("name", name), new Pair("path", file.getPath()));
                }
            } else if (Intrinsics.areEqual(method, "pickDictionaryFiles")) {
                // More than 64 URIs rejects the whole batch at once; with 64 or fewer, failures
                // are recorded per file instead.
                if (this.uris.size() > 64) {
                    throw new IllegalArgumentException("一次最多选择 64 个词典文件");
                } else {
                    // One entry per URI, in the LinkedHashSet's iteration order.
                    ArrayList results = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.uris, 10));
                    for (Uri selected : (LinkedHashSet<Uri>) this.uris) {
                        // name starts as a fallback, so an error entry still has a name when
                        // queryDisplayName itself throws.
                        String name = "所选词典";
                        File file = null;
                        Map entry;
                        try {
                            name = this.provider.queryDisplayName(selected, "wenku8.wenku8sync");
                            // Matched without case, so "A.IDX.GZ" matches. The pattern is anchored
                            // at the end, so only the last suffix counts.
                            if (!Pattern.compile("\\.(mdx|mdd|mobi|ifo|idx(?:\\.gz)?|dict(?:\\.dz)?|syn|zip)$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name).find()) {
                                // Names such as "x.gz" or "x.dict.bak" fail here, while
                                // "en.dict.dz" and "book.MDX" pass; the throw is caught below and
                                // turned into an error entry.
                                throw new IllegalArgumentException("请选择 MDX、MDD、MOBI 词典、StarDict 文件或 ZIP 词典包");
                            }

                            file = File.createTempFile("import-", ".source", (File) this.provider.cacheFile);
                            Intrinsics.checkNotNull(file);
                            this.provider.copyUriToFile(selected, file, 536870912L);
                            entry = MapsKt.mapOf(new Pair("name", name), new Pair("path", file.getPath()));
                        } catch (Exception e) {
                            if (file != null) {
                                file.delete();
                            }

                            String message = e.getMessage();
                            if (message == null) {
                                message = "无法读取所选词典";
                            }

                            entry = MapsKt.mapOf(new Pair("name", name), new Pair("error", message));
                        }
                        results.add(entry);
                    }

                    return results;
                }
            } else if (Intrinsics.areEqual(method, "pickBooks")) {
                ArrayList results = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.uris, 10));
                for (Uri selected : (LinkedHashSet<Uri>) this.uris) {
                    String name = "所选文件";
                    File file = null;
                    Map entry;
                    try {
                        name = this.provider.queryDisplayName(selected, "wenku8.wenku8sync");
                        // A file that fails the format filter becomes an error entry rather than
                        // aborting the batch.
                        if (!FormatLimits.matchesFilter(name)) {
                            throw new IllegalArgumentException("请选择支持的电子书或文档");
                        }

                        // && binds tighter than ||, so linking applies when linkOriginals is set
                        // (the filter already passed above) or when linkText is set and the name
                        // ends in .txt, case ignored. Otherwise deferred registration is tried,
                        // and only after that a copy.
                        if (this.request.linkOriginals && FormatLimits.matchesFilter(name) || this.request.linkText && StringsKt.endsWith(name, ".txt", true)) {
                            try {
                                ((Activity) this.provider.context).getContentResolver().takePersistableUriPermission(selected, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (SecurityException e) {
                                // The catch below turns this into an error entry whose message
                                // comes from describeError.
                                throw new IllegalStateException("文件提供方未授予长期读取权限，请选择「复制到应用」导入");
                            }

                            entry = MapsKt.mapOf(new Pair("name", name), new Pair("reference", ((LinkStore) this.provider.links).register(selected, selected)));
                        } else if (this.request.deferred) {
                            entry = ((FileImportManager) ((Lazy) ((BookRepository) this.provider.imports).store).getValue())
                                    .registerSelection(selected, name, FormatLimits.getBufferSizeFor(name));
                        } else {
                            file = File.createTempFile("import-", ".source", (File) this.provider.cacheFile);
                            Intrinsics.checkNotNull(file);
                            this.provider.copyUriToFile(selected, file, FormatLimits.getBufferSizeFor(name));
                            entry = MapsKt.mapOf(new Pair("name", name), new Pair("path", file.getPath()));
                        }
                    } catch (Exception e) {
                        if (file != null) {
                            file.delete();
                        }

                        entry = MapsKt.mapOf(new Pair("name", name), new Pair("error", AppSettings.describeError(e)));
                    }
                    results.add(entry);
                }

                return results;
            } else if (ArraysKt.toSet(new String[]{"pickTextReference", "pickOriginalReference"}).contains(method)) {
                String name = this.provider.queryDisplayName(this.uri, "wenku8.wenku8sync");
                boolean matches;
                if (Intrinsics.areEqual(method, "pickTextReference")) {
                    matches = StringsKt.endsWith(name, ".txt", true);
                } else {
                    matches = FormatLimits.matchesFilter(name);
                }

                if (!matches) {
                    throw new IllegalArgumentException("请选择原来的书籍文件");
                } else {
                    ((Activity) this.provider.context).getContentResolver().takePersistableUriPermission(this.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    return MapsKt.mapOf(new Pair("name", name), new Pair("reference", ((LinkStore) this.provider.links).register(this.uri, this.uri)));
                }
            } else if (Intrinsics.areEqual(method, "pickBook")) {
                String name = this.provider.queryDisplayName(this.uri, "wenku8.wenku8sync");
                if (!FormatLimits.matchesFilter(name)) {
                    throw new IllegalArgumentException("请选择支持的电子书或文档");
                } else {
                    // Unlike the other branches, this uses the same fixed path in the cache
                    // directory on every call.
                    File file = new File((File) this.provider.cacheFile, "import-source");
                    this.provider.copyUriToFile(this.uri, file, FormatLimits.getBufferSizeFor(name));
                    return MapsKt.mapOf(new Pair("name", name), new Pair("path", file.getPath()));
                }
            } else if (!this.provider.supportsWrite(this.uri)) {
                throw new IllegalArgumentException("此云文档不支持写入，请选择可编辑的同步文件");
            } else {
                int flags = this.intent.getFlags();
                // Both read and write grants are required.
                int readWrite = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // granted is either both flags or 0; for example, flags with only the read bit
                // give 0, and the pick is refused.
                int granted = (flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 && (flags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0 ? readWrite : 0;
                if (granted != readWrite) {
                    throw new IllegalArgumentException("云端未授予读写权限，请重新选择");
                } else {
                    ((Activity) this.provider.context).getContentResolver().takePersistableUriPermission(this.uri, granted);
                    // commit writes synchronously and returns false on failure, which aborts with
                    // an exception; sync_new is true only for createSync.
                    if (!((SharedPreferences) this.provider.prefs).edit().putString("sync_uri", this.uri.toString()).putBoolean("sync_new", Intrinsics.areEqual(method, "createSync")).commit()) {
                        throw new IllegalStateException("Check failed.");
                    } else {
                        String name = this.provider.queryDisplayName(this.uri, "wenku8.wenku8sync");
                        Pair[] pairs = new Pair[3];
                        pairs[0] = new Pair("name", name);
                        String authority = this.uri.getAuthority();
                        // A URI without an authority is reported as an empty string.
                        if (authority == null) {
                            authority = "";
                        }

                        pairs[1] = new Pair("authority", authority);
                        Boolean created = Intrinsics.areEqual(method, "createSync");
                        pairs[2] = new Pair("created", created);
                        return MapsKt.mapOf(pairs);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows exactly what was thrown, checked or not, so the caller sees the original
            // exception type.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
