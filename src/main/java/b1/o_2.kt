/*
 * Exposes one class that implements several small media-playback and UI callback interfaces, plus
 * static helpers for load-error policy, codec creation and native-library lookup inside APK files.
 * Most interface methods are fixed answers, such as an always-empty chunk iterator, a menu
 * callback that ignores events and an extractor output that drops every sample. The `kind` field
 * changes the behaviour of a few methods. The codec path goes from `createAdapter` through
 * `createCodec` to a started `SynchronousMediaCodecAdapter`. The APK helpers share
 * `sourceDirectories`, so base and split APKs are searched in the same order. `decode` and
 * `encode` turn a string list into Base64 text and back using Java serialization.
 */
package b1

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Trace
import android.util.Base64
import com.getkeepsafe.relinker.ReLinkerInstance
import com.getkeepsafe.relinker.ZipFileInZipEntry
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectOutputStream
import java.util.regex.Pattern
import java.util.zip.ZipFile

import androidx.media3.common.ParserException
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.util.SntpClient
import io.flutter.plugins.sharedpreferences.StringListObjectInputStream

/**
 * Shared implementation behind several small interfaces; [kind] selects the variant
 * for the methods whose behaviour differs.
 */
class o_2 : c0.p_2, MediaCodecUtil.MediaCodecListCompat, MediaCodecAdapter.Factory, MenuPresenter.Callback, i0.m_2, Loader.Loadable, MediaChunkIterator, p0.e_2, ExtractorOutput {

  /**
   * Variant selector. The no-argument constructor uses 4, and 8 or 21 change the behaviour of
   * decode, encode, seekMap, endTracks and track.
   */
  @JvmField
  val kind: Int

  constructor(kind: Int) {
    this.kind = kind
  }

  constructor(kind: Int, owner: Any?) {
    this.kind = kind
  }

  constructor() {
    this.kind = 4
    m.e_2(0)
    m.g_2()
  }

  private fun E(seekMap: SeekMap?) {}

  private fun y() {}

  /**
   * Maps 7 to 6 and every other input to 3.
   */
  fun B(value: Int): Int {
    if (value == 7) {
      return 6
    }
    return 3
  }

  /**
   * The iterator never holds a chunk, because next() always returns false, so both time accessors
   * throw.
   */
  override fun getChunkStartTimeUs(): Long {
    throw NoSuchElementException()
  }

  @Throws(IOException::class)
  override fun load() {
    // The loader lock lets only one caller at a time through the check and the write. The value
    // lock guards isInitialized and elapsedRealtimeOffsetMs, and loadNtpTimeOffsetMs runs outside
    // it. Once isInitialized is set, later calls return at once.
    synchronized(SntpClient.loaderLock) {
      val lock = SntpClient.valueLock
      synchronized(lock) {
        if (SntpClient.isInitialized) {
          return
        }
      }
      // The network query runs while holding only the loader lock, so the value lock stays free
      // during it.
      val time = SntpClient.loadNtpTimeOffsetMs()
      synchronized(lock) {
        SntpClient.elapsedRealtimeOffsetMs = time
        SntpClient.isInitialized = true
      }
    }
  }

  override fun onCloseMenu(menu: MenuBuilder?, closing: Boolean) {}

  /**
   * Passes straight through to the platform's static codec list, using the index range that
   * getCodecCount reports.
   */
  override fun getCodecInfoAt(index: Int): MediaCodecInfo {
    return MediaCodecList.getCodecInfoAt(index)
  }

  override fun e(value: c0.l?, source: c0.i_2?): l0.p_2 {
    return c0.o_2(value, source)
  }

  /**
   * Returns the input unchanged, for example 5000 maps to 5000.
   */
  override fun f(time: Long): Long {
    return time
  }

  override fun isFeatureRequired(name: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
    return false
  }

  override fun getCodecCount(): Int {
    return MediaCodecList.getCodecCount()
  }

  override fun cancelLoad() {}

  override fun getChunkEndTimeUs(): Long {
    throw NoSuchElementException()
  }

  /**
   * Kind 21 rejects seek maps, and every other kind accepts and ignores them.
   */
  override fun seekMap(seekMap: SeekMap?) {
    when (kind) {
      21 -> throw UnsupportedOperationException()
      else -> return
    }
  }

