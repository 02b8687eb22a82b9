/*
 * One day of the weekly list: a date string and the verified seconds, null when the day reported
 * none. It is compared and hashed by value.
 */
package app.tts;

import java.util.Objects;

public final class DayEntry {
    public final String date;
    public final Integer seconds;

    public DayEntry(String date, Integer seconds) {
        this.date = date;
        this.seconds = seconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DayEntry)) return false;
        DayEntry other = (DayEntry) o;
        if (!Objects.equals(this.date, other.date)) return false;
        if (!Objects.equals(this.seconds, other.seconds)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The date is used without a null check. ReadingStats always passes an empty string
        // instead of null.
        int result = this.date.hashCode() * 31;
        Integer seconds = this.seconds;
        return result + (seconds == null ? 0 : seconds.hashCode());
    }

    @Override
    public String toString() {
        return "Day(date=" + this.date + ", seconds=" + this.seconds + ")";
    }
}
