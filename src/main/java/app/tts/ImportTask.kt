/*
 * Turns a Flutter MethodCall into one of many book-import, link, cloud-sync and reading
 * operations, chosen by the integer kind the task is built with. Running the task as a function
 * calls the matching private method with the call's arguments and a SyncContext, whose fields are
 * cast to the store each operation needs: the LinkStore for references and leases, BookRepository
 * instances for imports and opened entries, and shared preferences for sync settings. Reads that
 * claim a LinkStore lease give it back in a finally block, and cloud writes are checked against
 * fresh downloads before and after writing.
 */
package app.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.DocumentsContract
import io.flutter.plugin.common.MethodCall
import a.AppSettings.describeError
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import books.BookRepository
import app.imaging.SqlOperation.Companion.getBufferSizeFor
import app.imaging.SqlOperation.Companion.readFully

/**
 * Each instance is a no-argument function value, so it can be handed to whatever runs it; the
 * result goes back to the caller unchanged, whether a map, a path, a byte array or null.
 */
class ImportTask : () -> Any? {
  val kind: Int
  val state: SyncContext
  val args: MethodCall

  constructor(state: SyncContext, args: MethodCall, kind: Int) {
    this.kind = kind
    this.state = state
    this.args = args
  }

  /**
   * Same fields as the other constructor with the first two parameters swapped, so either argument
   * order builds an identical task.
   */
  constructor(args: MethodCall, state: SyncContext, kind: Int) {
    this.kind = kind
    this.args = args
    this.state = state
  }

  /**
   * Kinds 0 to 21 each name an operation; any other value, including a negative one, falls through
   * to readByteRange.
   */
  override fun invoke(): Any? {
    return when (kind) {
      0 -> releaseDocument(args, state)
      1 -> claimReference(args, state)
      2 -> releaseRead(args, state)
      3 -> verifyDestination(args, state)
      4 -> startCreateCopy(args, state)
      5 -> mapLocalFile(args, state)
      6 -> resolveToken(args, state)
      7 -> clearDirectorySource(args, state)
      8 -> deleteTemporaryFiles(args, state)
      9 -> describeImport(args, state)
      10 -> writeCloudSync(args, state)
      11 -> forgetEntry(args, state)
      12 -> exportRecoveryCopy(args, state)
      13 -> readText(args, state)
      14 -> convertToSource(args, state)
      15 -> deleteOriginal(args, state)
      16 -> setScanEnabled(args, state)
      17 -> setExtensions(args, state)
      18 -> scanFolder(args, state)
      19 -> scanFolderLinks(args, state)
      20 -> probeEncoding(args, state)
      21 -> readTextPage(args, state)
      else -> readByteRange(args, state)
    }
  }

  /**
   * Drops the link entry for the reference and saves the links before touching the grant, so the
   * entry is gone even if releasing the permission fails. The read grant is kept when it is the
   * folder tree saved under "tree" in "book_scan_folders", or when the store still reports the uri
   * as linked; a SecurityException from releasing is ignored. Every path returns null.
   */
  private fun releaseDocument(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val handle = args.argument("reference") as String? ?: ""
    val context = store.context as Context
    val links = store.readLinks()
    val entry = links.optJSONObject(handle) ?: return null
    links.remove(handle)
    store.writeLinks(links)
    val grant = entry.optString("grant").takeIf { it.isNotEmpty() } ?: return null
    val uri = Uri.parse(grant) ?: return null
    val pickerTree = context.getSharedPreferences("book_scan_folders", Context.MODE_PRIVATE)
      .getString("tree", null)
    if (uri.toString() == pickerTree) return null
    if (!store.isLinked(uri)) try {
      context.contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } catch (_: SecurityException) {
    }
    return null
  }

  private fun claimReference(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val reference = args.argument("reference") as String? ?: ""
    val size = (args.argument("size") as Number?)?.toLong()
    val modified = (args.argument("modified") as Number?)?.toLong()
    // Size and modified arrive as any Number and are widened to Long; when absent they stay null,
    // and the optional purpose string is passed through as given.
    return store.claim(reference, size, modified, args.argument("purpose") as String?)
  }

  private fun releaseRead(args: MethodCall, state: SyncContext): Any? {
    (state.links as LinkStore).release(args.argument("lease") as String? ?: "")
    return null
  }

