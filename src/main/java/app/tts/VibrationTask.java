/*
 * Builds and plays a one-shot vibration waveform when invoked as a Function0, returning TRUE after
 * the vibrate request or FALSE when there is no usable vibrator. Timings come from the AppSettings
 * pulses for the chosen pattern and intensity. Amplitudes are computed from the same pattern's
 * standard pulses, scaled per intensity when amplitude control is on. The effect is played with
 * haptic audio attributes from API 33 on, and with sonification attributes before that.
 */
package app.tts;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import compat.HapticAudioAttributes;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

public final class VibrationTask implements Function0 {
    /**
     * May be null. invoke then returns FALSE without vibrating.
     */
    public final Vibrator vibrator;
    public final String patternName;
    public final String intensity;
    /**
     * When false, every vibrating slot uses the device default amplitude and intensity only picks
     * the pulse timings.
     */
    public final boolean useAmplitude;

    public VibrationTask(Vibrator vibrator, String patternName, String intensity, boolean useAmplitude) {
        this.vibrator = vibrator;
        this.patternName = patternName;
        this.intensity = intensity;
        this.useAmplitude = useAmplitude;
    }

    @Override
    public final Object invoke() {
        Vibrator vibrator = this.vibrator;
        if (vibrator == null || !vibrator.hasVibrator()) {
            return Boolean.FALSE;
        }
        String pattern = this.patternName;
        String intensity = this.intensity;
        // These pulses supply only the delays. Their scales are not used.
        Iterable pulses = AppSettings.getPulses(pattern, intensity);
        ArrayList timings = new ArrayList();
        Iterator pulseIterator = pulses.iterator();
        while (pulseIterator.hasNext()) {
            // Each pulse adds a silent delay followed by an 18 ms buzz. For example, delays of 0
            // and 80 give timings 0, 18, 80, 18.
            timings.addAll(CollectionsKt.listOf(new Long[]{Long.valueOf(((Pulse) pulseIterator.next()).delayMs), 18L}));
        }
        long[] timingArray = new long[timings.size()];
        for (int i = 0; i < timings.size(); i++) {
            timingArray[i] = ((Number) timings.get(i)).longValue();
        }
        // createWaveform needs timings and amplitudes of the same length, so both getPulses calls
        // must yield the same number of pulses.
        Iterable standardPulses = AppSettings.getPulses(pattern, "standard");
        ArrayList amplitudes = new ArrayList();
        Iterator standardIterator = standardPulses.iterator();
        while (standardIterator.hasNext()) {
            Pulse next = (Pulse) standardIterator.next();
            // Paired with the delay slot, so the gap between buzzes stays silent.
            Integer silence = 0;
            // The device's default amplitude is used when amplitude control is off.
            Integer amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
            if (this.useAmplitude) {
                // Used for any intensity other than "light" or "strong".
                int base = 140;
                if (intensity.equals("light")) {
                    base = 70;
                } else if (intensity.equals("strong")) {
                    base = 220;
                }
                // With "light" and scale 1.5, 70 × 1.5 gives 105, which coerceIn receives with the
                // bounds 1 and 255. Any intensity other than "light" or "strong" uses 140.
                amplitude = Integer.valueOf(RangesKt.coerceIn((int) (base * next.scale), 1, 255));
            }
            amplitudes.addAll(CollectionsKt.listOf(new Integer[]{silence, amplitude}));
        }
        int[] amplitudeArray = new int[amplitudes.size()];
        for (int i = 0; i < amplitudes.size(); i++) {
            amplitudeArray[i] = ((Number) amplitudes.get(i)).intValue();
        }
        // A repeat index of -1 plays the waveform once.
        VibrationEffect effect = VibrationEffect.createWaveform(timingArray, amplitudeArray, -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            vibrator.vibrate(effect, HapticAudioAttributes.configure(HapticAudioAttributes.newBuilder()).build());
        } else {
            // The sonification usage and content type are used before API 33.
            vibrator.vibrate(effect, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        }
        // Reports that a vibration was requested, not that the device actually vibrated.
        return Boolean.TRUE;
    }
}
