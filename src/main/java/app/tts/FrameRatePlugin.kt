/*
 * Connects a Flutter method channel to the Android display so Dart can read refresh-rate details
 * and save a preferred rate. Engine attachment creates the channel and keeps the application
 * context. Activity attachment stores the activity and registers a display listener on the main
 * looper, and both detach paths unregister it. The info and set calls need an attached activity,
 * because the display and window are read from it. Set saves the target to shared preferences,
 * then returns the same map that info builds. Display events and notifyChanged send a changed call
 * so Dart can query again.
 */
package app.tts

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Display
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.math.abs
import org.dalvalor.wenku8_flutter.ReaderActivity
import settings.AppSettings

class FrameRatePlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
    DisplayManager.DisplayListener {

    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    /**
     * This is null whenever no activity is attached, and currentDisplay and displayInfo then throw
     * an error that onMethodCall reports to Dart.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "org.dalvalor.wenku8/frame_rate")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.unregisterDisplayListener(this)
        activity = null
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.registerDisplayListener(this, Handler(Looper.getMainLooper()))
    }

    /**
     * A configuration change is handled as a full detach followed by a fresh attach, so the
     * display listener is unregistered and registered again rather than kept.
     */
    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)
    override fun onDetachedFromActivity() {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        displayManager.unregisterDisplayListener(this)
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "info" -> result.success(displayInfo())
                "set" -> {
                    // A missing target argument throws here and reaches Dart as a frame_rate
                    // error. Any numeric type is accepted and narrowed to Float.
                    val target = (call.argument<Number>("target")
                        ?: error("请选择帧率")).toFloat()
                    val current = currentDisplay()
                    val currentInfo = current.mode.toInfo()
                    val supportedModes = current.supportedModes.map { it.toInfo() }
                    // The candidates come from the current mode and the supported modes. A target
                    // passes when it is within half a hertz of one of them: with 120 listed, 119.8
                    // passes (difference 0.2) but 119.4 fails (difference 0.6).
                    val rates = AppSettings.supportedRates(currentInfo, supportedModes)
                    // 0 与 -1 不需要校验，其余目标必须接近某个受支持的刷新率
                    require(target == 0f || target == -1f || (target.isFinite() &&
                        rates.any { abs(it.toFloat() - target) < 0.5f })) {
                        "当前屏幕不支持此刷新率，请重新选择"
                    }
                    // commit() writes synchronously and returns false on failure, which check
                    // turns into an error instead of replying with a value that was not stored.
                    check(context.getSharedPreferences("frame_rate_settings", Context.MODE_PRIVATE)
                        .edit().putFloat("target", target).commit()) { "帧率设置未保存，请重试" }
                    // The reply reads the target back from preferences, so Dart receives the
                    // stored value together with fresh display state.
                    result.success(displayInfo())
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // Every exception, including the require and check failures above, becomes one
            // frame_rate error carrying its message, with a fallback text when the message is
            // null.
            result.error("frame_rate", e.message ?: "刷新率信息读取失败", null)
        }
    }

    /**
     * On API 30 and later the activity's own display is used. Older versions fall back to the
     * window manager's default display.
     */
    private fun currentDisplay(): Display =
        activity?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) window.display
            else window.windowManager.defaultDisplay
        } ?: error("请在文库页面调整帧率")

    private fun displayInfo(): Map<String, Any?> {
        val display = currentDisplay()
        val mode = display.mode.toInfo()
        val modes = display.supportedModes.map { it.toInfo() }
        val prefs = context.getSharedPreferences("frame_rate_settings", Context.MODE_PRIVATE)
        // This is 0 when no target has ever been saved.
        val target = prefs.getFloat("target", 0f)
        // The result may be null, and the map then reports a selected mode id of 0 and a selected
        // rate of 0.
        val renderer = AppSettings.selectRate(Build.VERSION.SDK_INT, mode, modes, target)
        val window = activity?.window ?: error("请在文库页面调整帧率")
        val attributes = window.attributes
        // This prefers the rate of the mode whose id matches the window's preferredDisplayModeId.
        // When no mode matches, for example when the id is 0, the window's preferredRefreshRate is
        // used.
        val requestedRate = modes.firstOrNull { it.id == attributes.preferredDisplayModeId }?.rate
            ?: attributes.preferredRefreshRate
        // The reader fields are null unless the activity is a ReaderActivity with a controller,
        // and requestStatusAvailable tells Dart which case applies.
        val readerController = (activity as? ReaderActivity)?.readerController
        val readerState = readerController?.computeState()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return mapOf(
            "target" to target.toDouble(),
            "current" to display.refreshRate.toDouble(),
            "currentModeId" to mode.id,
            "currentModeRate" to mode.rate.toDouble(),
            "selectedModeId" to (renderer?.modeId ?: 0),
            "selectedRate" to (renderer?.rate ?: 0f).toDouble(),
            "requestStatusAvailable" to (readerState != null),
            "requestedModeId" to attributes.preferredDisplayModeId,
            "requestedRate" to requestedRate.toDouble(),
            "controllerActive" to readerState?.active,
            "windowFocused" to window.decorView.hasWindowFocus(),
            "surfaceCount" to readerState?.surfaceCount,
            "submittedSurfaceCount" to readerState?.submittedSurfaceCount,
            "surfaceRequestedRate" to readerState?.surfaceRate?.toDouble(),
            "surfaceRequestState" to readerState?.surfaceState,
            "surfaceRequestError" to readerState?.surfaceError,
            "viewRequestedRate" to readerState?.viewRate?.toDouble(),
            "powerSaveMode" to powerManager.isPowerSaveMode,
            "thermalStatus" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Thermal status is only read on API 29 and later, so older versions send null.
                powerManager.currentThermalStatus
            } else null,
            "rates" to AppSettings.supportedRates(mode, modes).map { it.toFloat().toDouble() },
        )
    }

    /**
     * Tells the Dart side that the reader's frame-rate state changed (callbacks.ReaderCallbacks).
     */
    fun notifyChanged() = channel.invokeMethod("changed", null)

    /**
     * Added and removed displays notify without a check, while changed events are filtered to the
     * activity's display.
     */
    override fun onDisplayAdded(displayId: Int) = channel.invokeMethod("changed", null)
    override fun onDisplayRemoved(displayId: Int) = channel.invokeMethod("changed", null)
    /**
     * runCatching turns a failure to read the display into null, which matches no display id, so
     * no notification is sent in that case.
     */
    override fun onDisplayChanged(displayId: Int) {
        // 只在当前 Activity 所在的显示器变化时通知
        if (activity != null && runCatching { currentDisplay().displayId }.getOrNull() == displayId) {
            channel.invokeMethod("changed", null)
        }
    }

    companion object {
        @JvmStatic
        fun Display.Mode.toInfo() =
            DisplayMode(modeId, physicalWidth, physicalHeight, refreshRate)
    }
}
