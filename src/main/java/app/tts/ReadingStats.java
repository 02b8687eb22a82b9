/*
 * Builds the display values for a reading-statistics card from one JSON object in a single pass
 * through the constructor. It reads the streak, today's verified seconds, the local day, the skin,
 * the daily goal and a seven-day week, then derives minute texts, the subtitle and the footer. It
 * also reads the latest completed book for the hint and status lines. A null JSON gives
 * placeholder values everywhere. Fields are assigned in dependency order, because later texts and
 * completionField read fields set earlier.
 */
package app.tts;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;
import util.ParseUtils;

public final class ReadingStats {
    public final JSONObject latestCompletion;
    public final String emptyHint;
    public final String hintText;
    public final String coverPath;
    public final String localDay;
    public final String skinId;
    public final CalendarModel summary;
    public final int dailyGoalMinutes;
    public final boolean hasCompletion;
    public final boolean showBookDetails;
    public final Integer qualifiedStreakDays;
    public final Integer verifiedTodaySeconds;
    public final Integer weekTotalSeconds;
    public final String streakText;
    public final String weekTotalText;
    public final ArrayList<DayEntry> weekDays;
    public final String title;
    public final String author;
    public final String statusText;
    public final String subtitle;
    public final String footerText;
    public final String weeklyGoalText;