  @Throws(IOException::class)
  override fun createAdapter(configuration: MediaCodecAdapter.Configuration): MediaCodecAdapter {
    // Stays null if createCodec throws, so the catch blocks release only a codec that was actually
    // created.
    var codec: MediaCodec? = null
    try {
      codec = createCodec(configuration)
      Trace.beginSection("configureCodec")
      // A flags value of 0 configures the codec as a decoder rather than an encoder.
      codec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0)
      Trace.endSection()
      Trace.beginSection("startCodec")
      codec.start()
      Trace.endSection()
      return SynchronousMediaCodecAdapter(codec)
    } catch (e: IOException) {
      // Release the codec so a failed configure or start does not leak it, then rethrow the same
      // exception to the caller.
      codec?.release()
      throw e
    } catch (e: RuntimeException) {
      codec?.release()
      throw e
    }
  }

  override fun endTracks() {
    when (kind) {
      21 -> throw UnsupportedOperationException()
      else -> return
    }
  }

  override fun n() {}

  override fun next(): Boolean {
    return false
  }

  override fun o() {}

  override fun isFeatureSupported(name: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean {
    // Reports true only for the secure-playback feature on video/avc, for example
    // ("secure-playback", "video/avc") gives true and ("secure-playback", "video/hevc") gives
    // false.
    return "secure-playback" == name && "video/avc" == mimeType
  }

  override fun q(): l0.p_2 {
    return c0.o_2(c0.l.l, null)
  }

  override fun secureDecodersExplicit(): Boolean {
    return false
  }

  override fun onOpenSubMenu(menu: MenuBuilder?): Boolean {
    return false
  }

  /**
   * Outside kind 21, each call returns a new output that accepts and drops samples, so extracted
   * tracks are parsed but never kept.
   */
  override fun track(id: Int, type: Int): TrackOutput {
    return when (kind) {
      21 -> throw UnsupportedOperationException()
      else -> DiscardingTrackOutput()
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun decode(encoded: String): List<String> {
    return when (kind) {
      // Kind 8 casts the whole deserialized object without checking its elements and wraps stream
      // or class errors in RuntimeException.
      8 -> try {
        val decoded = StringListObjectInputStream(ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT))).readObject()
        decoded as List<String>
      } catch (e: IOException) {
        throw RuntimeException(e)
      } catch (e: ClassNotFoundException) {
        throw RuntimeException(e)
      }
      else -> {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        val decoded = StringListObjectInputStream(ByteArrayInputStream(bytes)).readObject()
        // Other kinds keep only String elements, so a stored list ["a", 1, "b"] decodes to ["a",
        // "b"].
        val items = decoded as List<*>
        val strings = ArrayList<String>()
        for (item in items) {
          if (item is String) {
            strings.add(item)
          }
        }
        strings
      }
    }
  }

  fun encode(list: List<*>): String {
    return when (kind) {
      // Both branches produce identical text, and kind 8 only differs in wrapping IOException in
      // RuntimeException.
      8 -> try {
        val stream = ByteArrayOutputStream()
        val objectStream = ObjectOutputStream(stream)
        objectStream.writeObject(list)
        objectStream.flush()
        // Base64.DEFAULT's output contains line breaks; decode reads it with the same flag.
        Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
      } catch (e: IOException) {
        throw RuntimeException(e)
      }
      else -> {
        val stream = ByteArrayOutputStream()
        val objectStream = ObjectOutputStream(stream)
        objectStream.writeObject(list)
        objectStream.flush()
        Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
      }
    }
  }

  companion object {

    @JvmStatic
    fun getFallbackSelectionFor(fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions, loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): LoadErrorHandlingPolicy.FallbackSelection? {
      // Every error seen here must be an IOException, or the cast throws.
      val exception = loadErrorInfo.exception as IOException
      if (exception is HttpDataSource.InvalidResponseCodeException) {
        val statusCode = exception.responseCode
        // Only these HTTP status codes lead to a fallback, and every other failure returns null so
        // no fallback is taken.
        if ((statusCode == 403) || (statusCode == 404) || (statusCode == 410) ||
          (statusCode == 416) || (statusCode == 500) || (statusCode == 503)
        ) {
          // Fallback type 1 is preferred and excludes for 300000 ms (five minutes). Type 2 is
          // tried only when type 1 is unavailable and excludes for 60000 ms.
          if (fallbackOptions.isFallbackAvailable(1)) {
            return LoadErrorHandlingPolicy.FallbackSelection(300000L, 1)
          }
          if (fallbackOptions.isFallbackAvailable(2)) {
            return LoadErrorHandlingPolicy.FallbackSelection(60000L, 2)
          }
        }
      }
      return null
    }

    @JvmStatic
    fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
      var exception: Throwable? = loadErrorInfo.exception as IOException
      // These four exception types are returned the sentinel below right away, without a delay
      // being computed.
      if (exception !is ParserException &&
        exception !is FileNotFoundException &&
        exception !is HttpDataSource.CleartextNotPermittedException &&
        exception !is Loader.UnexpectedLoaderException
      ) {
        // Walk the cause chain looking for reason code 2008
        while (exception != null) {
          if (exception is DataSourceException && exception.reason == 2008) {
            return -9223372036854775807L
          }
          exception = exception.cause
        }
        // The delay grows by one second per failure and is capped at five seconds, so errorCount 1
        // gives 0, 3 gives 2000 and 7 gives 5000.
        return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000).toLong()
      }
      return -9223372036854775807L
    }

    @JvmStatic
    fun getSupportedAbis(context: Context, libName: String): Array<String> {
      val separatorChar = File.separatorChar
      // With '/' as separator and libName "libfoo.so", the entry "lib/arm64-v8a/libfoo.so" matches
      // and group 1 is "arm64-v8a", while "lib/x86/sub/libfoo.so" fails because the group cannot
      // contain a separator.
      val libPathPattern: Pattern = Pattern.compile(
        "lib" + separatorChar + "([^\\" + separatorChar + "]*)" + separatorChar + libName
      )
      // A set, so an ABI found in several APKs is listed once, and the returned order is not
      // defined.
      val matchingAbis = HashSet<String>()
      for (apkPath in sourceDirectories(context)) {
        val zipFile: ZipFile
        try {
          // An APK that cannot be opened is skipped.
          zipFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
        } catch (e: IOException) {
          continue
        }
        val zipEntries = zipFile.entries()
        while (zipEntries.hasMoreElements()) {
          val matcher = libPathPattern.matcher(zipEntries.nextElement().name)
          // matches() requires the whole entry name to fit the pattern, not only a part of it.
          if (matcher.matches()) {
            matchingAbis.add(matcher.group(1))
          }
        }
        zipFile.close()
      }
      return matchingAbis.toTypedArray()
    }

    @JvmStatic
    fun sourceDirectories(context: Context): Array<String?> {
      val appInfo = context.applicationInfo
      val splitSourceDirs = appInfo.splitSourceDirs
      if (splitSourceDirs != null && splitSourceDirs.size != 0) {
        val sourceDirs = arrayOfNulls<String>(splitSourceDirs.size + 1)
        sourceDirs[0] = appInfo.sourceDir
        System.arraycopy(splitSourceDirs, 0, sourceDirs, 1, splitSourceDirs.size)
        return sourceDirs
      }
      return arrayOf<String?>(appInfo.sourceDir)
    }

    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
      if (closeable != null) {
        try {
          closeable.close()
        } catch (ioe: IOException) {
        }
      }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createCodec(configuration: MediaCodecAdapter.Configuration): MediaCodec {
      val name = configuration.codecInfo.name
      // The trace section name includes the codec name so each creation can be told apart in a
      // trace.
      Trace.beginSection("createCodec:" + name)
      val codec = MediaCodec.createByCodecName(name)
      Trace.endSection()
      return codec
    }

    @JvmStatic
    fun findApkWithLibrary(context: Context, supportedAbis: Array<String>, libName: String, logger: ReLinkerInstance): ZipFileInZipEntry? {
      for (apkPath in sourceDirectories(context)) {
        var zipFile: ZipFile? = null
        // Opening the APK may fail transiently, so it is retried a few times
        for (attempt in 0 until 5) {
          try {
            zipFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
          } catch (e: IOException) {
            continue
          }
          break
        }
        // An APK that could not be opened in five attempts is skipped.
        if (zipFile != null) {
          for (attempt in 0 until 5) {
            for (supportedAbi in supportedAbis) {
              val separatorChar = File.separatorChar
              val entryName = "lib" + separatorChar + supportedAbi + separatorChar + libName
              logger.log("Looking for %s in APK %s...", entryName, apkPath)
              val entry = zipFile.getEntry(entryName)
              if (entry != null) {
                val result = ZipFileInZipEntry()
                result.zipFile = zipFile
                result.zipEntry = entry
                return result
              }
            }
          }
          try {
            // The APK held no match, so it is closed here and a close error is ignored.
            zipFile.close()
          } catch (e: IOException) {
          }
        }
      }
      return null
    }
  }

}
