/*
 * Value type for one calendar cell. It holds a date, the seconds recorded for it (null when
 * nothing is known) and whether the day is today or in the future. getIntensity turns the seconds
 * into a level from 0 to 4, and equality covers all four fields.
 */
package app.tts;

import java.time.LocalDate;
import java.util.Objects;

public final class DayCell {
    public final LocalDate date;
    public final Integer seconds;
    public final boolean today;
    public final boolean future;

    public DayCell(LocalDate date, Integer seconds, boolean today, boolean future) {
        this.date = date;
        this.seconds = seconds;
        this.today = today;
        this.future = future;
    }

    /**
     * Buckets by seconds: null gives null, 0 gives 0, below 900 gives 1, below 1800 gives 2, below
     * 3600 gives 3, and anything else gives 4. For example, 1200 s gives 2 and 3600 s gives 4. A
     * negative count falls into level 1.
     */
    public final Integer getIntensity() {
        Integer seconds = this.seconds;
        if (seconds == null) {
            return null;
        }
        if (seconds != null && seconds.intValue() == 0) {
            return 0;
        }
        if (seconds.intValue() < 900) {
            return 1;
        }
        if (seconds.intValue() < 1800) {
            return 2;
        }
        if (seconds.intValue() < 3600) {
            return 3;
        }
        return 4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DayCell)) return false;
        DayCell other = (DayCell) o;
        if (!Objects.equals(this.date, other.date)) return false;
        if (!Objects.equals(this.seconds, other.seconds)) return false;
        if (this.today != other.today) return false;
        return this.future == other.future;
    }

    @Override
    public int hashCode() {
        LocalDate date = this.date;
        // Each field is folded in with a factor of 31, and a null field counts as 0, which keeps
        // the hash in line with equals.
        int result = (date == null ? 0 : date.hashCode()) * 31;
        Integer seconds = this.seconds;
        result = (result + (seconds != null ? seconds.hashCode() : 0)) * 31;
        result = (result + Boolean.hashCode(this.today)) * 31;
        return result + Boolean.hashCode(this.future);
    }

    @Override
    public String toString() {
        return "Cell(date=" + this.date + ", seconds=" + this.seconds + ", today=" + this.today + ", future=" + this.future + ")";
    }
}
