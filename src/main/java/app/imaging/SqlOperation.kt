/*
 * Declares an abstract SQL operation: subclasses supply arguments by key, a method name and a
 * result sink, and the concrete members read the "sql", "arguments" and "noResult" arguments and
 * pass success and error outcomes on unchanged. Its companion holds independent static helpers
 * that share no mutable state with each other. They validate and name image bytes before
 * saveImageToGallery writes them through MediaStore, apply EXIF rotation and mirroring, and read
 * manifest meta-data including a nested network-policy XML. Others split subtitle cue timelines
 * into timed events, read a clock value from a transport-stream packet, draw a calendar heat map
 * into a bitmap, and convert values to JSON. The rest cover parcels, spans, DataStore migration
 * cleanup and Flutter plugin registration.
 */
package app.imaging

import com.tekartik.sqflite.SqlCommand
import com.tekartik.sqflite.operation.OperationResult
import androidx.datastore.core.InitializerApi
import migration.MigrationStep
import reader.AudioPlugin
import reader.BackupPlugin
import app.tts.DayCell
import app.tts.CalendarModel
import reader.ClipboardPlugin
import reader.DownloadPlugin
import reader.ExportPlugin
import reader.FilePlugin
import app.tts.ShareExportHandler
import app.tts.FormatLimits
import reader.GalleryPlugin
import app.tts.HapticsPlugin
import app.tts.AppUpdatePlugin
import app.tts.CloudSourcesPlugin
import app.tts.CustomSpeechPlugin
import app.tts.FrameRatePlugin
import app.tts.LanDiscoveryPlugin
import app.tts.LanReadingPlugin
import app.tts.LocalToolsPlugin
import app.tts.NetworkStatusPlugin
import app.tts.PalettePlugin
import app.tts.ReaderScreenPlugin
import app.tts.ReadingWidgetPlugin
import app.tts.SystemSpeechPlugin
import app.tts.ImageData
import reader.ImportPlugin
import reader.LauncherPlugin
import reader.NotificationPlugin
import reader.PreferencesPlugin
import reader.SpeechPlugin
import reader.StoragePlugin
import app.tts.ThemePalette
import reader.WidgetPlugin
import io.flutter.embedding.engine.FlutterEngine
import engine.MetaDataKeys
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.ParserException
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.dash.manifest.BaseUrl
import androidx.media3.exoplayer.dash.manifest.RangedUri
import androidx.media3.exoplayer.dash.manifest.Representation
import androidx.exifinterface.media.ExifInterface
import app.media.subtitle.CueEvent
import app.media.subtitle.CueTimeline
import app.media.subtitle.SeekOptions
import dispatch.DispatchHelper
import androidx.datastore.preferences.protobuf.g_2
import androidx.datastore.preferences.protobuf.y_2
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.widget.EdgeEffect
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The kind field picks the toString format, and only kind 2 gets the SQL text. Subclasses must
 * provide getArgument, method and actionResult, because every concrete member here reads through
 * them.
 */
abstract class SqlOperation(@JvmField val kind: Int) : OperationResult {

    abstract fun isActionComplete(): Boolean

    abstract fun finish()

    abstract fun setPaused(paused: Boolean)

    abstract fun setMuted(muted: Boolean)

    abstract fun fail()

    abstract fun cancel()

    @Throws(y_2::class)
    abstract fun fromUtf8Buffer(buffer: ByteArray, start: Int, num: Int): String

    /**
     * Keeps no state of its own: the value goes straight to actionResult, so whatever that sink
     * does on a second call also happens here.
     */
    override fun success(result: Any?) {
        actionResult.success(result)
    }

    /**
     * Passes the code and message to actionResult as they are; no details argument is added.
     */
    override fun error(errorCode: Any?, errorMessage: String?) {
        actionResult.error(errorCode, errorMessage)
    }

    /**
     * For kind 2 the text is the method, then the sql argument, then the arguments list, separated
     * by spaces. For example, an update might print "execute UPDATE t SET a=? [5]". The casts
     * throw ClassCastException if "sql" is not a String or "arguments" is not a List; either one
     * may be absent and then prints as null.
     */
    override fun toString(): String {
        return when (kind) {
            kKindRawUpdate -> "$method ${getArgument("sql") as String?} ${getArgument("arguments") as List<*>?}"
            else -> super.toString()
        }
    }

    /**
     * Only a stored Boolean true counts: a missing key, null, false or the string "true" all give
     * false.
     */
    fun isLog(): Boolean {
        return true == getArgument("noResult")
    }

    abstract fun bindValues(
        blobSourceId: String,
        content: ByteArray,
        mediaType: Int,
        itemsPerGroup: Int
    ): Int

    /**
     * Either part may be null when the argument is absent. The same cast rules as toString apply,
     * so a wrongly typed argument throws here instead of reaching SqlCommand.
     */
    fun getSqlStatement(): SqlCommand {
        return SqlCommand(getArgument("sql") as String?, getArgument("arguments") as List<*>?)
    }

    abstract fun getArgument(key: String): Any?

    abstract val actionResult: OperationResult

    abstract val method: String

