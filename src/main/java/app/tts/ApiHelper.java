package app.tts;

import android.graphics.drawable.Icon;
import android.media.metrics.TrackChangeEvent;
import android.view.RoundedCorner;
import android.view.Surface;
import android.view.WindowInsets;
import android.widget.RemoteViews;

import org.dalvalor.wenku8_flutter.R;

/**
 * These wrappers call platform APIs that need API 31 or newer, so callers must check the SDK level
 * first.
 */
public abstract class ApiHelper {
    public static void setTrackStatePlaying(TrackChangeEvent.Builder builder) {
        // 1 is the "on" track state and 0 is "off".
        builder.setTrackState(1);
    }

    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        RoundedCorner roundedCorner;
        // Positions are 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left. The getter
        // names must keep to these numbers.
        roundedCorner = windowInsets.getRoundedCorner(2);
        return roundedCorner;
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        RoundedCorner roundedCorner;
        roundedCorner = windowInsets.getRoundedCorner(3);
        return roundedCorner;
    }

    public static TrackChangeEvent.Builder createTrackChangeBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        RoundedCorner roundedCorner;
        roundedCorner = windowInsets.getRoundedCorner(0);
        return roundedCorner;
    }

    public static void setTrackStateStopped(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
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
        // Uses default compatibility and changes the frame rate only when the change is seamless.
        surface.setFrameRate(frameRate, 0, 0);
    }

    public static void setRemoteTextColor(RemoteViews remoteViews, int viewId, int lightColor, int darkColor) {
        remoteViews.setColorInt(viewId, "setTextColor", lightColor, darkColor);
    }

    public static void setRemoteImageIcon(RemoteViews remoteViews, Icon lightIcon, Icon darkIcon) {
        // This always targets cbplayBgImg, whatever view the caller has in mind.
        remoteViews.setIcon(R.id.cbplayBgImg, "setImageIcon", lightIcon, darkIcon);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        RoundedCorner roundedCorner;
        roundedCorner = windowInsets.getRoundedCorner(1);
        return roundedCorner;
    }
}