  /**
   * Claims the reference with no size or modification check, and the lease from the returned map
   * is released in finally, even when importResult throws.
   */
  private fun verifyDestination(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val files = state.imports as BookRepository
    val destination = store.claim(args.argument("reference") as String? ?: "", null, null, null)
    return try {
      FormatLimits(files.root())
      val root = files.root()
      val activity = state.context as Activity
      val recycle = files.root()
      val name = args.argument("name") as String? ?: ""
      if (destination["descriptor"] is Int) {
        val descriptor = destination["descriptor"] as Int
        val size = destination["size"] as Long
      } else {
        File(destination["path"] as String).length()
      }
      FormatLimits.importResult(name)
    } finally {
      store.release(destination["lease"] as String)
    }
  }

  private fun startCreateCopy(args: MethodCall, state: SyncContext): Any? {
    val records = state.opens as BookRepository
    val id = args.argument("id") as String? ?: ""
    // Only a Boolean true counts as a retry; a missing value, a string or a number all take the
    // persisted-grant branch.
    val retry = args.argument<Any>("copy") == true
    val store = state.links as LinkStore
    val imports = state.imports as BookRepository
    val entry = records.entry(id)
    val name = records.displayName(entry)
    // A retry registers the entry's uri for copying, with a buffer size derived from the display
    // name; otherwise a persisted grant is required and the uri and grant are registered as a link
    // reference that is returned with the name.
    return if (retry) {
      ((imports.store as Lazy<*>).value as FileImportManager).registerSelection(entry.uri, name, getBufferSizeFor(name))
    } else {
      val grant = records.persistedSource(entry) ?: throw IllegalStateException("文件应用只提供了临时读取权限，请重新选择原文件，或选择「复制到应用」")
      mapOf("name" to name, "reference" to store.register(grant.uri, grant.grant))
    }
  }

  private fun mapLocalFile(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val path = args.argument("path") as String? ?: ""
    return store.register(Uri.fromFile(state.resolveFile(path)), null)
  }

  /**
   * Any failure while staging the token is rethrown as IllegalArgumentException with the
   * describeError message, keeping the original exception as the cause.
   */
  private fun resolveToken(args: MethodCall, state: SyncContext): Any? {
    return try {
      val provider = ((state.imports as BookRepository).store as Lazy<*>).value as FileImportManager
      provider.stageImport(args.argument("token") as String? ?: "")
    } catch (exception: Exception) {
      throw IllegalArgumentException(describeError(exception), exception)
    }
  }

  private fun clearDirectorySource(args: MethodCall, state: SyncContext): Any? {
    val helper = state.helper as ImportFormats
    val token = args.argument("token") as String?
    return null
  }

  /**
   * Paths are checked one at a time, so a rejected path stops the loop after earlier valid files
   * have already been deleted.
   */
  private fun deleteTemporaryFiles(args: MethodCall, state: SyncContext): Any? {
    val paths = args.argument("paths") as List<String>? ?: emptyList()
    paths.distinct().forEach { child ->
      val cacheDirectory = state.cacheFile as File
      val imports = state.imports as BookRepository
      // The shared directory counts only when its lazy source is already initialized, so this
      // check never forces it to be created.
      val sharedDirectory = if ((imports.source as Lazy<*>).isInitialized()) imports.root() else null
      // Paths are canonicalised and their parent must equal the directory exactly:
      // "cache/import-1.source" passes, but "cache/sub/import-1.source" is rejected.
      val file = File(child).canonicalFile
      val inCacheDirectory = file.parentFile == cacheDirectory.canonicalFile
      // Import sources may sit in the picker root or in the shared import directory
      val importManaged = file.name.startsWith("import-") &&
        file.name.endsWith(".source") &&
        (inCacheDirectory || sharedDirectory != null && file.parentFile == sharedDirectory.canonicalFile)
      val artworkManaged = inCacheDirectory &&
        file.name.startsWith("artwork-") &&
        file.name.endsWith(".image")
      require(importManaged || artworkManaged) { "文件路径无效" }
      // A missing file is skipped, while an existing one must be a regular file that deletes
      // successfully, or IllegalStateException is thrown.
      if (file.exists()) check(file.isFile && file.delete()) { "清理临时文件失败" }
    }
    val provider = state.imports as BookRepository
    if ((provider.source as Lazy<*>).isInitialized()) {
      val registry = (provider.store as Lazy<*>).value as FileImportManager
      val tokens = args.argument("tokens") as List<String>? ?: emptyList()
      // Token removal holds the registry lock so it cannot interleave with other code that
      // synchronizes on the same manager.
      synchronized(registry) { tokens.forEach { registry.selections.remove(it) } }
    }
    return null
  }