    companion object {

        /**
         * Marked volatile so that a write on one thread is seen by reads on other threads without
         * further locking.
         */
        @JvmField
        @Volatile
        var enabled: Boolean = false

        /**
         * The only kind value that toString treats specially.
         */
        private const val kKindRawUpdate = 2

        /**
         * Checks are made in a fixed order, and each failure throws IllegalArgumentException with
         * its own message. First the array must be non-null and hold 16 to 8388608 bytes. Next the
         * header must decode to JPEG, WebP, GIF or PNG. Last, both dimensions must be positive
         * with at most 80000000 pixels. For example, 1000x1000 passes, while 10000x9000 (90000000
         * pixels) fails the dimension check.
         */
        @JvmStatic
        fun createIllustration(bytes: ByteArray?, title: String?): ImageData {
            if (bytes != null) {
                val length = bytes.size
                if (16 <= length && length < 8388609) {
                    val options = BitmapFactory.Options()
                    // Only the header is decoded to learn the format and dimensions.
                    options.inJustDecodeBounds = true
                    // With inJustDecodeBounds set, this call only fills outMimeType, outWidth and
                    // outHeight. If the header cannot be read, outMimeType stays null and the
                    // format check below rejects the bytes.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                    val extension = when (options.outMimeType) {
                        "image/jpeg" -> "jpg"
                        "image/webp" -> "webp"
                        "image/gif" -> "gif"
                        "image/png" -> "png"
                        else -> null
                    }
                    if (extension != null) {
                        val width = options.outWidth
                        if (width > 0) {
                            val height = options.outHeight
                            // The product is taken in Long, so large values such as 50000x50000
                            // cannot wrap around the Int range and slip under the limit.
                            if (height > 0 && width.toLong() * height <= 80000000L) {
                                val baseName = title ?: "\u6587\u5e93\u63d2\u56fe"
                                // Backslash, slash, colon, asterisk, question mark, double quote,
                                // angle brackets, pipe and control characters each become '-'. For
                                // example, "a/b:c" becomes "a-b-c".
                                val pattern = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]")
                                val sanitized = pattern.matcher(baseName).replaceAll("-")
                                // Truncation happens before the extension is added, so the final
                                // name has at most 96 characters plus the dot and extension. A
                                // title that is blank after sanitizing, such as "   ", falls back
                                // to the default name.
                                val truncated = sanitized.take(96)
                                val fileName = if (!truncated.isBlank()) truncated else "\u6587\u5e93\u63d2\u56fe"
                                // The extension comes from the detected format, not from the
                                // title, so a title ending in ".png" on JPEG data gives
                                // "x.png.jpg".
                                return ImageData(options.outMimeType, "$fileName.$extension", bytes)
                            }
                        }
                        throw IllegalArgumentException("\u56fe\u7247\u5c3a\u5bf8\u65e0\u6548")
                    }
                    throw IllegalArgumentException("\u4e0d\u652f\u6301\u6b64\u56fe\u7247\u683c\u5f0f")
                }
            }
            throw IllegalArgumentException("\u56fe\u7247\u5927\u5c0f\u65e0\u6548")
        }

        /**
         * When there is no dot, substringAfterLast returns the whole name, so "README" looks up
         * "readme". "Book.EPUB" looks up "epub". Any extension missing from sizeLimits gets
         * 134217728.
         */
        @JvmStatic
        fun getBufferSizeFor(name: String): Long {
            val extension = name.substringAfterLast('.', name)
                .lowercase()
            return FormatLimits.sizeLimits[extension] ?: 134217728L
        }

        /**
         * Builds a ShareExportHandler from the app's own manifest meta-data. Each string value
         * tries a primary key, then a fallback key, and is null when the meta-data bundle is
         * missing. Failure to find the app's own package is rethrown unchecked as
         * RuntimeException.
         */
        @JvmStatic
        fun loadApplicationInfo(context: Context): ShareExportHandler {
            val info: ApplicationInfo = try {
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException(e)
            }
            val meta = info.metaData
            val libraryName: String? = if (meta == null) {
                null
            } else {
                // The primary lookup passes an explicit null default. The fallback lookup uses the
                // one-argument getString, which also yields null when the key is absent.
                meta.getString(MetaDataKeys.LIBRARY_NAME.key, null) ?: meta.getString(MetaDataKeys.LIBRARY_NAME_FALLBACK.key)
            }
            info.metaData?.getString(MetaDataKeys.SNAPSHOT_DATA.key, null)
            info.metaData?.getString(MetaDataKeys.ISOLATE_DATA.key, null)
            val assetsMeta = info.metaData
            val assetsDir: String? = if (assetsMeta == null) {
                null
            } else {
                assetsMeta.getString(MetaDataKeys.ASSETS_DIR.key, null) ?: assetsMeta.getString(MetaDataKeys.ASSETS_DIR_FALLBACK.key)
            }
            var networkPolicy: String? = null
            val policyMeta = info.metaData
            if (policyMeta != null) {
                // A missing key or a zero resource id skips parsing entirely, and networkPolicy
                // then stays null.
                val xmlResourceId = policyMeta.getInt("io.flutter.network-policy", 0)
                if (xmlResourceId > 0) {
                    val domainConfigs = JSONArray()
                    try {
                        val xmlResources = context.resources.getXml(xmlResourceId)
                        // The first next() moves the parser off the start of the document, so
                        // eventType below reflects the first real event.
                        xmlResources.next()
                        var eventType = xmlResources.eventType
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG
                                && xmlResources.name == "domain-config"
                            ) {
                                // Each top-level domain-config starts with cleartext traffic not
                                // permitted unless its own attribute says otherwise.
                                parseDomainConfig(xmlResources, domainConfigs, false)
                            }
                            eventType = xmlResources.next()
                        }
                        // The result is a JSON array of [domain, includeSubdomains,
                        // cleartextTrafficPermitted] triples, one for each domain element at any
                        // nesting depth. It is only assigned once the whole document has been
                        // read, so a failure part way leaves it null.
                        networkPolicy = domainConfigs.toString()
                    } catch (e: IOException) {
                        // An unreadable policy leaves the network policy unset.
                    } catch (e: XmlPullParserException) {
                        // An unreadable policy leaves the network policy unset.
                    }
                }
            }
            val nativeLibraryDir = info.nativeLibraryDir
            val registerMeta = info.metaData
            // Defaults to true both when there is no meta-data and when the key is absent.
            val automaticallyRegisterPlugins =
                registerMeta?.getBoolean("io.flutter.automatically-register-plugins", true) ?: true
            return ShareExportHandler(libraryName, assetsDir, networkPolicy, automaticallyRegisterPlugins, nativeLibraryDir)
        }

        /**
         * On API 31 and later the return value is the distance the effect actually consumed.
         * Earlier versions call onPull and report the whole delta as consumed.
         */
        @JvmStatic
        fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return effect.onPullDistance(deltaDistance, displacement)
            }
            effect.onPull(deltaDistance, displacement)
            return deltaDistance
        }

        /**
         * An event at index runs from its own time up to the next event time. For times 0, 1000
         * and 3000, index 1 emits a duration of 2000. Indexes with no cues emit nothing, and
         * neither do zero or negative durations. Cues at the last index throw
         * IllegalStateException, because no end time follows them.
         */
        @JvmStatic
        fun emitEvent(timeline: CueTimeline, index: Int, output: Consumer) {
            val eventTime = timeline.getEventTime(index)
            val cues = timeline.getCues(eventTime)
            if (!cues.isEmpty()) {
                if (index == timeline.getEventTimeCount() - 1) {
                    throw IllegalStateException()
                }
                val duration = timeline.getEventTime(index + 1) - timeline.getEventTime(index)
                if (duration > 0L) {
                    output.accept(CueEvent(cues, eventTime, duration))
                }
            }
        }

        /**
         * Must be entered while the parser sits on a domain-config start tag. It consumes events
         * up to that element's end tag, so the caller's loop resumes after it. Nested
         * domain-config elements recurse and inherit this level's cleartext setting unless they
         * override it.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseDomainConfig(parser: XmlResourceParser, result: JSONArray, inheritedCleartextPermitted: Boolean) {
            val cleartextTrafficPermitted =
                parser.getAttributeBooleanValue(null, "cleartextTrafficPermitted", inheritedCleartextPermitted)
            while (true) {
                val next = parser.next()
                if (next == XmlPullParser.START_TAG) {
                    if (parser.name == "domain") {
                        // Each domain must be exactly a start tag, one text event and an end tag.
                        // Anything else, such as an empty element or a child tag, throws
                        // IllegalStateException.
                        val includeSubdomains = parser.getAttributeBooleanValue(null, "includeSubdomains", false)
                        parser.next()
                        if (parser.eventType != XmlPullParser.TEXT) {
                            throw IllegalStateException("Expected text")
                        }
                        // Trims every character at or below the space character, which covers the
                        // newlines and indentation around the domain text.
                        val domainName = parser.text.trim { it <= ' ' }
                        val entry = JSONArray()
                        entry.put(domainName)
                        entry.put(includeSubdomains)
                        entry.put(cleartextTrafficPermitted)
                        result.put(entry)
                        parser.next()
                        if (parser.eventType != XmlPullParser.END_TAG) {
                            throw IllegalStateException("Expected end of domain tag")
                        }
                        continue
                    }
                    if (parser.name == "domain-config") {
                        parseDomainConfig(parser, result, cleartextTrafficPermitted)
                        continue
                    }
                    // Skip any other tag up to its matching end tag.
                    val tagName = parser.name
                    var eventType = parser.eventType
                    while (eventType != XmlPullParser.END_TAG || parser.name !== tagName) {
                        eventType = parser.next()
                    }
                    continue
                }
                // Nested elements consume their own end tags, so the first end tag seen at this
                // level closes the current domain-config.
                if (next == XmlPullParser.END_TAG) {
                    return
                }
            }
        }

        /**
         * Returns -9223372036854775807 whenever no value can be read. That happens with fewer than
         * 5 bytes from startOfPacket, when header bit 0x800000 is set, or when the 13 bits under
         * mask 0x1fff00 differ from pcrPid. It also happens when the adaptation field (flag 0x20)
         * is absent or shorter than 7 bytes, or when its flags byte lacks 0x10. The position is
         * moved and left wherever reading stopped.
         */
        @JvmStatic
        fun readPcrFromPacket(packet: ParsableByteArray, startOfPacket: Int, pcrPid: Int): Long {
            packet.setPosition(startOfPacket)
            if (packet.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            val header = packet.readInt()
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            if ((0x1fff00 and header) shr 8 != pcrPid) {
                return -9223372036854775807L
            }
            // The && chain is evaluated in order, so each readUnsignedByte advances the position
            // only when every earlier test held. The length byte is read before bytesLeft is
            // checked.
            if ((header and 0x20) != 0 && packet.readUnsignedByte() >= 7 && packet.bytesLeft() >= 7
                && (packet.readUnsignedByte() and 0x10) == 16
            ) {
                val pcrBytes = ByteArray(6)
                packet.readBytes(pcrBytes, 0, 6)
                // Takes the top 33 bits of the six bytes, so the final byte contributes only its
                // high bit. For example, bytes 00 00 00 01 80 give (1 shl 1) or (0x80 shr 7) = 3.
                return ((pcrBytes[0].toLong() and 0xffL) shl 25) or
                    ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                    ((pcrBytes[2].toLong() and 0xffL) shl 9) or
                    ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                    ((pcrBytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        /**
         * Draws a grid in layout units that is seven rows high. Range 0 gives 7 columns, range 1
         * gives 13, and any other range gives 26. A 15-unit strip on the left holds the weekday
         * labels. The cells come from calendar.recentCells(range), and the bitmap is sized width
         * and height times scale.
         */
        @JvmStatic
        fun renderCalendar(
            calendar: CalendarModel,
            range: Int,
            theme: String,
            scale: Float,
            width: Float,
            height: Float,
            palette: ThemePalette?
        ): Bitmap {
            val columns = if (range != 0) (if (range != 1) 26 else 13) else 7
            val pixelWidth = (width * scale).toInt()
            val pixelHeight = (height * scale).toInt()
            // Each pixel size is clamped to at least 1, because createBitmap rejects zero sizes,
            // for example when scale is 0.
            val bitmap = Bitmap.createBitmap(
                if (pixelWidth < 1) 1 else pixelWidth,
                if (pixelHeight < 1) 1 else pixelHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // After this scale every coordinate below is in layout units, not pixels.
            canvas.scale(scale, scale)
            val colors: ThemePalette
            if (palette == null) {
                // Each theme maps to four hex colors, which are passed to ThemePalette in list
                // order. An unknown theme name gets the last list. A palette supplied by the
                // caller skips this table.
                val hexColors = when (theme) {
                    "constellation" -> listOf("101629", "A5B0CD", "B4A3F5", "334267")
                    "editorial" -> listOf("FAF6E9", "6F6854", "9B8141", "DAD0AD")
                    "signal" -> listOf("F0F1E8", "5F6F69", "4F7E6C", "C8D098")
                    "ink" -> listOf("F6F4E9", "607167", "A4473A", "B8D1C7")
                    "score" -> listOf("FFF4F3", "786275", "C84D76", "F0BACD")
                    "shelf" -> listOf("EEF4F0", "5C6C63", "3E7361", "BED3C7")
                    "festival" -> listOf("F2F8FB", "566F7D", "E47843", "AECEDF")
                    else -> listOf("F7F8F6", "66727B", "2E769E", "C8D9E0")
                }
                val parsed = hexColors.map { Color.parseColor("#$it") }
                colors = ThemePalette(parsed[0], parsed[1], parsed[2], parsed[3])
            } else {
                colors = palette
            }
            val textColor = colors.muted
            val accent = colors.accent
            val background = colors.background
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The first 15 units hold the weekday labels.
            val columnWidth = (width - 15.0f) / columns
            val rowHeight = height / 7.0f
            val radius = Math.min(2.7f, Math.min(columnWidth, rowHeight) * 0.3f)
            paint.textSize = 8.0f
            paint.color = textColor
            // Only rows 0, 2, 4 and 6 are labelled. The baseline is shifted by half of descent
            // plus ascent, so each label is centred vertically on its row.
            for ((row, label) in listOf(0 to "\u4e00", 2 to "\u4e09", 4 to "\u4e94", 6 to "\u65e5")) {
                val ascent = paint.ascent()
                canvas.drawText(label, 0.0f, (row + 0.5f) * rowHeight - (paint.descent() + ascent) / 2.0f, paint)
            }
            // Cells fill column by column, seven to a column: index 9 lands in column 1, row 2.
            // Future days are skipped but still take their slot, so later cells do not shift.
            calendar.recentCells(range).forEachIndexed { index, day: DayCell ->
                if (!day.future) {
                    val x = (index / 7 + 0.5f) * columnWidth + 15.0f
                    val y = (index % 7 + 0.5f) * rowHeight
                    paint.strokeWidth = 0.7f
                    // A null intensity is drawn as an outline in a blend toward the muted color.
                    // Levels 0 to 3 fill with stronger blends toward secondary or accent. Any
                    // other level, including negative ones, fills with the full accent.
                    paint.style = if (day.intensity == null) Paint.Style.STROKE else Paint.Style.FILL
                    val level = day.intensity
                    val fill = if (level == null) {
                        blendColors(0.45f, background, textColor)
                    } else if (level == 0) {
                        blendColors(0.62f, background, colors.secondary)
                    } else if (level == 1) {
                        blendColors(0.28f, background, accent)
                    } else if (level == 2) {
                        blendColors(0.51f, background, accent)
                    } else if (level == 3) {
                        blendColors(0.74f, background, accent)
                    } else {
                        accent
                    }
                    paint.color = fill
                    canvas.drawCircle(x, y, radius, paint)
                    // Today's ring has radius + 1.3 as its radius, capped at half the smaller cell
                    // side minus 0.5 so that it stays inside the cell. With radius 2.7 and a
                    // 10-unit row, the result is min(4.0, 4.5) = 4.0.
                    if (day.today) {
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 0.8f
                        paint.color = accent
                        canvas.drawCircle(
                            x,
                            y,
                            Math.min(1.3f + radius, Math.min(columnWidth, rowHeight) / 2.0f - 0.5f),
                            paint
                        )
                    }
                }
            }
            return bitmap
        }

        /**
         * Accepts only bytes that pass isValidPng and always names the result with a ".png"
         * extension. A true result from isValidPng also guarantees bytes is non-null, which the !!
         * below relies on.
         */
        @JvmStatic
        fun createExcerptImage(bytes: ByteArray?, title: String?): ImageData {
            if (!isValidPng(bytes)) {
                throw IllegalArgumentException("\u56fe\u7247\u683c\u5f0f\u6216\u5927\u5c0f\u65e0\u6548")
            }
            val defaultName = "\u6587\u5e93\u6458\u5f55"
            var name = title ?: "\u6587\u5e93\u6458\u5f55"
            // The comparison is case-sensitive: "Note.png" becomes "Note.png", but "Note.PNG"
            // becomes "Note.PNG.png".
            if (name.endsWith(".png", false)) {
                name = name.substring(0, name.length - 4)
            }
            val pattern = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]")
            val sanitized = pattern.matcher(name).replaceAll("-")
            // The limit is 100 characters before ".png" is appended. A blank result falls back to
            // the default name.
            val truncated = sanitized.take(100)
            val fileName = (if (!truncated.isBlank()) truncated else defaultName) + ".png"
            return ImageData("image/png", fileName, bytes!!)
        }

        /**
         * Returns how many bytes were stored from the start of buffer. That count falls short of
         * buffer.size only when the stream ended first, and an empty buffer returns 0 without
         * reading.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readFully(stream: InputStream, buffer: ByteArray): Int {
            var offset = 0
            while (offset < buffer.size) {
                val read = stream.read(buffer, offset, buffer.size - offset)
                if (read < 0) {
                    break
                }
                if (read != 0) {
                    offset += read
                    continue
                }
                // A zero-length read falls back to a single-byte read so the loop keeps progressing.
                val single = stream.read()
                if (single < 0) {
                    break
                }
                buffer[offset] = single.toByte()
                offset++
            }
            return offset
        }

        /**
         * Inserts a MediaStore image row, streams the bytes into it, then updates its size. Before
         * API 29 a unique file is first created in a fixed album folder under Pictures, and its
         * path is stored as _data. From API 29 the row is given a relative path and is_pending 1,
         * which is cleared in the final update. Any failure deletes the row, then deletes the temp
         * file if there is one, then rethrows.
         */
        @JvmStatic
        fun saveImageToGallery(context: Context, item: ImageData) {
            val bytes = item.bytes
            val displayName = item.name
            val contentResolver = context.contentResolver
            val file: File?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val albumDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Wenku8"
                )
                if (!albumDir.isDirectory && !albumDir.mkdirs()) {
                    throw IllegalStateException("\u65e0\u6cd5\u521b\u5efa\u76f8\u518c\u76ee\u5f55")
                }
                // A name without a dot gets the "png" extension and keeps the whole name as its
                // base.
                val extension = displayName.substringAfterLast('.', "png")
                val dot = displayName.lastIndexOf('.')
                val baseName = if (dot == -1) displayName else displayName.substring(0, dot)
                // Temp file prefixes need at least three characters.
                val prefix = baseName.take(80).padEnd(3, '-')
                file = File.createTempFile(prefix, "." + extension, albumDir)
            } else {
                file = null
            }
            val values = ContentValues()
            values.put("_display_name", displayName)
            values.put("mime_type", item.mime)
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.Q) {
                values.put("relative_path", "Pictures/Wenku8")
                // Marking the row pending from the start means it is only released by the update
                // that also records the size.
                values.put("is_pending", 1)
            } else {
                if (file == null) {
                    throw IllegalStateException("Required value was null.")
                }
                values.put("_data", file.absolutePath)
            }
            try {
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("\u65e0\u6cd5\u521b\u5efa\u56fe\u7247")
                try {
                    val stream = contentResolver.openOutputStream(uri)
                        ?: throw IllegalStateException("\u65e0\u6cd5\u4fdd\u5b58\u56fe\u7247")
                    stream.use {
                        it.write(bytes)
                        it.flush()
                    }
                    val sizeValues = ContentValues()
                    sizeValues.put("_size", bytes.size)
                    if (sdk >= Build.VERSION_CODES.Q) {
                        sizeValues.put("is_pending", 0)
                    }
                    // Exactly one row must change. Any other count is treated as a failed save,
                    // and the row is removed by the handler below.
                    if (contentResolver.update(uri, sizeValues, null, null) != 1) {
                        throw IllegalStateException("\u56fe\u7247\u5c1a\u672a\u4fdd\u5b58\u5b8c\u6210")
                    }
                } catch (e: Exception) {
                    // Drop the half-written entry before reporting the failure.
                    try {
                        contentResolver.delete(uri, null, null)
                    } catch (deleteError: Exception) {
                        // A failure while deleting is attached to the original exception instead
                        // of replacing it.
                        e.addSuppressed(deleteError)
                    }
                    throw e
                }
            } catch (e: Exception) {
                // On API 29 and later file is null and nothing is deleted here.
                file?.delete()
                throw e
            }
        }

        /**
         * Creates the coroutine without starting it and binds it to the dispatcher from the
         * completion's context. DispatchHelper.resumeCancellableWith then starts it. If creating
         * or starting throws, the completion is resumed with that failure and the same exception
         * is also rethrown to the caller.
         */
        @JvmStatic
        fun <R, T> launchBlock(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
            try {
                val continuation = block.createCoroutineUnintercepted(receiver, completion).intercepted()
                DispatchHelper.resumeCancellableWith(Result.success(Unit), continuation)
            } catch (e: Throwable) {
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        /**
         * containsMatchIn looks for a match anywhere in the name, so the filter's own anchors
         * decide whether only the end of the name counts.
         */
        @JvmStatic
        fun matchesFilter(name: String): Boolean {
            return FormatLimits.extensionFilter.containsMatchIn(name)
        }

        /**
         * Emits timed cue events starting from options.startTimeUs. When outputAllCues is set it
         * wraps around and also emits the events before the start. A start value of
         * -9223372036854775807 means begin at index 0, with no partial event.
         */
        @JvmStatic
        fun emitCueEvents(timeline: CueTimeline, options: SeekOptions, output: Consumer) {
            val startTimeUs = options.startTimeUs
            var index = 0
            var startIndex: Int
            if (startTimeUs == -9223372036854775807L) {
                startIndex = 0
            } else {
                // A result of -1 from getCueIndex is turned into the event count, so the forward
                // loop emits nothing. If the event before the found index falls exactly at the
                // start time, the index steps back so that event is emitted whole.
                startIndex = timeline.getCueIndex(startTimeUs)
                if (startIndex == -1) {
                    startIndex = timeline.getEventTimeCount()
                }
                if (startIndex > 0 && timeline.getEventTime(startIndex - 1) == startTimeUs) {
                    startIndex--
                }
            }
            var outputPartial = false
            // When the start falls inside an interval with cues, the remainder up to the next
            // event time is emitted first. For example, with events at 0, 1000, 2000 and 3000, a
            // start of 1500 and getCueIndex returning 2, this emits [1500, 2000).
            if (startTimeUs != -9223372036854775807L && startIndex < timeline.getEventTimeCount()) {
                val cues = timeline.getCues(startTimeUs)
                val nextEventTime = timeline.getEventTime(startIndex)
                if (!cues.isEmpty()) {
                    val start = options.startTimeUs
                    if (start < nextEventTime) {
                        output.accept(CueEvent(cues, start, nextEventTime - start))
                        outputPartial = true
                    }
                }
            }
            var current = startIndex
            while (current < timeline.getEventTimeCount()) {
                emitEvent(timeline, current, output)
                current++
            }
            if (options.outputAllCues) {
                if (outputPartial) {
                    // Steps back to the event the start fell inside. That event is not emitted
                    // whole: it is covered by the front part [1000, 1500) below and by the
                    // remainder already sent.
                    startIndex--
                }
                while (index < startIndex) {
                    emitEvent(timeline, index, output)
                    index++
                }
                if (outputPartial) {
                    // In the example this emits the cues from 1000 with duration 500, after event
                    // 0 has been emitted by the loop above.
                    output.accept(
                        CueEvent(
                            timeline.getCues(startTimeUs),
                            timeline.getEventTime(startIndex),
                            startTimeUs - timeline.getEventTime(startIndex)
                        )
                    )
                }
            }
        }

        /**
         * Accepts 33 to 12582912 bytes. The first eight bytes must match the fixed signature, and
         * the chunk type at offset 12 must be "IHDR". Width and height are then read from offsets
         * 16 and 20. Width must be 1 to 4096, height 1 to 8192, and the pixel count at most
         * 12000000. For example, 4000x3000 is exactly 12000000 and passes, while 4096x2930
         * (12001280) fails.
         */
        @JvmStatic
        fun isValidPng(bytes: ByteArray?): Boolean {
            if (bytes != null && bytes.size >= 33 && bytes.size <= 12582912) {
                val signature = bytes.copyOfRange(0, 8)
                if (signature.contentEquals(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
                    && String(bytes, 12, 4, Charsets.US_ASCII) == "IHDR"
                ) {
                    val width = readUInt32(bytes, 16)
                    val height = readUInt32(bytes, 20)
                    if (1L <= width && width < 4097L && 1L <= height && height < 8193L && width * height <= 12000000L) {
                        return true
                    }
                }
            }
            return false
        }

        // Reads four bytes as a big-endian unsigned integer.
        @JvmStatic
        fun readUInt32(bytes: ByteArray, offset: Int): Long {
            var value = 0L
            for (index in offset until offset + 4) {
                value = (value shl 8) or (bytes[index].toLong() and 0xffL)
            }
            return value
        }

        /**
         * Converts a value into something org.json accepts. Null becomes JSONObject.NULL. JSON
         * values, boxed primitives and strings are returned as they are. Collections and arrays
         * become JSONArray and maps become JSONObject, with each element converted recursively.
         * Other types from java.* packages become their toString text. Anything else becomes null.
         */
        @JvmStatic
        fun wrap(o: Any?): Any? {
            var value = o
            if (value == null) {
                return JSONObject.NULL
            }
            if (value !is JSONArray) {
                if (value is JSONObject) {
                    return value
                }
                if (value == JSONObject.NULL) {
                    return value
                }
                // Any exception inside this block, such as the ClassCastException from a map with
                // a non-String key, is swallowed, and the whole value then becomes null.
                try {
                    if (value is Collection<*>) {
                        val array = JSONArray()
                        for (item in value) {
                            array.put(wrap(item))
                        }
                        return array
                    }
                    if (value.javaClass.isArray) {
                        val array = JSONArray()
                        val length = java.lang.reflect.Array.getLength(value)
                        for (i in 0 until length) {
                            array.put(wrap(java.lang.reflect.Array.get(value, i)))
                        }
                        return array
                    }
                    if (value is Map<*, *>) {
                        val obj = JSONObject()
                        for (entry in value.entries) {
                            obj.put(entry.key as String, wrap(entry.value))
                        }
                        return obj
                    }
                    if (value is Boolean || value is Byte || value is Char || value is Double
                        || value is Float || value is Int || value is Long || value is Short
                    ) {
                        return value
                    }
                    if (value is String) {
                        return value
                    }
                    if (value.javaClass.getPackage().name.startsWith("java.")) {
                        value = value.toString()
                        return value
                    }
                } catch (e: Exception) {
                }
                value = null
            }
            return value
        }

        /**
         * Writes a 1 or 0 marker before the payload. Parcels written this way must be read back
         * with readOptionalParcelable, in the same position.
         */
        @JvmStatic
        fun writeOptionalParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
                return
            }
            parcel.writeInt(0)
        }

        @JvmStatic
        fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // Any non-zero marker is taken as present. The creator must match the type that was
            // written, or the following fields are misread.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        /**
         * Passes the migrations and an empty cleanup list to MigrationStep, then runs
         * api.updateData with it. After that every entry left in the list runs in order, even when
         * an earlier one fails. The first failure is thrown with later ones attached as
         * suppressed. If updateData itself throws, no cleanup runs.
         */
        @JvmStatic
        suspend fun runMigrations(migrations: List<*>, api: InitializerApi) {
            val cleanUps = ArrayList<suspend () -> Any?>()
            api.updateData(MigrationStep(migrations, cleanUps, null))
            var cleanUpFailure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    val failure = cleanUpFailure
                    if (failure == null) {
                        cleanUpFailure = e
                    } else {
                        failure.addSuppressed(e)
                    }
                }
            }
            val failure = cleanUpFailure
            if (failure != null) {
                throw failure
            }
        }

        // Replaces an identical exclusive span over the same range instead of stacking it.
        @JvmStatic
        fun setSpanReplacing(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            // Only spans of the same class with identical start, end and exclusive-exclusive flags
            // are removed. Overlapping spans or spans with other flags stay in place alongside the
            // new one.
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end
                    && builder.getSpanFlags(existing) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    builder.removeSpan(existing)
                }
            }
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Handles only the mirroring part of an EXIF orientation. Orientations 2 and 7 mirror
         * horizontally, 4 and 5 mirror vertically, and 1, 3, 6 and 8 need no mirror and are
         * returned as they are. Rotation for the same values is done by decodeRotatedBitmap. An
         * unknown value is logged and the bitmap returned unchanged.
         */
        @JvmStatic
        fun applyExifFlip(bitmap: Bitmap?, orientation: Int): Bitmap? {
            if (bitmap != null) {
                when (orientation) {
                    1, 3, 6, 8 -> {
                    }
                    2, 4, 5, 7 -> {
                        val width = bitmap.width
                        val height = bitmap.height
                        val matrix = Matrix()
                        when (orientation) {
                            // Scaling by -1 about the bitmap's centre mirrors it in place, so the
                            // flipped image keeps the same bounds.
                            2, 7 -> matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f)
                            4, 5 -> matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f)
                        }
                        val flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                        // When a new bitmap was produced, the input is recycled, so callers must
                        // use only the returned bitmap afterwards.
                        if (flipped != bitmap) {
                            bitmap.recycle()
                        }
                        return flipped
                    }
                    else -> {
                        Log.e("ImageUtils", "Unknown EXIF orientation: $orientation")
                        return bitmap
                    }
                }
            }
            return bitmap
        }

        /**
         * Compares byteCount bytes starting at aOffset in a and bOffset in b. A count of 0 returns
         * true. The caller must keep both ranges in bounds.
         */
        @JvmStatic
        fun rangeEquals(a: ByteArray, aOffset: Int, bOffset: Int, b: ByteArray, byteCount: Int): Boolean {
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        /**
         * Always returns a new IOException that keeps the cause. If reading the canonical path
         * fails, that failure is not propagated: a fixed note is appended to the message instead.
         */
        @JvmStatic
        fun describeInoperableFile(file: File, cause: IOException): IOException {
            val builder = StringBuilder("Inoperable file:")
            try {
                builder.append(" canonical[" + file.canonicalPath + "] freeSpace[" + file.freeSpace + "]")
            } catch (e: IOException) {
                builder.append(" failed to attach additional metadata")
            }
            return IOException(builder.toString(), cause)
        }

        /**
         * Every path, including a file with no parent, returns describeInoperableFile for the same
         * file and cause.
         */
        @JvmStatic
        fun inoperableFileException(file: File, cause: IOException): IOException {
            val parentFile = file.parentFile ?: return describeInoperableFile(file, cause)
            if (parentFile.exists()) {
                if (parentFile.isFile) {
                    if (parentFile.canRead()) {
                        if (parentFile.canWrite()) {
                            return describeInoperableFile(file, cause)
                        }
                        return describeInoperableFile(file, cause)
                    }
                    if (parentFile.canWrite()) {
                        return describeInoperableFile(file, cause)
                    }
                    return describeInoperableFile(file, cause)
                }
                if (parentFile.canRead()) {
                    if (parentFile.canWrite()) {
                        return describeInoperableFile(file, cause)
                    }
                    return describeInoperableFile(file, cause)
                }
                if (parentFile.canWrite()) {
                    return describeInoperableFile(file, cause)
                }
                return describeInoperableFile(file, cause)
            }
            return describeInoperableFile(file, cause)
        }

        @JvmStatic
        fun registerPlugins(engine: FlutterEngine) {
            val registry = engine.plugins
            // The registry is keyed by plugin class, so each plugin is added only once however
            // often this runs.
            if (!registry.has(AppUpdatePlugin::class.java)) {
                registry.add(AppUpdatePlugin())
            }
            if (!registry.has(AudioPlugin::class.java)) {
                registry.add(AudioPlugin())
            }
            if (!registry.has(BackupPlugin::class.java)) {
                registry.add(BackupPlugin())
            }
            if (!registry.has(ClipboardPlugin::class.java)) {
                registry.add(ClipboardPlugin())
            }
            if (!registry.has(CloudSourcesPlugin::class.java)) {
                registry.add(CloudSourcesPlugin())
            }
            if (!registry.has(CustomSpeechPlugin::class.java)) {
                registry.add(CustomSpeechPlugin())
            }
            if (!registry.has(DownloadPlugin::class.java)) {
                registry.add(DownloadPlugin())
            }
            if (!registry.has(ExportPlugin::class.java)) {
                registry.add(ExportPlugin())
            }
            if (!registry.has(FilePlugin::class.java)) {
                registry.add(FilePlugin())
            }
            if (!registry.has(FrameRatePlugin::class.java)) {
                registry.add(FrameRatePlugin())
            }
            if (!registry.has(GalleryPlugin::class.java)) {
                registry.add(GalleryPlugin())
            }
            if (!registry.has(HapticsPlugin::class.java)) {
                registry.add(HapticsPlugin())
            }
            if (!registry.has(ImportPlugin::class.java)) {
                registry.add(ImportPlugin())
            }
            if (!registry.has(LanDiscoveryPlugin::class.java)) {
                registry.add(LanDiscoveryPlugin())
            }
            if (!registry.has(LanReadingPlugin::class.java)) {
                registry.add(LanReadingPlugin())
            }
            if (!registry.has(LauncherPlugin::class.java)) {
                registry.add(LauncherPlugin())
            }
            if (!registry.has(LocalToolsPlugin::class.java)) {
                registry.add(LocalToolsPlugin())
            }
            if (!registry.has(NetworkStatusPlugin::class.java)) {
                registry.add(NetworkStatusPlugin())
            }
            if (!registry.has(NotificationPlugin::class.java)) {
                registry.add(NotificationPlugin())
            }
            if (!registry.has(PalettePlugin::class.java)) {
                registry.add(PalettePlugin())
            }
            if (!registry.has(PreferencesPlugin::class.java)) {
                registry.add(PreferencesPlugin())
            }
            if (!registry.has(ReaderScreenPlugin::class.java)) {
                registry.add(ReaderScreenPlugin())
            }
            if (!registry.has(ReadingWidgetPlugin::class.java)) {
                registry.add(ReadingWidgetPlugin())
            }
            if (!registry.has(SpeechPlugin::class.java)) {
                registry.add(SpeechPlugin())
            }
            if (!registry.has(StoragePlugin::class.java)) {
                registry.add(StoragePlugin())
            }
            if (!registry.has(SystemSpeechPlugin::class.java)) {
                registry.add(SystemSpeechPlugin())
            }
            if (!registry.has(WidgetPlugin::class.java)) {
                registry.add(WidgetPlugin())
            }
        }

        // Moves each channel of `from` toward `to` by `fraction`.
        @JvmStatic
        fun blendColors(fraction: Float, from: Int, to: Int): Int {
            val red = ((Color.red(to) - Color.red(from)) * fraction + Color.red(from).toFloat()).toInt()
            val green = ((Color.green(to) - Color.green(from)) * fraction + Color.green(from).toFloat()).toInt()
            val blue = ((Color.blue(to) - Color.blue(from)) * fraction + Color.blue(from).toFloat()).toInt()
            return Color.rgb(red, green, blue)
        }

        // Weights `first` by `weight` and `second` by the remainder.
        @JvmStatic
        fun mixColors(weight: Float, first: Int, second: Int): Int {
            val redPart = Color.red(first) * weight
            val secondRed = Color.red(second).toFloat()
            val inverse = 1 - weight
            val greenPart = Color.green(first) * weight
            val green = (Color.green(second) * inverse + greenPart).toInt()
            val bluePart = Color.blue(first) * weight
            return Color.rgb((secondRed * inverse + redPart).toInt(), green, (Color.blue(second) * inverse + bluePart).toInt())
        }

        /**
         * All three flags must be true, and the extension check ignores case, so "Book.EPUB"
         * passes and "book.pdf" does not.
         */
        @JvmStatic
        fun canImport(name: String, allowed: Boolean, available: Boolean, confirmed: Boolean): Boolean {
            return allowed && available && confirmed && (name.endsWith(".txt", true) || name.endsWith(".epub", true))
        }

        /**
         * Resolves the segment against the chosen baseUrl to build the request URI. When the
         * representation has no cache key, the key is resolved against its first base URL instead.
         * The key can therefore differ from the request URI when baseUrl is a different entry. The
         * position and length come from the segment.
         */
        @JvmStatic
        fun buildDataSpec(period: Representation, baseUrl: String, segment: RangedUri, flags: Int): DataSpec {
            @Suppress("UNUSED_VARIABLE")
            val defaultHeaders: Map<*, *> = Collections.EMPTY_MAP
            val uri = UriUtil.resolveToUri(baseUrl, segment.referenceUri)
            val start = segment.start
            val length = segment.length
            val cacheKey = period.getCacheKey()
            val key = cacheKey
                ?: UriUtil.resolveToUri((period.baseUrls[0] as BaseUrl).url, segment.referenceUri).toString()
            Assertions.checkStateNotNull(uri, "The uri must be set.")
            return DataSpec(uri, 1, null, emptyMap(), start, length, key, flags)
        }

        /**
         * (offset or byteCount) is negative when either value is negative, since the sign bit
         * survives the OR. Comparing size - offset against byteCount avoids an overflowing sum.
         * For example, size 10, offset 8 and byteCount 3 throws, because 2 < 3.
         */
        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /**
         * Acts only when the widget's stored state is "pending", so a second call for the same id
         * returns false. commit writes synchronously, and check throws IllegalStateException if
         * the write fails, before any broadcast goes out. The broadcast is limited to this package
         * and carries the widget id.
         */
        @JvmStatic
        fun completeWidgetConfiguration(context: Context, appWidgetId: Int, confirmed: Boolean): Boolean {
            if (context.getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE)
                    .getString(appWidgetId.toString(), null) != "pending"
            ) {
                return false
            }
            check(
                context.getSharedPreferences("reading_widget_configuration", Context.MODE_PRIVATE).edit()
                    .putString(appWidgetId.toString(), if (confirmed) "confirmed" else "cancelled").commit()
            )
            context.sendBroadcast(
                Intent(context.packageName + ".WIDGET_CONFIGURED").setPackage(context.packageName)
                    .putExtra("appWidgetId", appWidgetId)
            )
            return true
        }

        /**
         * Decodes the first length bytes, throwing ParserException if they are not an image. The
         * orientation is read from the whole array. A missing or unparseable tag counts as 1.
         * Values 3 and 4 rotate 180 degrees, 5 and 8 rotate 270, and 6 and 7 rotate 90. Mirroring
         * is left to applyExifFlip.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decodeRotatedBitmap(byteArray: ByteArray, length: Int): Bitmap {
            val decoded: Bitmap = BitmapFactory.decodeByteArray(byteArray, 0, length, null)
                ?: throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
            val exif = ByteArrayInputStream(byteArray).use { stream -> ExifInterface(stream) }
            val orientationTag = exif.getExifAttribute("Orientation")
            val orientation: Int = if (orientationTag != null) {
                try {
                    orientationTag.getIntValue(exif.mExifByteOrder)
                } catch (e: NumberFormatException) {
                    1
                }
            } else {
                1
            }
            val rotationDegrees = when (orientation) {
                3, 4 -> 180
                5, 8 -> 270
                6, 7 -> 90
                else -> 0
            }
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                // The unrotated decode is not recycled, and unfiltered sampling is used.
                return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, false)
            }
            return decoded
        }

        // Escapes bytes as a quoted text literal; non-printable bytes become three-digit octal escapes.
        @JvmStatic
        fun escapeBytes(input: g_2): String {
            // The initial capacity equals the input size and grows as escapes add characters.
            val builder = StringBuilder(input.size())
            var i = 0
            while (i < input.size()) {
                val b = input.a(i).toInt()
                when (b) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        if (b >= 32 && b <= 126) {
                            builder.append(b.toChar())
                        } else {
                            builder.append('\\')
                            // The three digits come from bits 6 and 7, bits 3 to 5, and bits 0 to
                            // 2 of the value. For example, 200 (or -56 as a signed byte) becomes
                            // "\310", and 0 becomes "\000".
                            builder.append(((b ushr 6 and 3) + 48).toChar())
                            builder.append(((b ushr 3 and 7) + 48).toChar())
                            builder.append(((b and 7) + 48).toChar())
                        }
                    }
                }
                i++
            }
            return builder.toString()
        }

        /**
         * Reports 0 before API 31, which matches the older onPullDistance path that keeps no
         * readable distance.
         */
        @JvmStatic
        fun getDistance(effect: EdgeEffect): Float {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return effect.distance
            }
            return 0.0f
        }
    }
}
