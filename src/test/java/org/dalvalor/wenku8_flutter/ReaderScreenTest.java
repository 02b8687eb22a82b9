/*
 * Robolectric tests for the reader activity: the edge-to-edge window setup, volume-key paging with
 * its 160 ms limit, the reader controls and battery status channels, resetting the screen when the
 * reader is left, and the frame rate channel with the controller that applies the stored target to
 * the window and the Flutter views. Each test gets a fresh DartHost, but it starts the activity
 * only when launched() is called, and window() and info() depend on that. Channel arguments are
 * written as JSON text and parsed into the maps the channels receive.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import dartside.DartHost;
import dartside.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;

@RunWith(RobolectricTestRunner.class)
public class ReaderScreenTest {
    static final String CONTROLS = "example.wenku8/reader_controls";
    static final String STATUS = "example.wenku8/reader_status";
    static final String RATE = "org.dalvalor.wenku8/frame_rate";

    /**
     * JUnit makes a new test instance per method, so each test gets its own host; launched()
     * starts the activity.
     */
    DartHost host = new DartHost(null);

    DartHost launched() {
        host.launch(new Intent(Intent.ACTION_MAIN));
        return host;
    }

    /**
     * Parses JSON text into the map or list a channel call receives, wrapping parse failures as
     * IllegalArgumentException with the text attached.
     */
    static Object args(String json) {
        try {
            return Json.parse(json);
        } catch (Exception e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    Window window() {
        return host.reader.get().getWindow();
    }

    /**
     * Strips the "reply " prefix and parses the rest. An error reply would fail to parse or cast,
     * so this is only for states where info succeeds.
     */
    Map<?, ?> info() throws Exception {
        return (Map<?, ?>) Json.parse(host.call(RATE, "info", null).substring("reply ".length()));
    }

    @Test
    public void windowIsEdgeToEdgeOnCreateFocusAndConfigurationChange() {
        launched();
        // 3 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, set when the activity is created.
        assertEquals(3, window().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(window().isNavigationBarContrastEnforced());
        assertFalse((Boolean) ReflectionHelpers.getField(window(), "mDecorFitsSystemWindows"));
        WindowManager.LayoutParams attributes = window().getAttributes();
        // Resetting the mode to 0 shows that losing focus leaves it alone and that gaining focus
        // sets it again.
        attributes.layoutInDisplayCutoutMode = 0;
        window().setAttributes(attributes);
        host.reader.windowFocusChanged(false);
        assertEquals(0, window().getAttributes().layoutInDisplayCutoutMode);
        host.reader.windowFocusChanged(true);
        assertEquals(3, window().getAttributes().layoutInDisplayCutoutMode);
        // Contrast is enforced again so the configuration change can show that it is cleared once
        // more.
        window().setNavigationBarContrastEnforced(true);
        ReaderActivity before = host.reader.get();
        Configuration turned = new Configuration(before.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.reader.configurationChange(turned);
        // The same activity instance survives the rotation, so the setup is reapplied without
        // recreating the activity.
        assertTrue(before == host.reader.get());
        assertFalse(window().isNavigationBarContrastEnforced());
    }

    @Test
    public void volumeKeysTurnPagesAtMostEvery160ms() {
        launched().call(CONTROLS, "apply", args("{\"volumePaging\":true,\"brightness\":0.5,\"hideStatusBar\":true}"));
        // The paging flag is not the keep-screen-on state.
        assertEquals("reply {\"keepScreenOn\":false}", host.call(CONTROLS, "getState", null));
        // Key 25 is KEYCODE_VOLUME_DOWN and turns a page forward, and key 24, volume up, turns one
        // back.
        host.key(25, true);
        assertEquals("dart " + CONTROLS + " page 1", host.last("dart"));
        int lines = host.lines.size();
        // A second press within 160 ms is swallowed and adds no line.
        host.key(25, true);
        assertEquals(lines + 0, host.lines.size());
        // After 200 ms, more than the 160 ms limit, the next press is accepted again.
        host.idle(200);
        host.key(25, true);
        assertEquals(lines + 1, host.lines.size());
        host.key(25, false);
        host.key(24, true);
        assertEquals("dart " + CONTROLS + " page -1", host.last("dart"));
        // The key-up of a paging key is consumed too, so the system volume does not react.
        assertTrue(host.reader.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 24)));
        // Without focus, or with paging off, the keys are the system's.
        host.key(24, false);
        host.reader.windowFocusChanged(false);
        lines = host.lines.size();
        host.key(25, true);
        host.key(25, false);
        host.reader.windowFocusChanged(true);
        host.call(CONTROLS, "apply", args("{\"volumePaging\":false}"));
        host.key(24, true);
        // The only new line is the reply to apply: the unfocused presses and the press with paging
        // off sent nothing to Dart.
        assertEquals("reply null", host.lines.get(lines));
        assertEquals(lines + 1, host.lines.size());
    }

    @Test
    public void readerControlsAnswerEveryMethod() {
        launched();
        assertEquals("reply null", host.call(CONTROLS, "setKeepScreenOn", args("{\"enabled\":true}")));
        assertTrue((window().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("reply {\"keepScreenOn\":true}", host.call(CONTROLS, "getState", null));
        assertEquals("reply {\"systemFloatingNavigation\":false}", host.call(CONTROLS, "navigationCapabilities", null));
        assertEquals("reply null", host.call(CONTROLS, "navigationSettings", null));
        // The navigation settings call starts the system settings screen.
        assertEquals("start android.settings.SETTINGS null {}", host.last("start"));
        assertEquals("reply null", host.call(CONTROLS, "windowInsets", null));
        assertEquals("reply null", host.call(CONTROLS, "apply", args("{\"brightness\":0.25,\"hideStatusBar\":true}")));
        assertEquals("reply 0.25", host.call(CONTROLS, "brightness", null));
        // Hiding the status bar asks for all system bars to be hidden, not only the status bar.
        assertEquals(0, window().getDecorView().getWindowInsetsController().getRequestedVisibleTypes()
                & WindowInsets.Type.systemBars());
        // A bad brightness is refused, but the paging flag is already stored.
        assertEquals("error brightness 阅读亮度超出范围 null",
                host.call(CONTROLS, "apply", args("{\"volumePaging\":true,\"brightness\":1.5}")));
        // The rejected call still stored volumePaging, so the key now turns a page, while
        // brightness stays 0.25.
        host.key(25, true);
        assertEquals("dart " + CONTROLS + " page 1", host.last("dart"));
        assertEquals("reply 0.25", host.call(CONTROLS, "brightness", null));
        assertEquals("notImplemented", host.call(CONTROLS, "unknown", null));
    }

    @Test
    public void readerStatusSendsBatteryUntilCancelled() {
        launched().listen(STATUS, null);
        // Listening sends a first battery event at once, with a timestamp, the level and the
        // charging state.
        assertTrue(host.last("event").matches("event " + STATUS + " \\{\"time\":\\d+,\"battery\":80,\"charging\":false}"));
        host.battery(45, true);
        assertTrue(host.last("event").endsWith("\"battery\":45,\"charging\":true}"));
        host.cancel(STATUS);
        int lines = host.lines.size();
        host.battery(44, true);
        // After cancel, battery changes add no lines.
        assertEquals(lines, host.lines.size());
    }

    @Test
    public void leavingTheReaderResetsTheScreenAndStopsTheController() throws Exception {
        launched().call(CONTROLS, "apply", args("{\"brightness\":0.3,\"hideStatusBar\":true}"));
        assertEquals(true, info().get("controllerActive"));
        host.reader.pause();
        // -1 is BRIGHTNESS_OVERRIDE_NONE, so pausing hands brightness back to the system and shows
        // the system bars again.
        assertEquals(-1f, window().getAttributes().screenBrightness, 0f);
        assertEquals(WindowInsets.Type.systemBars(), window().getDecorView().getWindowInsetsController()
                .getRequestedVisibleTypes() & WindowInsets.Type.systemBars());
        // Pausing also stops the frame rate controller's surface request.
        assertEquals("inactive", info().get("surfaceRequestState"));
        host.reader.resume();
        // A repeated resume must still leave the controller active.
        host.reader.resume();
        assertEquals(true, info().get("controllerActive"));
        host.reader.pause().stop().destroy();
        // Once the activity is destroyed, both channels refuse with their own error messages.
        assertEquals("error NO_ACTIVITY 阅读页面未显示 null", host.call(CONTROLS, "brightness", null));
        assertEquals("error frame_rate 请在文库页面调整帧率 null", host.call(RATE, "info", null));
    }

    @Test
    public void frameRateSetChecksAndStoresTheTarget() throws Exception {
        launched();
        // The test display offers three rates.
        assertEquals("[60,90,120]", Json.write(info().get("rates")));
        // 119.75 is accepted, paired with the 120 Hz mode, and stored as given, while 120.5 on the
        // next lines is refused.
        String reply = host.call(RATE, "set", args("{\"target\":119.75}"));
        assertTrue(reply, reply.contains("\"target\":119.75") && reply.contains("\"selectedRate\":120"));
        assertEquals(119.75f, host.app.getSharedPreferences("frame_rate_settings", 0).getFloat("target", 0), 0f);
        assertEquals("error frame_rate 当前屏幕不支持此刷新率，请重新选择 null", host.call(RATE, "set", args("{\"target\":120.5}")));
        assertEquals("error frame_rate 请选择帧率 null", host.call(RATE, "set", args("{}")));
        assertEquals("notImplemented", host.call(RATE, "unknown", null));
        int lines = host.lines.size();
        // A change in the display's modes is passed to Dart as changed.
        host.displayModes(60f, 144f);
        assertEquals("dart " + RATE + " changed null", host.lines.get(lines));
    }

    @Test
    public void controllerAppliesTheStoredTargetToWindowAndViews() throws Exception {
        // A target of -1 leads to mode id 2 at 120 Hz once the controller has run.
        launched().call(RATE, "set", args("{\"target\":-1}"));
        host.idle(20);
        assertEquals(2, window().getAttributes().preferredDisplayModeId);
        assertEquals(120f, window().getAttributes().preferredRefreshRate, 0f);
        // Modes at another resolution are neither offered nor chosen.
        Display.Mode current = host.reader.get().getDisplay().getMode();
        ShadowDisplayManager.setSupportedModes(0, new Display.Mode(0, current.getPhysicalWidth(), current.getPhysicalHeight(), 60f),
                new Display.Mode(5, current.getPhysicalWidth() * 2, current.getPhysicalHeight() * 2, 144f));
        host.idle(20);
        // Only the 60 Hz mode at the current resolution is offered, and the window goes back to
        // that mode.
        assertEquals("[60]", Json.write(info().get("rates")));
        assertEquals(0, window().getAttributes().preferredDisplayModeId);
        // Until a Flutter view exists, the controller waits for a surface.
        assertEquals("waiting_for_surface", info().get("surfaceRequestState"));
        // A Flutter view drawing into a texture has no surface to rate.
        FlutterView flutterView = new FlutterView(host.reader.get());
        flutterView.addView(new FlutterTextureView(host.reader.get()));
        ((ViewGroup) host.reader.get().findViewById(android.R.id.content)).addView(flutterView);
        host.idle(20);
        assertEquals("unavailable", info().get("surfaceRequestState"));
        // A target of 0 clears both the preferred mode and the preferred rate.
        host.call(RATE, "set", args("{\"target\":0}"));
        host.idle(20);
        assertEquals(0, window().getAttributes().preferredDisplayModeId);
        assertEquals(0f, window().getAttributes().preferredRefreshRate, 0f);
    }
}
