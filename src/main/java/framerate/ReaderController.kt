/*
 * Applies a chosen display mode and refresh rate to the reader activity's window and pushes that
 * rate to the Flutter rendering views inside it. `start` picks a mode through
 * `AppSettings.selectRate` from the stored "target" preference, writes it to the window attributes
 * and calls `updateRate`. `updateRate` walks the view tree, gives each Flutter SurfaceView one
 * `SurfaceScaleController`, saves each view's own requested frame rate and undoes both for views
 * that have left the tree. Display, layout and preference events call `scheduleUpdate` or
 * `updateRate`, and `stop` undoes every change. After each pass the controller builds a `Status`
 * snapshot, and the listener is told only when that snapshot differs from the last one.
 */
package framerate

import android.content.Context
import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import io.flutter.embedding.android.FlutterImageView
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import org.dalvalor.wenku8_flutter.ReaderActivity
import app.tts.DisplayMode
import app.tts.RatePreference
import app.tts.Status
import app.tts.SurfaceScaleController
import callbacks.ReaderCallbacks
import settings.AppSettings
import A.TimeoutRunnable

class ReaderController(
    val activity: ReaderActivity,
    val listener: ReaderCallbacks
) : DisplayManager.DisplayListener, ViewTreeObserver.OnGlobalLayoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    val handler = Handler(Looper.getMainLooper())
    val preferences = activity.getSharedPreferences("frame_rate_settings", Context.MODE_PRIVATE)
    /**
     * Holds one controller per Flutter SurfaceView found in the tree, and it is reused across
     * passes until that view disappears or stop runs.
     */
    val surfaceSyncs = linkedMapOf<SurfaceView, SurfaceScaleController>()
    /**
     * Holds each view's requested frame rate from before its first override, which is restored
     * when the view leaves the tree or on stop.
     */
    val viewRates = linkedMapOf<View, Float>()

    var active = false
    /**
     * The mode last chosen by start, whose rate onGlobalLayout applies again, and stop clears it.
     */
    var mode: RatePreference? = null
    var useFallback = false
    var lastState: Status? = null
    val refreshTask = TimeoutRunnable(4, this)

    fun start() {
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay
        }
        // Without a display nothing is selected, so the window and views stay unchanged.
        if (display == null) return
        val displayMode = display.mode
        val current = DisplayMode(displayMode.modeId, displayMode.physicalWidth, displayMode.physicalHeight, displayMode.refreshRate)
        val supported = display.supportedModes.map { supportedMode ->
            DisplayMode(
                supportedMode.modeId,
                supportedMode.physicalWidth,
                supportedMode.physicalHeight,
                supportedMode.refreshRate
            )
        }
        // An unset target reads as 0.0f, and a null selection leaves the window untouched.
        val selected = AppSettings.selectRate(
            Build.VERSION.SDK_INT,
            current,
            supported,
            preferences.getFloat("target", 0.0f)
        ) ?: return
        val rate = selected.rate
        mode = selected

        val attributes = activity.window.attributes
        // Writes the attributes only when the mode id or rate differs, so repeated starts cause no
        // window update.
        if (attributes.preferredDisplayModeId != selected.modeId ||
            attributes.preferredRefreshRate != rate) {
            attributes.preferredDisplayModeId = selected.modeId
            attributes.preferredRefreshRate = rate
            activity.window.attributes = attributes
        }
        updateRate(rate, updateSurface = true)
    }

    fun updateRate(rate: Float, updateSurface: Boolean) {
        val currentSurfaces = hashSetOf<SurfaceView>()
        val currentViews = hashSetOf<View>()
        visitViews(rate, updateSurface, currentSurfaces, currentViews, getRootView())
        // Fallback applies only when no surface view was found but a FlutterTextureView or
        // FlutterImageView is present; computeState then reports "unavailable".
        useFallback = currentSurfaces.isEmpty() && currentViews.any { view ->
            view is FlutterTextureView || view is FlutterImageView
        }

        // Surface views gone from this pass have their holder callback removed and their scale
        // reset to 0.
        val staleSurfaces = surfaceSyncs.keys.filter { it !in currentSurfaces }
        staleSurfaces.forEach { surfaceView ->
            surfaceSyncs.remove(surfaceView)?.also { controller ->
                controller.surfaceView.holder.removeCallback(controller)
                controller.applyScale(0.0f, false)
            }
        }

        val staleViews = viewRates.keys.filter { it !in currentViews }
        staleViews.forEach { view ->
            val previousRate = viewRates.remove(view) ?: return@forEach
            if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
                view.requestedFrameRate = previousRate
            }
        }
        notifyStateChanged()
    }

    /**
     * Depth-first from the given view. A matching Flutter view that is also a ViewGroup still has
     * its children visited.
     */
    fun visitViews(
        rate: Float,
        updateSurface: Boolean,
        currentSurfaces: MutableSet<SurfaceView>,
        currentViews: MutableSet<View>,
        view: View
    ) {
        if ((view is FlutterSurfaceView || view is FlutterView ||
                view is FlutterTextureView || view is FlutterImageView) &&
            view.isAttachedToWindow) {
            currentViews += view
            if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
                // getOrPut saves the view's rate only on its first visit, so later passes never
                // replace it with a rate set here.
                val original = viewRates.getOrPut(view) { view.requestedFrameRate }
                // A rate of zero restores the view's own requested rate
                val requested = if (rate == 0.0f) original else rate
                if (view.requestedFrameRate != requested) {
                    view.requestedFrameRate = requested
                }
            }
            if (view is SurfaceView) {
                currentSurfaces += view
                // getOrPut gives each SurfaceView one controller across passes, and the rate is
                // then applied to it on every pass.
                surfaceSyncs.getOrPut(view) {
                    SurfaceScaleController(this, view)
                }.applyScale(rate, updateSurface)
            }
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                visitViews(rate, updateSurface, currentSurfaces, currentViews, view.getChildAt(index))
            }
        }
    }

    fun getRootView(): View = activity.window.decorView

    fun notifyStateChanged() {
        val next = computeState()
        // Status values are compared with equals, so a pass that produces the same snapshot does
        // not call the listener.
        if (next != lastState) {
            lastState = next
            listener.onStateChanged()
        }
    }

    fun scheduleUpdate() {
        if (!active) return
        // Removing before posting keeps at most one refresh pending, so a burst of events leads to
        // a single run.
        getRootView().removeCallbacks(refreshTask)
        getRootView().post(refreshTask)
    }

    fun computeState(): Status {
        val activeSurfaces = surfaceSyncs.values.filter { it.surfaceView.holder.surface.isValid }
        // A surface counts as pending here when its scale state holds a value, so two valid
        // surfaces with only one value give state "pending".
        val pending = activeSurfaces.mapNotNull { sync ->
            if (sync.surfaceView.holder.surface.isValid) sync.scaleState.value else null
        }
        val error = activeSurfaces.firstNotNullOfOrNull { sync -> sync.lastError }
        // The first matching case wins, so an inactive controller reports "inactive" even on an
        // older API level or with fallback set.
        val state = when {
            !active -> "inactive"
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R || useFallback -> "unavailable"
            activeSurfaces.isEmpty() -> "waiting_for_surface"
            error != null -> "failed"
            pending.size != activeSurfaces.size -> "pending"
            else -> "submitted"
        }
        // Gives the single rate shared by all attached views and null if they disagree or none are
        // attached, so views at 60 and 60 give 60 while 60 and 120 give null.
        val videoRate = if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
            viewRates.keys
                .filter { view -> view.isAttachedToWindow }
                .map { view -> view.requestedFrameRate }
                .distinct()
                .singleOrNull()
        } else {
            null
        }
        val attributes = activity.window.attributes
        return Status(
            active,
            attributes.preferredDisplayModeId,
            attributes.preferredRefreshRate,
            getRootView().hasWindowFocus(),
            activeSurfaces.size,
            pending.size,
            pending.distinct().singleOrNull(),
            state,
            error,
            videoRate
        )
    }

    fun stop() {
        // Returns at once when not active, so a second stop does nothing.
        if (!active) return
        active = false
        getRootView().removeCallbacks(refreshTask)
        displayManager.unregisterDisplayListener(this)
        preferences.unregisterOnSharedPreferenceChangeListener(this)
        // Removing a listener from an observer that is no longer alive throws, so that step is
        // skipped when the observer has died.
        if (getRootView().viewTreeObserver.isAlive) {
            getRootView().viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        surfaceSyncs.values.forEach { controller ->
            controller.surfaceView.holder.removeCallback(controller)
            controller.applyScale(0.0f, false)
        }
        surfaceSyncs.clear()
        if (Build.VERSION.SDK_INT >= 36 /* BAKLAVA */) {
            viewRates.forEach { (view, rate) -> view.requestedFrameRate = rate }
        }
        viewRates.clear()
        useFallback = false
        mode = null
        notifyStateChanged()
    }

    override fun onDisplayAdded(displayId: Int) = scheduleUpdate()

    /**
     * Reacts only to changes on the display the activity is shown on.
     */
    override fun onDisplayChanged(displayId: Int) {
        val currentDisplay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay
        }
        if (currentDisplay != null && currentDisplay.displayId == displayId) {
            scheduleUpdate()
        }
    }

    override fun onDisplayRemoved(displayId: Int) = scheduleUpdate()

    /**
     * Each layout pass applies the current mode's rate again without updating surfaces, so Flutter
     * views that are added or removed are picked up.
     */
    override fun onGlobalLayout() {
        if (active) {
            mode?.let { updateRate(it.rate, updateSurface = false) }
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // Only a change to the stored target rate schedules an update.
        if (key == "target") {
            scheduleUpdate()
        }
    }

}
