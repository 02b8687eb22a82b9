/*
 * Keeps the home-screen widgets in step with data the Dart side stores. writeCards and bindCard
 * commit to preferences and then call refreshAll, which visits every widget of the three providers
 * and has updateWidget rebuild its RemoteViews. updateWidget combines the reading snapshot (texts,
 * per-size image, heatmap) with the widget's bound card and current quote, and wires each tappable
 * area to a PendingIntent whose request code is widgetId * 8 + slot. describeError is a standalone
 * helper for file-operation messages.
 */
package a;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import org.dalvalor.wenku8_flutter.R;
import org.dalvalor.wenku8_flutter.ReaderActivity;
import org.dalvalor.wenku8_flutter.ReadingLargeWidget;
import org.dalvalor.wenku8_flutter.ReadingMediumWidget;
import org.dalvalor.wenku8_flutter.ReadingSmallWidget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.imaging.SqlOperation;
import app.tts.ReadingStats;

/**
 * Home-screen widget data and rendering. Cards and their bindings live in the preferences
 * "reading_cards_v1" ("cards", "binding_<id>", "quote_<id>"); the reading snapshot in
 * "reading_widgets_v1" ("snapshot").
 */
public final class AppSettings {
    // The three providers, by size index 0, 1, 2.
    private static final Class[] PROVIDERS = {ReadingSmallWidget.class, ReadingMediumWidget.class, ReadingLargeWidget.class};
    /**
     * LAYOUTS and SIZES are indexed in step with PROVIDERS: 0 is small, 1 medium and 2 large.
     * Reordering one array changes what the others mean.
     */
    private static final int[] LAYOUTS = {R.layout.reading_widget_small, R.layout.reading_widget_medium, R.layout.reading_widget_large};
    private static final String[] SIZES = {"small", "medium", "large"};

    private AppSettings() {
    }