  private fun describeImport(args: MethodCall, state: SyncContext): Any? {
    val file = state.resolveFile(args.argument("path") as String? ?: "")
    val repository = state.imports as BookRepository
    // Files in the shared import root are described against that root; anything else, including
    // when the root was never initialized, uses the cache directory.
    val destination = if ((repository.source as Lazy<*>).isInitialized() && file.parentFile == repository.root().canonicalFile) repository.root() else state.cacheFile as File
    FormatLimits(destination)
    val activity = state.context as Activity
    return FormatLimits.importResult(args.argument("name") as String? ?: "")
  }

  private fun writeCloudSync(args: MethodCall, state: SyncContext): Any? {
    val prefs = state.prefs as SharedPreferences
    val syncUri = prefs.getString("sync_uri", null)?.let(Uri::parse) ?: error("请先选择云同步文件")
    val context = state.context as Activity
    val temporary = state.cacheFile as File
    if (!state.supportsWrite(syncUri)) throw IllegalArgumentException("所选云文档不支持写入，请换一个文件")
    val local = state.resolveBookFile(args.argument("path") as String? ?: "")
    val reported = state.resolveBookFile(args.argument("expectedPath") as String? ?: "")
    val size = local.length()
    // 268_435_456 is 256 MiB; an empty local file is rejected as well as an oversized one.
    if (size !in 1L..268_435_456L) throw IllegalArgumentException("同步文件过大")
    // Downloads the current cloud file and compares it with expectedPath, so a remote change since
    // the last sync aborts the write before anything is overwritten.
    val before = File(temporary, "cloud-check.wenku8sync").also { state.copyUriToFile(syncUri, it, 268_435_456L) }
    check(SyncContext.sameContent(reported, before)) { "云端文件已发生变化，请重新同步" }
    // Both the old cloud content and the new content are saved to sync-recovery before writing,
    // which exportRecoveryCopy can later hand back.
    File(context.filesDir, "sync-recovery").apply { mkdirs() }.let { directory ->
      reported.copyTo(File(directory, "cloud-before.wenku8sync"), overwrite = true)
      local.copyTo(File(directory, "cloud-next.wenku8sync"), overwrite = true)
    }
    // Mode "rwt" opens for read-write and truncates, so the cloud document is fully replaced
    // rather than partly overwritten.
    val descriptor = context.contentResolver.openFileDescriptor(syncUri, "rwt") ?: error("无法写入云端文件，恢复副本已保留")
    descriptor.use { file ->
      FileOutputStream(file.fileDescriptor).use { output ->
        local.inputStream().use { input -> input.copyTo(output) }
        output.flush()
      }
    }
    // Downloads the cloud file again after writing; a mismatch with the local file leaves the
    // recovery copies in place and raises an error.
    val after = File(temporary, "cloud-after.wenku8sync").also { state.copyUriToFile(syncUri, it, 268_435_456L) }
    check(SyncContext.sameContent(local, after)) { "云端写入未完整确认，恢复副本已保留" }
    // commit() is used so the flag is written synchronously and a failed save raises an error
    // instead of returning true.
    check(prefs.edit().putBoolean("sync_new", false).commit())
    return true
  }

  private fun forgetEntry(args: MethodCall, state: SyncContext): Any? {
    val repository = state.opens as BookRepository
    val id = args.argument("id") as String? ?: ""
    val linkedStore = state.links as LinkStore
    // Removal happens under the repository lock; an unknown id returns null from the map and
    // nothing else is done.
    val entry = synchronized(repository) { (repository.store as LinkedHashMap<String, Request>).remove(id) }
    // The read grant is released only for a finished entry whose uri no stored link still uses.
    if (entry != null && entry.done && !linkedStore.isLinked(entry.uri)) {
      try {
        (repository.source as Context).contentResolver.releasePersistableUriPermission(
          entry.uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION,
        )
      } catch (_: SecurityException) {
      }
    }
    return null
  }

