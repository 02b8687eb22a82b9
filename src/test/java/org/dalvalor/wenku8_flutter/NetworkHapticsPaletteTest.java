/*
 * Robolectric tests for four channels: network events and status, haptics, and the palette
 * launcher icon. Network changes sent through DartHost map to the strings offline, checking,
 * online and unknown. Listening sends the current state at once, and each later change sends a new
 * state only when the state differs. DeniedConnectivity throws a SecurityException once its static
 * flag is set, so a missing permission reaches the listener as unknown. The haptics tests read
 * vibration patterns from the shadow vibrator, and the palette tests list the package's launcher
 * activities to see which icon is enabled.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Vibrator;
import android.os.VibratorManager;

import dartside.DartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkHapticsPaletteTest {
    /**
     * The four channel names have different prefixes and are used exactly as written.
     */
    static final String EVENTS = "example.wenku8/network_events";
    static final String STATUS = "example.wenku8/network_status";
    static final String HAPTICS = "example.wenku8_flutter/haptics";
    static final String PALETTE = "org.example.wenku8/palette";

    /** A ConnectivityManager whose caller lacks ACCESS_NETWORK_STATE once denied is set. */
    @Implements(ConnectivityManager.class)
    public static class DeniedConnectivity extends ShadowConnectivityManager {
        /**
         * Static, so it applies to every shadow instance and outlives the test; the test that sets
         * it resets it in finally.
         */
        static boolean denied;

        @Implementation
        @Override
        protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback) {
            // Throws the same SecurityException a caller without ACCESS_NETWORK_STATE would get,
            // both when registering and when asking for the active network.
            if (denied) {
                throw new SecurityException("ACCESS_NETWORK_STATE");
            }
            super.registerDefaultNetworkCallback(callback);
        }

        @Implementation
        @Override
        protected Network getActiveNetwork() {
            if (denied) {
                throw new SecurityException("ACCESS_NETWORK_STATE");
            }
            return super.getActiveNetwork();
        }
    }

    private static DartHost boot() {
        DartHost host = new DartHost(null);
        host.launch(new Intent(Intent.ACTION_MAIN));
        return host;
    }

    /**
     * Keeps only the lines for the events channel and strips the "event " prefix, the channel name
     * and a space: 6 + EVENTS.length() + 1 characters, so what is left is the JSON payload.
     */
    private static List<String> events(DartHost host) {
        List<String> events = new ArrayList<>();
        for (String line : host.lines) {
            if (line.startsWith("event " + EVENTS + " ")) {
                events.add(line.substring(EVENTS.length() + 7));
            }
        }
        return events;
    }

    /**
     * The shadow exposes the registered network callbacks, so tests can count them and check their
     * identity.
     */
    private static ShadowConnectivityManager connectivity(DartHost host) {
        return shadowOf(host.app.getSystemService(ConnectivityManager.class));
    }

    private static Map<String, Object> cue(String cue, String strength) {
        Map<String, Object> map = new HashMap<>();
        map.put("cue", cue);
        map.put("strength", strength);
        return map;
    }

    @Test
    public void networkEventsFollowTheDefaultNetworkUntilCancelled() throws Exception {
        DartHost host = boot();
        host.listen(EVENTS, null);
        // Listening registers exactly one default-network callback.
        assertEquals(1, connectivity(host).getNetworkCallbacks().size());
        for (String change : Arrays.asList("up", "validated", "validated", "blocked", "unblocked", "down")) {
            host.network(change);
        }
        // Traced: listening sends offline, up gives checking, the first validated gives online and
        // the repeated one sends nothing, blocked gives offline, unblocked gives online and down
        // gives offline.
        assertEquals(Arrays.asList("\"offline\"", "\"checking\"", "\"online\"", "\"offline\"", "\"online\"", "\"offline\""),
                events(host));
        // Cancelling unregisters the callback, so the later up adds no event and the count stays
        // at six.
        host.cancel(EVENTS);
        assertTrue(connectivity(host).getNetworkCallbacks().isEmpty());
        host.network("up");
        assertEquals(6, events(host).size());
    }

    @Test
    public void networkStatusAnswersCurrentAndRefreshReRegisters() throws Exception {
        DartHost host = boot();
        // current answers without a listener, using the state the code tracks from the network
        // changes.
        assertEquals("reply \"offline\"", host.call(STATUS, "current", null));
        host.network("up");
        assertEquals("reply \"checking\"", host.call(STATUS, "current", null));
        assertEquals("reply null", host.call(STATUS, "refresh", null));
        // Unknown methods are answered notImplemented, not with an error.
        assertEquals("notImplemented", host.call(STATUS, "nope", null));
        host.listen(EVENTS, null);
        host.network("validated");
        // The callback is kept so the next check can show that refresh registered a new one
        // instead of reusing it.
        Object before = connectivity(host).getNetworkCallbacks().iterator().next();
        assertEquals("reply null", host.call(STATUS, "refresh", null));
        assertEquals(1, connectivity(host).getNetworkCallbacks().size());
        assertNotSame(before, connectivity(host).getNetworkCallbacks().iterator().next());
        // The listener first gets checking for the earlier up, then online, and refresh sends
        // checking and online again as it registers anew.
        assertEquals(host.lines.toString(), Arrays.asList("\"checking\"", "\"online\"", "\"checking\"", "\"online\""), events(host));
    }

    @Test
    @Config(shadows = DeniedConnectivity.class)
    public void refusedPermissionReachesTheListenerAsUnknown() throws Exception {
        DartHost host = boot();
        try {
            host.listen(EVENTS, null);
            // The flag is set only after listen, so the first registration succeeds and only
            // refresh hits the refusal.
            DeniedConnectivity.denied = true;
            assertEquals("reply null", host.call(STATUS, "refresh", null));
            assertEquals(Arrays.asList("\"offline\"", "\"checking\"", "\"unknown\""), events(host));
            assertEquals("reply \"unknown\"", host.call(STATUS, "current", null));
            host.cancel(EVENTS);
            host.listen(EVENTS, null);
            // Listening again sends the current state, which stays unknown; index 3 is the first
            // event after the three above.
            assertEquals("\"unknown\"", events(host).get(3));
        } finally {
            DeniedConnectivity.denied = false;
        }
    }

    @Test
    public void hapticsReportsAndPlaysCues() {
        DartHost host = boot();
        String capabilities = host.call(HAPTICS, "capabilities", null);
        // capabilities is a JSON map that reports, among other things, the vibrator and the SDK
        // level the test runs at.
        assertTrue(capabilities, capabilities.contains("\"hasVibrator\":true") && capabilities.contains("\"sdk\":35"));
        // A cue can be sent as a bare string or as a map with cue and strength.
        assertEquals("reply true", host.call(HAPTICS, "play", "selection"));
        assertEquals("reply true", host.call(HAPTICS, "play", cue("error", "strong")));
        // An unknown cue is refused as BAD_CUE and an unknown strength as BAD_STRENGTH.
        assertTrue(host.call(HAPTICS, "play", cue("nope", null)).startsWith("error BAD_CUE "));
        assertTrue(host.call(HAPTICS, "play", cue("success", "loud")).startsWith("error BAD_STRENGTH "));
        assertEquals("notImplemented", host.call(HAPTICS, "buzz", null));
    }

    @Test
    public void cuesVibrateAtEachStrengthWithAmplitudeControl() {
        DartHost host = boot();
        Vibrator vibrator = host.app.getSystemService(VibratorManager.class).getDefaultVibrator();
        // Turns on amplitude control so the strength patterns below are played and recorded.
        shadowOf(vibrator).setHasAmplitudeControl(true);
        // A stronger cue leaves longer pauses between its pulses of 18 ms.
        long[][] patterns = {{0, 18, 60, 18, 60, 18}, {0, 18, 80, 18, 80, 18}, {0, 18, 100, 18, 100, 18}};
        List<String> strengths = Arrays.asList("light", "standard", "strong");
        for (int i = 0; i < strengths.size(); i++) {
            assertEquals("reply true", host.call(HAPTICS, "play", cue("error", strengths.get(i))));
            // getPattern holds the most recent vibration, so each strength is checked right after
            // its call.
            assertArrayEquals(strengths.get(i), patterns[i], shadowOf(vibrator).getPattern());
        }
        // The last vibration is tagged as touch feedback through its attributes.
        assertEquals(android.os.VibrationAttributes.USAGE_TOUCH,
                ((android.os.VibrationAttributes) shadowOf(vibrator).getVibrationAttributesFromLastVibration()).getUsage());
        // Without window focus (another window on top) nothing plays.
        host.reader.windowFocusChanged(false);
        assertEquals("reply false", host.call(HAPTICS, "play", "action"));
    }

    @Test
    public void paletteSwitchesTheLauncherIcon() {
        DartHost host = boot();
        // The palette icon starts disabled.
        assertEquals("reply false", host.call(PALETTE, "read", null));
        assertEquals("reply null", host.call(PALETTE, "icon", enabled(true)));
        assertEquals("reply true", host.call(PALETTE, "read", null));
        // Enabling it makes the ".PaletteIcon" activity a launcher entry.
        assertTrue(launchers(host).contains(".PaletteIcon"));
        // A non-boolean enabled value, or a missing one, is refused, and the state stays enabled
        // as the next read shows.
        assertTrue(host.call(PALETTE, "icon", enabled("yes")).startsWith("error palette "));
        assertTrue(host.call(PALETTE, "icon", new HashMap<>()).startsWith("error palette "));
        assertEquals("reply true", host.call(PALETTE, "read", null));
        assertEquals("reply null", host.call(PALETTE, "icon", enabled(false)));
        assertEquals("reply false", host.call(PALETTE, "read", null));
        assertEquals("notImplemented", host.call(PALETTE, "other", null));
    }

    /**
     * Builds a map with an enabled value of any type, so the test can send a string where a
     * boolean is expected.
     */
    private static Map<String, Object> enabled(Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("enabled", value);
        return map;
    }

    /**
     * Lists the package's launcher activities with the package name removed, so each name starts
     * with a dot.
     */
    private static List<String> launchers(DartHost host) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : host.app.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.name.substring(host.app.getPackageName().length()));
        }
        return names;
    }
}
