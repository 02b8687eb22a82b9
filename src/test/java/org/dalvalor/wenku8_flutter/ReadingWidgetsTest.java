/*
 * Exercises the reading-widgets method channel end to end under Robolectric. Dart-side calls store
 * a statistics snapshot and quote cards in shared preferences, and simulated widget updates, taps
 * and deletes then render from that stored state. Each test boots a fresh DartHost and drives the
 * channel with call, which answers "reply ..." or "error CODE message details". It then reads back
 * the latest recorded widget, start or finish line. Order matters within a test: a snapshot or
 * card must be published and bound before the widget update that is meant to show it.
 */
package org.dalvalor.wenku8_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dartside.DartHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadingWidgetsTest {
    /**
     * Every call goes through this channel name, so a mismatch would leave the call without a
     * handler.
     */
    private static final String CHANNEL = "org.example.wenku8/reading_widgets";

    /**
     * The launch intent's extras, such as wenku_reading_surface, become the pending open request
     * that the open-request tests read back.
     */
    private static DartHost boot(Intent intent) {
        DartHost host = new DartHost(null);
        host.launch(intent);
        return host;
    }

    /**
     * Takes alternating key/value pairs. An odd count throws on the last key, and a repeated key
     * keeps the later value.
     */
    private static Map<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Each of the weekDays entries carries 600 verified seconds, so seven days give 4200 s, shown
     * as 70 minutes, and today's 1500 s show as 25 minutes. The tests accept version 1 with
     * exactly seven days and refuse version 2 or six days.
     */
    private static JSONObject snapshot(int version, int weekDays) throws Exception {
        JSONArray week = new JSONArray();
        for (int i = 0; i < weekDays; i++) {
            week.put(new JSONObject().put("date", "2025-03-0" + (i + 1)).put("verifiedSeconds", 600));
        }
        return new JSONObject().put("version", version).put("week", week).put("qualifiedStreakDays", 5)
                .put("verifiedTodaySeconds", 1500).put("localDay", "2025-03-07").put("showBookDetails", true)
                .put("latestCompletion", new JSONObject().put("title", "Book A").put("author", "Author B")
                        .put("completedAt", "2025-03-06T10:00:00"));
    }

    /**
     * Publishes card c1 with quote ids q0, q1, … in argument order and binds it to the widget.
     * Both calls must reply null, so a failure surfaces here rather than in a later render check.
     */
    private static void publishCard(DartHost host, String widgetId, String... quotes) throws Exception {
        List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < quotes.length; i++) {
            list.add(args("id", "q" + i, "text", quotes[i]));
        }
        assertEquals("reply null", host.call(CHANNEL, "publishCards",
                args("cards", java.util.Collections.singletonList(args("id", "c1", "quotes", list)))));
        assertEquals("reply null", host.call(CHANNEL, "bindCard", args("widgetId", widgetId, "cardId", "c1")));
    }

    /**
     * Image paths in a published snapshot are copied into app storage: the stored JSON no longer
     * holds the source path, yet its large entry names an existing file. A large widget then shows
     * the streak, the completion title, the formatted completion line with author, and both image
     * views.
     */
    @Test
    public void publishSnapshotCopiesImagesAndTheWidgetsShowIt() throws Exception {
        DartHost host = boot(new Intent(Intent.ACTION_MAIN));
        // The card tests below rely on cardsSupported answering true.
        assertEquals("reply true", host.call(CHANNEL, "cardsSupported", null));
        File png = new File(host.app.getFilesDir(), "desk.png");
        // Writes a real PNG rather than a few bytes; the last test shows that a 4-byte image is
        // refused.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, 1), "png", png);
        JSONObject snap = snapshot(1, 7).put("desktopImages", new JSONObject().put("small", png.getPath())
                .put("medium", png.getPath()).put("large", png.getPath()));
        assertEquals("reply null", host.call(CHANNEL, "publishSnapshot", args("json", snap.toString())));
        // Mode 0 is MODE_PRIVATE, and the snapshot is kept under the key "snapshot".
        String stored = host.app.getSharedPreferences("reading_widgets_v1", 0).getString("snapshot", null);
        JSONObject images = new JSONObject(stored).getJSONObject("desktopImages");
        // The original path is replaced by the copy's path, so the stored snapshot refers only to
        // copies.
        assertFalse(stored.contains(png.getPath()));
        assertTrue(new File(images.getString("large")).isFile());
        host.widget("update", "large", 9);
        // The leading "5" is qualifiedStreakDays; the completion line joins the formatted day, a
        // marker and " · " plus the author.
        assertTrue(host.last("widget 9").contains("\"5\",\"Book A\",\"2025.03.06  读完 · Author B\""));
        assertTrue(host.last("widget 9").contains("\"images\":[\"widget_image\",\"widget_heatmap\"]"));
    }

    @Test
    public void widgetsShowTheBoundQuoteRotateAndForgetOnDelete() throws Exception {
        DartHost host = boot(new Intent(Intent.ACTION_MAIN));
        host.call(CHANNEL, "publishSnapshot", args("json", snapshot(1, 7).toString()));
        publishCard(host, "7", "First", "Second", "Third");
        host.widget("update", "medium", 7);
        // 70 minutes is 7 × 600 s / 60.
        assertTrue(host.last("widget 7").contains("\"texts\":[\"5\",\"Book A\",\"First\",\"下一条\",\"近7日 70 分钟\"]"));
        host.tapWidget("medium", 7, "widget_next");
        assertTrue(host.last("widget 7").contains("\"Second\""));
        host.tapWidget("medium", 7, "widget_next");
        host.tapWidget("medium", 7, "widget_next");
        assertTrue(host.last("widget 7").contains("\"First\""));
        // Widget 5 has no bound card, so the small layout shows only the streak, the local day and
        // today's 1500 s as 25 minutes.
        host.widget("update", "small", 5);
        assertTrue(host.last("widget 5").contains("\"texts\":[\"5\",\"截至 03.07\",\"03.07 · 25 分钟\"]"));
        // The delete comes before the update, so the update finds no binding; the preference check
        // confirms it was removed.
        host.widget("delete", "medium", 7);
        host.widget("update", "medium", 7);
        assertFalse(host.last("widget 7").contains("First"));
        assertNull(host.app.getSharedPreferences("reading_cards_v1", 0).getString("binding_7", null));
    }

    /**
     * Surface extras on a launch intent are queued until Dart collects them with
     * consumeOpenRequest. While Dart answers openReadingSurface with true, widget taps are pushed
     * straight to it instead.
     */
    @Test
    public void openRequestsAreQueuedUntilDartIsReadyThenPushed() throws Exception {
        DartHost host = boot(new Intent(Intent.ACTION_MAIN).putExtra("wenku_reading_surface", "moments"));
        assertEquals("reply \"moments\"", host.call(CHANNEL, "consumeOpenRequest", null));
        // Scripts the Dart side to accept the push. Removing this answer later makes pushes fall
        // back to the queue.
        host.answers.put(CHANNEL + " openReadingSurface", true);
        host.widget("update", "medium", 7);
        // No snapshot yet: the stock lines.
        assertTrue(host.last("widget 7").contains("\"texts\":[\"—\",\"每一段故事，都从一页开始。\",\"近7日 — 分钟\"]"));
        // The user taps the widget: its pending intent opens the reader on the statistics surface.
        host.tapWidget("medium", 7, "widget_root");
        // A tap on widget_root of the medium widget asks for the statistics surface.
        assertEquals("dart " + CHANNEL + " openReadingSurface \"statistics\"", host.last("dart " + CHANNEL));
        // A push the Dart side doesn't take is queued again.
        host.answers.remove(CHANNEL + " openReadingSurface");
        host.launch(new Intent().putExtra("wenku_reading_surface", "excerpts"));
        assertEquals("reply \"excerpts\"", host.call(CHANNEL, "consumeOpenRequest", null));
        // Unknown surfaces and a configure request for a widget not pending are not taken.
        host.launch(new Intent().putExtra("wenku_reading_surface", "settings"));
        // configure:12 is refused because widget 12 has no pending configuration, unlike
        // configure:8 in the next test.
        host.launch(new Intent().putExtra("wenku_reading_surface", "configure:12"));
        // Neither refused request reached the queue, and "excerpts" was already consumed, so
        // nothing is left.
        assertEquals("reply null", host.call(CHANNEL, "consumeOpenRequest", null));
    }

    /**
     * Configuring widget 8 starts the reader with configure:8, which Dart consumes and then
     * settles with completeConfiguration. Confirming finishes the configure activity with -1
     * (RESULT_OK), and declining finishes it with 0 (RESULT_CANCELED). A second completion for a
     * widget no longer pending replies null and stores nothing.
     */
    @Test
    public void configurationFinishesWithTheOutcomeDartGives() throws Exception {
        DartHost host = boot(new Intent(Intent.ACTION_MAIN));
        host.configure(8);
        assertTrue(host.last("start ").contains("\"wenku_reading_surface\":\"configure:8\""));
        assertEquals("reply \"configure:8\"", host.call(CHANNEL, "consumeOpenRequest", null));
        // "eight" is not a numeric widget id, so the call fails and widget 8 stays pending for the
        // call that follows.
        assertEquals("error WIDGET_CONFIGURATION_FAILED 小组件配置未能完成 null",
                host.call(CHANNEL, "completeConfiguration", args("widgetId", "eight", "confirmed", true)));
        assertEquals("reply null", host.call(CHANNEL, "completeConfiguration", args("widgetId", "8", "confirmed", true)));
        assertEquals("finish ReadingWidgetConfigureActivity -1", host.last("finish "));
        host.configure(11);
        host.call(CHANNEL, "completeConfiguration", args("widgetId", "11", "confirmed", false));
        assertEquals("finish ReadingWidgetConfigureActivity 0", host.last("finish "));
        // A widget that is no longer pending is left alone.
        assertEquals("reply null", host.call(CHANNEL, "completeConfiguration", args("widgetId", "11", "confirmed", true)));
        // Widget 11 was declined, so no configuration is stored under its id.
        assertNull(host.app.getSharedPreferences("reading_widget_configuration", 0).getString("11", null));
    }

    /**
     * After a valid snapshot with showBookDetails false, every bad publish is refused with
     * WIDGET_WRITE_FAILED and the stored snapshot stays. The bad cases are a wrong version, six
     * days, unparsable JSON, null, images outside app files, and one undersized image. Binds with
     * a non-numeric widget id or no card id fail as well.
     */
    @Test
    public void badSnapshotsAndIdsAreRefusedAndKeepWhatIsStored() throws Exception {
        DartHost host = boot(new Intent(Intent.ACTION_MAIN));
        String good = snapshot(1, 7).put("showBookDetails", false).toString();
        assertEquals("reply null", host.call(CHANNEL, "publishSnapshot", args("json", good)));
        File outside = File.createTempFile("desk", ".png");
        Files.write(outside.toPath(), new byte[64]);
        File tiny = new File(host.app.getFilesDir(), "tiny.png");
        Files.write(tiny.toPath(), new byte[4]);
        File fine = new File(host.app.getFilesDir(), "fine.png");
        Files.write(fine.toPath(), new byte[64]);
        // In the last case a valid small image comes before the tiny medium one, so the small copy
        // is made first and must be rolled back.
        for (Object bad : new Object[] {snapshot(2, 7), snapshot(1, 6), "{", null,
                snapshot(1, 7).put("desktopImages", new JSONObject().put("small", outside.getPath())
                        .put("medium", outside.getPath()).put("large", outside.getPath())),
                snapshot(1, 7).put("desktopImages", new JSONObject().put("small", fine.getPath())
                        .put("medium", tiny.getPath()).put("large", fine.getPath()))}) {
            assertEquals("error WIDGET_WRITE_FAILED 桌面组件暂未更新，请重试 null", host.call(CHANNEL, "publishSnapshot",
                    args("json", bad == null ? null : bad.toString())));
        }
        String stored = host.app.getSharedPreferences("reading_widgets_v1", 0).getString("snapshot", null);
        // With details hidden, the stored snapshot has no current book and the completion title
        // comes back null even though the snapshot supplied one.
        assertTrue(new JSONObject(stored).isNull("currentBook"));
        assertTrue(new JSONObject(stored).getJSONObject("latestCompletion").isNull("title"));
        // The image copied before the rejected one is removed again.
        assertEquals(0, new File(host.app.getFilesDir(), "reading-desktop").list().length);
        assertEquals("error WIDGET_BIND_FAILED 小组件未能设置 null",
                host.call(CHANNEL, "bindCard", args("widgetId", "x7", "cardId", "c1")));
        // The cardId key is missing here.
        assertEquals("error WIDGET_BIND_FAILED 小组件未能设置 null", host.call(CHANNEL, "bindCard", args("widgetId", "7")));
        // Hidden details: the large widget shows the stock lines, not the book.
        host.widget("update", "large", 9);
        // The stock line replaces the title, and the completion line has no author.
        assertTrue(host.last("widget 9").contains("\"把时间留给书页。\",\"2025.03.06  读完\""));
        // One quote: no next button.
        publishCard(host, "9", "Only");
        host.widget("update", "large", 9);
        // A single quote means no next-button label, so the quote is followed directly by the week
        // total.
        assertTrue(host.last("widget 9").contains("\"Only\",\"近7日 70 分钟\"]"));
    }
}