    /** Stores the cards the Dart side published and redraws every widget. */
    public static void writeCards(Context context, String cardsJson) {
        // commit() writes synchronously, so the widgets redrawn next read the new cards. A failed
        // write throws and skips the redraw.
        if (!context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).edit().putString("cards", cardsJson).commit()) {
            throw new IllegalStateException("Check failed.");
        }
        refreshAll(context);
    }

    /** Binds a card to a widget, starting again at its first quote, and redraws the widgets. */
    public static void bindCard(Context context, String cardId, int widgetId) {
        // Both edits go into one commit, so the binding and the cleared quote position are never
        // stored apart.
        if (!context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).edit()
                .putString("binding_" + widgetId, cardId).remove("quote_" + widgetId).commit()) {
            throw new IllegalStateException("Check failed.");
        }
        refreshAll(context);
    }

    /** The card bound to the widget, or null when none is bound or the card is gone. */
    public static JSONObject readWidgetConfig(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE);
        String cardId = prefs.getString("binding_" + widgetId, null);
        if (cardId == null) {
            return null;
        }
        try {
            // Missing cards read as an empty array. Unparsable JSON is caught below and also
            // yields null, so callers only ever get a card or null. Non-object entries are
            // skipped, and when ids repeat the first match wins.
            JSONArray cards = new JSONArray(prefs.getString("cards", "[]"));
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.optJSONObject(i);
                if (card != null && cardId.equals(card.optString("id"))) {
                    return card;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /** The array's objects, index for index; a non-object entry becomes an empty object. */
    public static ArrayList<JSONObject> toObjectList(JSONArray array) {
        // Keeping one entry per index, even for a bad entry, keeps list positions equal to array
        // positions: [{"id":"a"}, 3] gives [{"id":"a"}, {}].
        ArrayList<JSONObject> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            list.add(item != null ? item : new JSONObject());
        }
        return list;
    }

    /** Redraws every widget of the three providers. */
    public static void refreshAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // sizeIndex also indexes LAYOUTS and SIZES, so each provider's widgets get their own
        // layout and image key. A provider with no placed widgets returns an empty id array and is
        // skipped.
        for (int sizeIndex = 0; sizeIndex < PROVIDERS.length; sizeIndex++) {
            for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, PROVIDERS[sizeIndex]))) {
                updateWidget(context, manager, widgetId, sizeIndex);
            }
        }
    }

    /**
     * Draws one widget from the reading snapshot (its texts, the desktop image copied for this
     * size and, from medium up, the heatmap), with the bound card's current quote and a next
     * button when the card has two or more quotes.
     */
    public static void updateWidget(Context context, AppWidgetManager manager, int widgetId, int sizeIndex) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUTS[sizeIndex]);
        // A missing or unparsable snapshot arrives as null. It is passed to ReadingStats unchanged
        // and checked before the desktop image lookup.
        JSONObject snapshot = readSnapshot(context);
        ReadingStats stats = new ReadingStats(snapshot);
        views.setTextViewText(R.id.widget_title, stats.streakText);
        views.setTextViewText(R.id.widget_text, sizeIndex == 0 ? stats.subtitle : stats.hintText);
        views.setTextViewText(R.id.widget_footer, sizeIndex == 0 ? stats.footerText : stats.weeklyGoalText);
        JSONObject images = snapshot != null ? snapshot.optJSONObject("desktopImages") : null;
        // A missing size key gives an empty path, and BitmapFactory.decodeFile returns null for
        // anything it cannot decode, so in that case the image view is hidden.
        Bitmap image = images != null ? BitmapFactory.decodeFile(images.optString(SIZES[sizeIndex])) : null;
        if (image != null) {
            views.setImageViewBitmap(R.id.widget_image, image);
            views.setViewVisibility(R.id.widget_image, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_image, View.GONE);
        }
        // The root takes slot 0 of this widget's request codes. Text, footer, quote and the next
        // button use slots 1, 2, 3 and 7.
        views.setOnClickPendingIntent(R.id.widget_root, openSurface(context, widgetId, 0, "statistics"));
        if (sizeIndex > 0) {
            // Medium shows the last 7 weeks, large all 26.
            int span = sizeIndex == 1 ? 0 : 2;
            float width = sizeIndex == 1 ? 120f : 300f;
            float scale = context.getResources().getDisplayMetrics().density;
            // RemoteViews cannot host custom drawing, so the heatmap arrives as a bitmap, and the
            // next line gives screen readers its text summary.
            views.setImageViewBitmap(R.id.widget_heatmap,
                    SqlOperation.renderCalendar(stats.summary, span, stats.skinId, scale, width, 70f, null));
            views.setContentDescription(R.id.widget_heatmap, stats.summary.summarize(span));
            views.setOnClickPendingIntent(R.id.widget_text, openSurface(context, widgetId, 1, "continue"));
            views.setOnClickPendingIntent(R.id.widget_footer, openSurface(context, widgetId, 2, "moments"));
        }
        if (sizeIndex == 2) {
            views.setTextViewText(R.id.widget_status, stats.statusText);
        }
        JSONObject card = readWidgetConfig(context, widgetId);
        JSONArray quotes = card != null ? card.optJSONArray("quotes") : null;
        if (quotes != null && quotes.length() > 0) {
            // The stored quote, or the first one when none is stored or it is gone.
            String currentId = context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).getString("quote_" + widgetId, null);
            ArrayList<JSONObject> entries = toObjectList(quotes);
            // get(0) cannot fail because quotes is non-empty here. A null currentId never equals
            // an id string, so in that case the first quote stays.
            JSONObject quote = entries.get(0);
            for (JSONObject entry : entries) {
                if (entry.optString("id").equals(currentId)) {
                    quote = entry;
                    break;
                }
            }
            views.setTextViewText(R.id.widget_quote, quote.optString("text"));
            views.setViewVisibility(R.id.widget_quote, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.widget_quote, openSurface(context, widgetId, 3, "excerpts"));
            // The next button is a broadcast to this size's own provider, with the widget id in
            // the standard appWidgetId extra, so that provider receives the press for this exact
            // widget.
            Intent next = new Intent(context, PROVIDERS[sizeIndex])
                    .setAction(context.getPackageName() + ".WIDGET_QUOTE_NEXT")
                    .putExtra("appWidgetId", widgetId);
            // Slot 7 leaves codes 4 to 6 unused. With eight codes per widget, widget 5 uses 40 to
            // 47 and widget 6 starts at 48, so FLAG_UPDATE_CURRENT never rewrites another widget's
            // intent.
            views.setOnClickPendingIntent(R.id.widget_next, PendingIntent.getBroadcast(context, widgetId * 8 + 7, next,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            views.setViewVisibility(R.id.widget_next, quotes.length() >= 2 ? View.VISIBLE : View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_quote, View.GONE);
            views.setViewVisibility(R.id.widget_next, View.GONE);
        }
        // updateAppWidget replaces the widget's whole view set, so every view must be set on each
        // pass, the hidden ones included.
        manager.updateAppWidget(widgetId, views);
    }

    private static JSONObject readSnapshot(Context context) {
        // The snapshot is one JSON document under a single key. Absent text and malformed text
        // both read as null.
        String json = context.getSharedPreferences("reading_widgets_v1", Context.MODE_PRIVATE).getString("snapshot", null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // Opens the reader on a surface; ReadingWidgetPlugin takes the extra from the launch or new intent.
    private static PendingIntent openSurface(Context context, int widgetId, int slot, String surface) {
        // NEW_TASK is needed because the start comes from outside an activity. SINGLE_TOP with
        // CLEAR_TOP reuses a running ReaderActivity and hands it the intent as a new intent.
        Intent intent = new Intent(context, ReaderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("wenku_reading_surface", surface);
        // PendingIntents that differ only in their extras count as the same one, so the distinct
        // request code (widget 3, slot 2 gives 26) keeps each surface's extra from being
        // overwritten.
        return PendingIntent.getActivity(context, widgetId * 8 + slot, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The message shown for a failed file operation: a plain text for a missing permission or file,
     * else the exception's own message, else a generic text.
     */
    public static String describeError(Throwable error) {
        if (error instanceof SecurityException) {
            return "没有读取该文件的权限，请重新选择";
        }
        // This check runs before the message fallback, so a missing file gets the fixed text
        // rather than the exception's raw message.
        if (error instanceof java.io.FileNotFoundException) {
            return "找不到所选文件，请重新选择";
        }
        String message = error.getMessage();
        // A message that is only whitespace counts as none, so "  " gives the generic text.
        if (message == null || message.trim().isEmpty()) {
            return "文件操作失败，请重试";
        }
        return message;
    }
}