  private fun exportRecoveryCopy(args: MethodCall, state: SyncContext): Any? {
    val which = args.argument("which") as String?
    require(setOf("before", "next").contains(which))
    val recovery = File((state.context as Activity).filesDir, "sync-recovery/cloud-$which.wenku8sync")
    if (!recovery.isFile) return null
    // Every export reuses one cache file name, so each call overwrites the previous export.
    val target = File(state.cacheFile as File, "recovery.wenku8sync")
    recovery.copyTo(target, overwrite = true)
    return target.path
  }

  private fun readText(args: MethodCall, state: SyncContext): Any? {
    val source = state.resolveFile(args.argument("path") as String? ?: "")
    // 40L shl 20 is 41,943,040 bytes, the 40 MiB limit; the whole file is then read into memory.
    require(source.length() <= 40L shl 20) { "单本 TXT 不能超过 40 MiB" }
    val bytes = source.readBytes()
    val requested = args.argument("encoding") as String? ?: "auto"
    val charset = TextEncodingDetector.detectCharset(bytes, requested)
    val buffer = ByteBuffer.wrap(bytes)
    // Malformed or unmappable bytes raise an exception instead of being replaced, and a leading
    // byte-order mark is stripped from the text.
    return try {
      charset.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(buffer)
        .toString()
        .removePrefix("\uFEFF")
    } catch (exception: CharacterCodingException) {
      // A second guess is made only when the encoding was "auto" and detection picked UTF-8; any
      // other failure propagates.
      if (requested != "auto" || charset != Charsets.UTF_8) throw exception
      // Guess again from the bytes around the failing position
      val start = buffer.position() - 16 * 1024
      // The window begins 16 KiB before the buffer position where decoding stopped, clamped to 0,
      // and spans at most 64 KiB: stopping at byte 100,000 gives start 83,616; stopping at byte
      // 5,000 gives start 0.
      val detected = TextEncodingDetector.guessCharset(bytes, if (start >= 0) start else 0, minOf(64 * 1024, bytes.size - (if (start >= 0) start else 0)))
      (buffer as Buffer).rewind()
      detected.newDecoder()
        .onMalformedInput(CodingErrorAction.REPORT)
        .onUnmappableCharacter(CodingErrorAction.REPORT)
        .decode(buffer)
        .toString()
        .removePrefix("\uFEFF")
    }
  }

  private fun convertToSource(args: MethodCall, state: SyncContext): Any? {
    val source = state.resolveFile(args.argument("path") as String? ?: "")
    val repository = state.imports as BookRepository
    val destination = if ((repository.source as Lazy<*>).isInitialized() && source.parentFile == repository.root().canonicalFile) {
      repository.root()
    } else {
      state.cacheFile as File
    }
    // The import-*.source name in the shared root or cache matches the pattern
    // deleteTemporaryFiles accepts for cleanup.
    val temporary = File.createTempFile("import-", ".source", destination)
    return try {
      TextEncodingDetector.convertFile(source, temporary, args.argument("encoding") as String? ?: "auto")
      temporary.path
    } catch (exception: Exception) {
      // The partial output is deleted before rethrowing; decoding failures become an
      // IllegalStateException about the TXT encoding, and all other failures become
      // IllegalArgumentException.
      temporary.delete()
      if (exception is CharacterCodingException) {
        error("文本编码无法识别，请在书库设置选择正确的 TXT 编码后重试")
      }
      throw IllegalArgumentException(describeError(exception), exception)
    }
  }

