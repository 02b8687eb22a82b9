/*
 * Builds a Monday-first, 26-week reading heatmap from a calendar JSON object. The constructor
 * works out the date range from the reported local day and checks whether the full heatmap array
 * matches it. If it does not, the constructor falls back to a map of the current week's entries.
 * Each of the 182 cells takes its seconds from one of those two sources. summarize and recentCells
 * both read the finished cells and trim them to the last 7, 13 or 26 weeks.
 */
package app.tts;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ParseUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;

/** Model of a rolling 26-week reading heatmap ordered Monday to Sunday. */
public final class CalendarModel {

    /** List of cells for rolling 26 weeks ordered from oldest to newest. */
    public final ArrayList<DayCell> cells;
    /**
     * True only when the heatmap array matches the computed grid exactly and can be indexed cell
     * by cell.
     */
    public final boolean allParsed;
    public final Map secondsByDay;
    public final LocalDate lastDay;
    public final LocalDate startDate;
    public final JSONArray verifiedSeconds;

    public CalendarModel(JSONObject calendar) {

        lastDay = ParseUtils.parseLocalDate(calendar != null
                ? calendar.optString("localDay")
                : null);

        // Steps back to the Monday of lastDay's week: a Wednesday (value 3) goes back 2 days, and
        // a Monday stays put.
        LocalDate monday = lastDay != null
                ? lastDay.minusDays(lastDay.getDayOfWeek().getValue() - 1)
                : null;

        // Twenty-five weeks before that Monday, so 26 whole weeks end with lastDay's week, giving
        // 7 × 26 = 182 cells.
        startDate = monday != null
                ? monday.minusWeeks(25)
                : null;

        final var heatmap = calendar != null
                ? calendar.optJSONObject("heatmap")
                : null;
        verifiedSeconds = heatmap != null
                ? heatmap.optJSONArray("verifiedSeconds")
                : null;

        // The array is used only if it starts on Monday, starts on the date computed here and has
        // exactly one slot per cell.
        boolean parsed = startDate != null
                && heatmap != null
                && Objects.equals(heatmap.opt("weekStart"), 1)
                && Objects.equals(ParseUtils.parseLocalDate(heatmap.optString("startDate")), startDate)
                && verifiedSeconds != null
                && verifiedSeconds.length() == 7 * 26;
        // Every stored value has to be either null or an integer.
        for (int i = 0; parsed && i < 7 * 26; i++) {
            if (!verifiedSeconds.isNull(i) && ParseUtils.parseInteger(verifiedSeconds.opt(i)) == null) {
                parsed = false;
            }
        }
        allParsed = parsed;

        var sourced = new MapBuilder(8);
        final var week = calendar != null
                ? calendar.optJSONArray("week")
                : null;
        // At most seven items are read. Non-objects and unparseable dates are skipped, a later
        // item with the same date replaces an earlier one, and a value that is not an integer is
        // stored as null.
        final var length = Math.min(7, week != null
                ? week.length()
                : 0);
        for (int i = 0; i < length; i++) {
            final var item = week != null
                    ? week.optJSONObject(i)
                    : null;
            if (item != null) {
                LocalDate day = ParseUtils.parseLocalDate(item.optString("date"));
                if (day != null) sourced.put(day, ParseUtils.parseInteger(item.opt("verifiedSeconds")));
            }
        }
        secondsByDay = MapsKt.build(sourced);

        cells = new ArrayList<>(7 * 26);
        for (int index = 0; index < 7 * 26; index++) {
            LocalDate date = startDate != null
                    ? startDate.plusDays(index)
                    : null;
            // Days after lastDay are marked future and get no seconds.
            boolean future = date != null && lastDay != null && date.compareTo(lastDay) > 0;
            // With allParsed, array index i maps to startDate plus i days; otherwise only dates in
            // the weekly map get a value. A missing lastDay leaves every cell with null date and
            // seconds.
            Integer seconds = date == null || future ? null
                    : allParsed ? ParseUtils.parseInteger(verifiedSeconds != null
                    ? verifiedSeconds.opt(index)
                    : null)
                    : (Integer) secondsByDay.get(date);
            cells.add(new DayCell(date, seconds, date != null && date.equals(lastDay), future));
        }

    }
    
    public final String summarize(int span) {

        var recorded = new ArrayList<DayCell>();
        for (DayCell day : recentCells(span)) {
            if (!day.future && day.seconds != null) recorded.add(day);
        }

        // Span 0 means 7 weeks, 1 means 13, and any other value 26, as in recentCells.
        var weeks = span == 0 ? 7 : span == 1 ? 13 : 26;
        var readDays = 0;
        var zeroDays = 0;
        // Only recorded days count: a positive value is a reading day, exactly zero is a zero day,
        // and null or future cells are neither.
        for (var day : recorded) {
            var seconds = day.seconds;
            if (seconds != null && seconds > 0) readDays++;
        }
        for (var day : recorded) {
            var seconds = day.seconds;
            if (seconds != null && seconds == 0) zeroDays++;
        }

        var cut = lastDay != null
            ? "截至" + lastDay + "。"
            : "尚无阅读记录。";
        
        return "近" + weeks + "周阅读热力图，周一至周日；" + readDays + "天有有效阅读，" + zeroDays + "天已记录为零；空心为未记录，深色表示阅读更久。" + cut;
    }

    /** Returns last-week-N cells ordered from oldest to newest. */
    public final List<DayCell> recentCells(int span) {

        var weeks = span == 0 ? 7 : span == 1 ? 13 : 26;
        var count = weeks * 7;

        ArrayList<DayCell> all = this.cells;
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        if (count == 0) {
            return CollectionsKt.emptyList();
        }
        int size = all.size();
        if (count >= size) {
            return CollectionsKt.toList(all);
        }
        if (count == 1) {
            if (all.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return CollectionsKt.listOf(all.get(CollectionsKt.getLastIndex(all)));
        }
        ArrayList<DayCell> recent = new ArrayList<>(count);
        // Takes the newest cells; span 0 gives 49 cells, indices 133 through 181.
        for (int i = size - count; i < size; i++) {
            recent.add(all.get(i));
        }
        return recent;

    }

}