    public ReadingStats(JSONObject json) {
        this.qualifiedStreakDays = ParseUtils.optInteger(json, "qualifiedStreakDays");
        // A missing streak is shown as a dash.
        this.streakText = this.qualifiedStreakDays != null ? String.valueOf(this.qualifiedStreakDays.intValue()) : "—";
        this.verifiedTodaySeconds = ParseUtils.optInteger(json, "verifiedTodaySeconds");
        // org.json's optString returns an empty string for a missing key, so localDay is null only
        // when json itself is null.
        String day = json != null ? json.optString("localDay") : null;
        this.localDay = day == null ? "" : day;

        String skin;
        if (json != null) {
            skin = json.optString("skinId");
            if (skin != null) {
                // Only the five listed skins are kept. Anything else, including the empty string
                // from a missing key, becomes "original". For example, "night" stays and "dark"
                // becomes "original".
                if (!Arrays.asList("seasons", "archive", "night", "film", "paper").contains(skin)) {
                    skin = null;
                }
                if (skin == null) {
                    skin = "original";
                }
            } else {
                skin = "original";
            }
        } else {
            skin = "original";
        }
        this.skinId = skin;

        Object goal = json != null ? json.opt("dailyGoalMinutes") : null;
        Number number = goal instanceof Number ? (Number) goal : null;
        int minutes;
        if (number != null) {
            double value = number.doubleValue();
            Double whole = value;
            // Only finite whole minutes within one day count as a goal.
            if (!(Math.abs(value) <= Double.MAX_VALUE) || !(value >= 1.0) || !(value <= 1440.0)
                    || value % 1.0 != 0.0) {
                whole = null;
            }
            // For example, 30 gives 30, while 30.5, 0, 2000, NaN or a string such as "30" all give
            // 0, meaning no goal.
            minutes = whole != null ? (int) whole.doubleValue() : 0;
        } else {
            minutes = 0;
        }
        this.dailyGoalMinutes = minutes;
        this.summary = new CalendarModel(json);

        ArrayList<DayEntry> days = new ArrayList<>(7);
        // Always produces exactly seven entries. A missing week array, a short array or a
        // non-object element gives date "" and null seconds for that slot.
        for (int index = 0; index <= 6; index++) {
            JSONArray week;
            JSONObject dayJson;
            if (json != null && (week = json.optJSONArray("week")) != null) {
                dayJson = week.optJSONObject(index);
            } else {
                dayJson = null;
            }
            String date = dayJson != null ? dayJson.optString("date") : null;
            days.add(new DayEntry(date == null ? "" : date, ParseUtils.optInteger(dayJson, "verifiedSeconds")));
        }
        this.weekDays = days;

        // The total stays unknown unless at least one day reported seconds.
        Integer total = null;
        // The outer loop only checks whether any day has a value. The inner loop then sums all
        // seven, counting null as 0. For example, null, 120, null, 300 and three nulls give 420;
        // all nulls keep the total null.
        for (int index = 0; index < this.weekDays.size(); index++) {
            if (this.weekDays.get(index).seconds == null) {
                continue;
            }
            int sum = 0;
            for (int entry = 0; entry < this.weekDays.size(); entry++) {
                Integer seconds = this.weekDays.get(entry).seconds;
                sum += seconds != null ? seconds.intValue() : 0;
            }
            total = sum;
            break;
        }
        this.weekTotalSeconds = total;

        String weekText;
        if (this.weekTotalSeconds == null) {
            weekText = "—";
        } else {
            int value = this.weekTotalSeconds;
            // Integer minutes, rounded down, except that 1 to 59 seconds shows "<1". For example,
            // 0 gives "0", 59 gives "<1" and 125 gives "2".
            weekText = 1 <= value && value < 60 ? "<1" : String.valueOf(this.weekTotalSeconds.intValue() / 60);
        }
        this.weekTotalText = weekText;

        String since;
        // Only the length is checked. A year-month-day value keeps its month and day with the dash
        // turned into a dot, and any other 10-character string is cut the same way.
        if (this.localDay.length() == 10) {
            since = "截至 ".concat(this.localDay.substring(5).replace('-', '.'));
        } else {
            since = "从这一页开始";
        }
        this.subtitle = since;

        String dayLabel;
        if (this.localDay.length() == 10) {
            dayLabel = this.localDay.substring(5).replace('-', '.');
        } else {
            dayLabel = "有效阅读";
        }
        String todayMinutes = "—";
        if (this.verifiedTodaySeconds != null) {
            int value = this.verifiedTodaySeconds;
            todayMinutes = 1 <= value && value < 60 ? "<1" : String.valueOf(this.verifiedTodaySeconds.intValue() / 60);
        }
        // Today's minutes follow the same "<1" and rounding-down rule as the week total, with a
        // dash when unknown.
        this.footerText = dayLabel + " · " + todayMinutes + " 分钟";
        this.weeklyGoalText = "近7日 " + this.weekTotalText + " 分钟";

        this.latestCompletion = json != null ? json.optJSONObject("latestCompletion") : null;
        this.hasCompletion = this.latestCompletion != null;
        // A book counts as unfinished only when "finished" is explicitly false; a missing flag
        // counts as finished.
        boolean unfinished = this.latestCompletion != null && !this.latestCompletion.optBoolean("finished", true);
        // Must be assigned before the completionField calls below. Until then the field reads
        // false, and title, author and cover would all come back empty.
        this.showBookDetails = json != null && json.optBoolean("showBookDetails");
        String bookTitle = completionField("title");
        this.title = bookTitle;
        this.author = completionField("author");
        this.coverPath = completionField("coverPath");
        // Three hint texts: no completion, a finished book, or a book still being read.
        this.emptyHint = this.latestCompletion == null ? "下一页，\n从此开始。"
                : !unfinished ? "每一页，\n都算数。"
                : "故事未完，\n阅读继续。";
        // A blank title, including one hidden because details are off, is replaced by a stock line
        // that depends on whether a completion exists.
        if (StringsKt.isBlank(this.title)) {
            if (this.latestCompletion == null) {
                bookTitle = "每一段故事，都从一页开始。";
            } else {
                bookTitle = "把时间留给书页。";
            }
        }
        this.hintText = bookTitle;

        String status = since;
        if (this.latestCompletion != null) {
            String completedAt = this.latestCompletion.optString("completedAt");
            // Takes at most the first 10 characters, with dashes turned into dots. A missing
            // completedAt gives an empty date.
            String completedDay = completedAt.substring(0, Math.min(10, completedAt.length())).replace('-', '.');
            // The date, two spaces, then "read to now" or "finished". The author is appended after
            // " · " only when not blank. Without a completion, the status stays equal to the
            // subtitle.
            status = completedDay + "  " + (unfinished ? "读到此刻" : "读完")
                    + (!StringsKt.isBlank(this.author) ? " · ".concat(this.author) : "");
        }
        this.statusText = status;
    }

    /**
     * Returns the field's text only when details are shown and the completion has a non-null value
     * under the key. Otherwise it returns "". A JSON null counts as absent, and other value types
     * come back as their string form.
     */
    public final String completionField(String key) {
        if (this.showBookDetails) {
            JSONObject completion = this.latestCompletion;
            if (completion != null && !completion.isNull(key)) {
                return completion.optString(key);
            }
        }
        return "";
    }
}
