/*
 * Checks that launching the main intent forwards to ReaderActivity and that the engine's plugin
 * registry, keyed by class, holds the app's thirteen own plugins by name among 27 in total.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dartside.DartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void bootRegistersEveryPluginAndForwardsToTheReader() throws Exception {
        DartHost host = new DartHost(null);
        host.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(host.reader.get() instanceof ReaderActivity);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (Class<?> type : host.engine().pluginRegistry.plugins.keySet()) {
            names.add(type.getName());
        }
        for (String name : Arrays.asList("AppUpdate", "CloudSources", "CustomSpeech", "FrameRate", "Haptics",
                "LanDiscovery", "LanReading", "LocalTools", "NetworkStatus", "Palette", "ReaderScreen",
                "ReadingWidget", "SystemSpeech")) {
            assertTrue(name, names.contains("app.tts." + name + "Plugin"));
        }
        // The 14 registered plugins beyond the listed thirteen are counted here too, so adding or
        // removing any plugin changes this total.
        assertEquals(27, names.size());
    }
}
