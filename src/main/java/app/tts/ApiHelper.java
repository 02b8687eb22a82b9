/*
 * Static wrappers that each forward one call to a newer Android API: filling in a
 * TrackChangeEvent.Builder for media metrics, reading display rounded corners from WindowInsets,
 * asking a Surface for a frame rate, and setting day and night variants of a text color or icon on
 * RemoteViews. The methods share no state, and the setters expect a builder from
 * createTrackChangeBuilder.
 */
package app.tts;

import android.graphics.drawable.Icon;
import android.media.metrics.TrackChangeEvent;
import android.view.RoundedCorner;
import android.view.Surface;
import android.view.WindowInsets;
import android.widget.RemoteViews;

import org.dalvalor.wenku8_flutter.R;

public abstract class ApiHelper {
    /**
     * Marks the track as on. setTrackStateStopped sets the matching off state.
     */
    public static void setTrackStatePlaying(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        // getRoundedCorner returns null when the display has no rounded corner at that position,
        // so callers of all four corner getters must handle null.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static TrackChangeEvent.Builder createTrackChangeBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static void setTrackStateStopped(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float frameRate) {
        builder.setVideoFrameRate(frameRate);
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int reason) {
        builder.setTrackChangeReason(reason);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setContainerMimeType(mimeType);
    }

    public static void setSurfaceFrameRate(Surface surface, float frameRate) {
        // With the only-if-seamless strategy, the system may ignore the requested rate rather than
        // switch display modes visibly.
        surface.setFrameRate(frameRate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ONLY_IF_SEAMLESS);
    }

    public static void setRemoteTextColor(RemoteViews remoteViews, int viewId, int lightColor, int darkColor) {
        // RemoteViews calls the view's setTextColor with lightColor or darkColor, depending on
        // whether the system is in night mode.
        remoteViews.setColorInt(viewId, "setTextColor", lightColor, darkColor);
    }

    public static void setRemoteImageIcon(RemoteViews remoteViews, Icon lightIcon, Icon darkIcon) {
        // The view id is fixed, so the icon is always set on cbplayBgImg in whatever RemoteViews
        // is passed.
        remoteViews.setIcon(R.id.cbplayBgImg, "setImageIcon", lightIcon, darkIcon);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
