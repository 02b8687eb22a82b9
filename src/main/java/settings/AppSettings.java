/*
 * Pure helpers over display modes, the launcher-icon alias and haptic patterns. selectRate and
 * supportedRates both filter the modes through sameResolution first, so neither offers a mode at
 * another resolution. The icon helpers read and toggle one activity-alias through the
 * PackageManager, and getPulses maps a cue name and strength to a fixed pulse list.
 */
package settings;

import app.tts.Pulse;

import app.tts.DisplayMode;
import app.tts.RatePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings helpers and fixed tables.
 */
public final class AppSettings {
    private AppSettings() {
    }

    /**
     * The display mode for a stored frame-rate target. 0 asks for no preference (mode 0, rate 0:
     * the system decides), -1 for the highest rate, any other value for the rate closest to it
     * within 0.5 Hz. Only modes at the current resolution count, so a rate change never changes
     * the resolution; among equal rates the current mode wins. Null when no mode matches, or
     * before API 23, which has no display modes.
     */
    public static RatePreference selectRate(int sdkVersion, DisplayMode current, List<DisplayMode> supported, float prefRate) {
        if (sdkVersion < 23) {
            return null;
        }
        if (prefRate == 0.0f) {
            return new RatePreference(0.0f, 0);
        }
        DisplayMode best = null;
        for (DisplayMode mode : sameResolution(current, supported)) {
            // For -1 the distance is the negated rate, so a smaller distance means a higher rate:
            // 120 Hz scores -120 and beats 60 Hz at -60. For a concrete target it is the absolute
            // gap, e.g. 59.94 against 60 gives about 0.06.
            float distance = prefRate == -1.0f ? -mode.rate : Math.abs(mode.rate - prefRate);
            // The 0.5 Hz window applies only to a concrete target: with target 60, a 90 Hz mode is
            // skipped, and so is 60.5 Hz, because the test is >= 0.5.
            if (prefRate != -1.0f && distance >= 0.5f) {
                continue;
            }
            float bestDistance = best == null ? 0.0f : prefRate == -1.0f ? -best.rate : Math.abs(best.rate - prefRate);
            // best == null short-circuits, so the 0.0f placeholder distance is never compared. On
            // a tie, only a mode whose id equals the current id replaces the earlier pick;
            // otherwise the first mode in list order stays.
            if (best == null || distance < bestDistance || (distance == bestDistance && mode.id == current.id)) {
                best = mode;
            }
        }
        return best != null ? new RatePreference(best.rate, best.id) : null;
    }

    /**
     * The refresh rates that can be chosen on the current display: each distinct rate of the
     * modes at the current resolution, lowest first.
     */
    public static List<Float> supportedRates(DisplayMode current, List<DisplayMode> supported) {
        List<Float> rates = new ArrayList<>();
        for (DisplayMode mode : sameResolution(current, supported)) {
            // contains compares boxed Floats by value, so two modes at 60.0 give one entry while
            // 59.94 and 60.0 stay apart.
            if (!rates.contains(mode.rate)) {
                rates.add(mode.rate);
            }
        }
        rates.sort(null);
        return rates;
    }

    /**
     * Keeps the supported modes whose width and height equal the current mode's, in their original
     * order; that order decides ties in selectRate.
     */
    private static List<DisplayMode> sameResolution(DisplayMode current, List<DisplayMode> supported) {
        List<DisplayMode> modes = new ArrayList<>();
        for (DisplayMode mode : supported) {
            if (mode.width == current.width && mode.height == current.height) {
                modes.add(mode);
            }
        }
        return modes;
    }

    // The alternate launcher icon is the activity-alias ".PaletteIcon" (disabled in the manifest).
    private static android.content.ComponentName paletteIcon(android.content.Context context) {
        return new android.content.ComponentName(context.getPackageName(), context.getPackageName() + ".PaletteIcon");
    }

    /** Whether the alternate launcher icon is on. */
    public static boolean readIconEnabled(android.content.Context context) {
        // Only an explicit enabled state counts; the default state, which follows the manifest
        // where the alias is disabled, reads as off.
        return context.getPackageManager().getComponentEnabledSetting(paletteIcon(context))
                == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /** Turns the alternate launcher icon on or off, without killing the app. */
    public static void setIconEnabled(android.content.Context context, boolean enabled) {
        // Writing DISABLED rather than DEFAULT pins the alias off explicitly instead of falling
        // back to the manifest.
        context.getPackageManager().setComponentEnabledSetting(paletteIcon(context),
                enabled ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                android.content.pm.PackageManager.DONT_KILL_APP);
    }

    /**
     * The pulses of a haptic cue at a strength ("light", "standard" or "strong"). Every strength
     * of a cue has the same number of pulses, because the amplitudes are taken from the
     * "standard" list. The first pulse starts at once; a stronger cue leaves longer pauses between
     * the later ones, so they stay apart, and a lighter one shorter pauses.
     */
    public static Iterable<Pulse> getPulses(String cue, String intensity) {
        // The strength is a signed offset added to every later pause: light -20, strong +20, and
        // any other string, standard included, 0. A null intensity throws NullPointerException.
        // Example: success at strong gives (0, 0.8) then (110, 1.2); at light, (0, 0.8) then (70,
        // 1.2).
        long pause = intensity.equals("light") ? -20L : intensity.equals("strong") ? 20L : 0L;
        switch (cue) {
            case "selection":
                return Arrays.asList(new Pulse(0L, 0.6f));
            case "action":
                return Arrays.asList(new Pulse(0L, 1.0f));
            case "detent":
                return Arrays.asList(new Pulse(0L, 0.5f));
            case "pageTurn":
                return Arrays.asList(new Pulse(0L, 0.7f));
            case "shelfStep":
                return Arrays.asList(new Pulse(0L, 0.8f));
            case "longPress":
                return Arrays.asList(new Pulse(0L, 1.5f));
            case "success":
                return Arrays.asList(new Pulse(0L, 0.8f), new Pulse(90L + pause, 1.2f));
            case "warning":
                return Arrays.asList(new Pulse(0L, 1.2f), new Pulse(140L + pause, 0.8f));
            case "error":
                // Both later pulses use the same offset, so at strong each waits 100 and at light
                // 60.
                return Arrays.asList(new Pulse(0L, 1.5f), new Pulse(80L + pause, 1.5f), new Pulse(80L + pause, 1.5f));
            case "boundary":
                return Arrays.asList(new Pulse(0L, 1.0f), new Pulse(60L + pause, 1.0f));
            default:
                // A switch on a null cue throws NullPointerException before reaching this branch.
                throw new IllegalArgumentException("Unknown haptic cue");
        }
    }
}
