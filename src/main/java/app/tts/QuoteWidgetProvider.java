/*
 * Home-screen widget provider whose update paths pass the widget id and the subclass's sizeIndex
 * to AppSettings.updateWidget. Per-widget state lives in the reading_cards_v1 preferences under
 * binding_<id> and quote_<id>. Deleting a widget clears both of its keys. A WIDGET_QUOTE_NEXT
 * broadcast moves quote_<id> to the next entry of the widget's quotes array and then refreshes all
 * widgets.
 */
package app.tts;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import a.AppSettings;
import kotlin.jvm.internal.Intrinsics;

/**
 * Widget provider parameterised by the size index (0 small, 1 medium, 2 large) passed to every
 * updateWidget call. Subclasses supply the size.
 */
public abstract class QuoteWidgetProvider extends AppWidgetProvider {

    public static final int TOTAL = 0;
    public final int sizeIndex;



    public QuoteWidgetProvider(int sizeIndex) {

        this.sizeIndex = sizeIndex;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(ids, "ids");
        // Each id is updated in turn; an empty array does nothing.
        for (int widgetId : ids) {
            AppSettings.updateWidget(context, manager, widgetId, this.sizeIndex);
        }

    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(options, "options");
        AppSettings.updateWidget(context, manager, appWidgetId, this.sizeIndex);
    }

    @Override
    public final void onDeleted(Context context, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ids, "ids");
        for (int widgetId : ids) {
            // apply writes asynchronously, unlike the commit used in onReceive.
            context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).edit().remove("binding_" + widgetId).remove("quote_" + widgetId).apply();
        }

    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // The action is prefixed with the package name; any other action goes to the base
            // class, which dispatches the standard widget callbacks.
            if (Intrinsics.areEqual(intent.getAction(), context.getPackageName() + ".WIDGET_QUOTE_NEXT")) {
                // A missing extra gives -1, which is passed to readWidgetConfig as it is.
                int widgetId = intent.getIntExtra("appWidgetId", -1);
                JSONObject config = AppSettings.readWidgetConfig(context, widgetId);
                if (config != null) {
                    JSONArray quotes = config.optJSONArray("quotes");
                    // With fewer than two quotes there is nothing to rotate, so the stored quote
                    // is left unchanged.
                    if (quotes != null && quotes.length() >= 2) {
                        String currentId = context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).getString("quote_" + widgetId, (String) null);
                        ArrayList entries = AppSettings.toObjectList(quotes);
                        int size = entries.size();

                        int index = -1;
                        for (int i = 0; i < size; i++) {
                            JSONObject entry = (JSONObject) entries.get(i);
                            if (Intrinsics.areEqual(entry.optString("id"), currentId)) {
                                index = i;
                                break;
                            }
                        }

                        // An unknown or missing current id falls back to index 0, so the next
                        // quote stored is the second one.
                        if (index < 0) {
                            index = 0;
                        }

                        SharedPreferences.Editor editor = context.getSharedPreferences("reading_cards_v1", Context.MODE_PRIVATE).edit();
                        String key = "quote_" + widgetId;
                        // The modulo wraps the last quote back to the first: with three quotes and
                        // the current one at index 2, (2 + 1) % 3 selects index 0. commit returns
                        // only after writing, so the new id is stored before refreshAll is called.
                        editor.putString(key, quotes.getJSONObject((index + 1) % quotes.length()).getString("id")).commit();
                        AppSettings.refreshAll(context);
                    }
                }
            } else {
                super.onReceive(context, intent);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
