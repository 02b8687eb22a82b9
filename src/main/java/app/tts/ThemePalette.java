/*
 * Immutable value holder for four int theme values, compared and hashed by value.
 */
package app.tts;

public final class ThemePalette {

    public final int background;
    public final int muted;
    public final int accent;
    public final int secondary;

    public ThemePalette(int background, int muted, int accent, int secondary) {
        this.background = background;
        this.muted = muted;
        this.accent = accent;
        this.secondary = secondary;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Null or any other type is never equal.
        if (!(obj instanceof ThemePalette)) return false;
        ThemePalette palette = (ThemePalette) obj;
        if (background != palette.background) return false;
        if (muted != palette.muted) return false;
        if (accent != palette.accent) return false;
        return secondary == palette.secondary;
    }

    @Override
    public final int hashCode() {
        int backgroundHash = Integer.hashCode(background);
        int mutedHash = Integer.hashCode(muted);
        // Folds the four fields in declaration order with multiplier 31, so equal palettes hash
        // equally and swapped values usually differ.
        return ((mutedHash + (backgroundHash * 31)) * 31 + Integer.hashCode(accent)) * 31 + Integer.hashCode(secondary);
    }

    @Override
    public final String toString() {
        return "Palette(background=" + background + ", muted=" + muted + ", accent=" + accent + ", secondary=" + secondary + ")";
    }
}