  private fun deleteOriginal(args: MethodCall, state: SyncContext): Any? {
    val repository = state.opens as BookRepository
    val id = args.argument("id") as String? ?: ""
    val path = args.argument("path") as String? ?: ""
    val context = repository.source as Context
    val document = try {
      val entry = repository.entry(id)
      val uri = entry.uri
      if (!repository.canDelete(entry, repository.displayName(entry))) throw IllegalStateException("来源未授予删除权限，原文件未删除")
      val file = File(path).canonicalFile
      val app = File(context.applicationInfo.dataDir).canonicalFile
      // The copy must sit inside the app's data directory, be named "original", and have a
      // book.json next to it before the source is compared.
      if (!file.path.startsWith(app.path + File.separator) || file.name != "original" || !File(file.parentFile, "book.json").isFile) {
        throw IllegalStateException("书库副本尚未确认，原文件未删除")
      }
      val input = context.contentResolver.openInputStream(uri) ?: throw IllegalStateException("无法核对原文件，原文件未删除")
      input.use { original ->
        FileInputStream(file).use { copy ->
          // Both streams must be non-empty and equal byte for byte
          val expected = ByteArray(65536)
          val actual = ByteArray(65536)
          // matched records that at least one non-empty chunk agreed, so two empty streams never
          // count as identical.
          var matched = false
          var identical = false
          // A pass succeeds only when both reads return 0 after earlier matches: a 100,000-byte
          // file matches chunks of 65,536 and 34,464 bytes, then both return 0. Different counts
          // or differing bytes end the loop with identical false.
          while (true) {
            val count = readFully(original, expected)
            if (count != readFully(copy, actual)) break
            if (count == 0) {
              identical = matched
              break
            }
            if ((0 until count).any { expected[it] != actual[it] }) break
            matched = true
          }
          check(identical) { "原文件已变化或副本不完整，原文件未删除" }
        }
      }
      uri
    } catch (exception: Exception) {
      // Every failure before deletion reports "move_not_deleted", keeping the checker's message
      // when it has one.
      throw SpeechException("move_not_deleted", exception.message ?: "未通过核对，原文件未删除")
    }
    val deleted = try {
      DocumentsContract.deleteDocument(context.contentResolver, document)
    } catch (_: Exception) {
      // An exception from deleteDocument leaves the outcome unknown, so it is reported separately
      // as "move_unconfirmed".
      throw SpeechException("move_unconfirmed", "已导入书库，但未能确认原文件是否删除")
    }
    if (!deleted) throw SpeechException("move_not_deleted", "来源未完成删除，原文件未删除")
    return null
  }

  private fun setScanEnabled(args: MethodCall, state: SyncContext): Any? {
    val helper = state.helper as ImportFormats
    val enabled = args.argument<Any>("value") == true
    return null
  }

  private fun setExtensions(args: MethodCall, state: SyncContext): Any? {
    val helper = state.helper as ImportFormats
    val extensions = args.argument("extensions") as List<String>? ?: emptyList()
    // Replaces the whole format set, which removes duplicates; a missing list clears it.
    helper.formats = extensions.toMutableSet()
    return null
  }

  /**
   * After casting its inputs, it ends by throwing UnsupportedOperationException.
   */
  private fun scanFolder(args: MethodCall, state: SyncContext): Any? {
    val helper = state.helper as ImportFormats
    val token = args.argument("token") as String?
    val directory = (state.imports as BookRepository).root()
    throw UnsupportedOperationException("当前版本不支持文件夹扫描，请改用单本导入")
  }

  private fun scanFolderLinks(args: MethodCall, state: SyncContext): Any? {
    val helper = state.helper as ImportFormats
    val token = args.argument("token") as String?
    val links = state.links as LinkStore
    val directory = (state.imports as BookRepository).root()
    throw UnsupportedOperationException("当前版本不支持文件夹扫描，请改用单本导入")
  }

  private fun probeEncoding(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val reference = args.argument("reference") as String? ?: ""
    val encoding = args.argument("encoding") as String? ?: "auto"
    // Probing claims the reference with no size or modification check and begins at offset 0 with
    // the requested encoding, defaulting to "auto".
    return store.read(reference, null, null, FileInfoFunction(0, encoding, reference)) as Map<*, *>
  }

  private fun readTextPage(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val reference = args.argument("reference") as String? ?: ""
    val encoding = args.argument("encoding") as String? ?: "UTF-8"
    // Offset, size and modified are required; a missing one throws NullPointerException at the !!
    // before the store is read.
    val offset = (args.argument<Any>("offset")!! as Number).toLong()
    val size = (args.argument<Any>("size")!! as Number).toLong()
    val modified = (args.argument<Any>("modified")!! as Number).toLong()
    // Unlike probeEncoding, the encoding defaults to "UTF-8", and size and modified are passed to
    // the store with the read.
    return store.read(reference, size, modified, TextPageReader(encoding, offset)) as Map<*, *>
  }

  private fun readByteRange(args: MethodCall, state: SyncContext): Any? {
    val store = state.links as LinkStore
    val reference = args.argument("reference") as String? ?: ""
    val offset = (args.argument<Any>("offset")!! as Number).toLong()
    val size = (args.argument<Any>("size")!! as Number).toLong()
    val modified = (args.argument<Any>("modified")!! as Number).toLong()
    // Reads bytes from the given offset through the store under the same size and modified values,
    // and returns the raw array.
    return store.read(reference, size, modified, ChunkReader(offset)) as ByteArray
  }
}
