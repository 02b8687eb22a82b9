/*
 * Bundles many unrelated callbacks into one class, where the integer kind and the target object
 * fixed at construction decide what each interface method does. onMethodCall answers Flutter
 * method calls for network status under kind 2 and for the reader screen under every other kind.
 * invoke() feeds player events to PlayerListener or MediaMetricsListener objects, and get()
 * returns the target as one of two types. The remaining methods depend only on the target's type,
 * apart from accept(), which also checks for kind 4; they cover subtitle cues, renderer creation,
 * codec scoring, time-to-sample mapping and key-event replies. A target of the wrong type for the
 * method being called fails with a ClassCastException.
 */
package app.platform;

import app.image.ImageItem;

import app.tts.Bounds;
import app.tts.NetworkStatusPlugin;
import app.tts.ReaderScreenPlugin;

import app.media.subtitle.CueEvent;
import app.media.subtitle.SubtitleExtractor;
import app.media.subtitle.SubtitleSample;

import app.core.KeyEventCallback;
import app.core.MediaInfo;
import app.core.PlayerListener;
import app.core.StateInfo;

import app.player.PlayerModule;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import app.output.CueOutput;
import app.res.ViewIds;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

import app.extractor.SampleTable;
import app.extractor.TimeMapper;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCall;

import androidx.media3.common.Format;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Util;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.extractor.text.CueEncoder;
import com.google.common.base.Function;
import com.google.common.base.Supplier;

import io.flutter.plugin.common.BasicMessageChannel;
public final class PlatformHandler implements RenderersFactory, Consumer, MethodChannel.MethodCallHandler, ListenerSet.Event, Function, Supplier, BasicMessageChannel.Reply, MediaCodecUtil.ScoreProvider, TimeMapper {
    /**
     * Read by onMethodCall, invoke and get to pick a branch, and by accept, which treats 4
     * specially.
     */
    public final int kind;
    public final Object target;

    public PlatformHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The event time is dropped; only the kind and target are kept.
     */
    public PlatformHandler(AnalyticsListener.EventTime eventContext, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always kind 18, which invoke() ignores; the event time and the value are not stored.
     */
    public PlatformHandler(AnalyticsListener.EventTime eventContext, Object target, long value) {
        this.kind = 18;
        this.target = target;
    }

    /**
     * Only the MediaLoadData is kept, under kind 19. Invoke's default branch later copies its value
     * into a MediaMetricsListener.
     */
    public PlatformHandler(AnalyticsListener.EventTime eventContext, LoadEventInfo loadInfo, MediaLoadData sourceRef, IOException error, boolean flag) {
        this.kind = 19;
        this.target = sourceRef;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        switch (this.kind) {
            case 2:
                NetworkStatusPlugin networkStatusPlugin = (NetworkStatusPlugin) this.target;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                // Only the "current" method is answered; any other method name gets
                // notImplemented.
                if (!Intrinsics.areEqual(methodCall.method, "current")) {
                    methodResult.notImplemented();
                    return;
                }
                String state = "unknown";
                ConnectivityManager connectivityManager = networkStatusPlugin.connectivityManager;
                if (connectivityManager != null) {
                    try {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        // A null active network gives "offline"; otherwise describeState turns the
                        // network's capabilities into the reported string.
                        state = activeNetwork == null ? "offline" : NetworkStatusPlugin.describeState(connectivityManager.getNetworkCapabilities(activeNetwork), false);
                    } catch (SecurityException ignored) {
                        // without permission the state stays "unknown"
                    }
                }
                methodResult.success(state);
                return;
            default:
                ReaderScreenPlugin readerScreenPlugin = (ReaderScreenPlugin) this.target;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                String method = methodCall.method;
                if (Intrinsics.areEqual(method, "navigationCapabilities")) {
                    String manufacturer = Build.MANUFACTURER;
                    // Floating navigation is reported as true only when the manufacturer equals
                    // "HUAWEI", ignoring case; a null manufacturer gives false.
                    Map<String, Object> singletonMap = Collections.singletonMap("systemFloatingNavigation", Boolean.valueOf(manufacturer != null ? manufacturer.equalsIgnoreCase("HUAWEI") : false));
                    Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
                    methodResult.success(singletonMap);
                    return;
                }
                if (Intrinsics.areEqual(method, "navigationSettings")) {
                    try {
                        Context context = readerScreenPlugin.activity;
                        if (context == null && (context = readerScreenPlugin.context) == null) {
                            throw new IllegalStateException("No context");
                        }
                        // The activity is preferred and the plugin's context is the fallback; with
                        // neither, the thrown exception lands in the catch and the caller gets a
                        // "SETTINGS" error. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
                        // start the settings screen.
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        methodResult.success(null);
                        return;
                    } catch (Exception ignored) {
                        methodResult.error("SETTINGS", "请在手机设置中搜索悬浮导航", null);
                        return;
                    }
                }
                if (Intrinsics.areEqual(method, "windowInsets")) {
                    Map map = null;
                    Activity activity = readerScreenPlugin.activity;
                    View rootView = activity != null ? activity.findViewById(ViewIds.contentRoot) : null;
                    // The reply is null unless the content root exists with a non-zero size and
                    // the device runs API 35 or later, which getBoundingRects requires.
                    if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                        WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
                        if (rootWindowInsets != null) {
                            Insets insets = rootWindowInsets.getInsets(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                            Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
                            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                            int statusBarTop = insets.top;
                            int safeInsetTop = displayCutout != null ? displayCutout.getSafeInsetTop() : 0;
                            Insets waterfallInsets = displayCutout != null ? displayCutout.getWaterfallInsets() : null;
                            // The base top is the largest of the status bar inset, the cutout's
                            // safe top inset and the waterfall top inset; for example, 80, 96 and
                            // 0 give 96.
                            int max = Math.max(statusBarTop, Math.max(safeInsetTop, waterfallInsets != null ? waterfallInsets.top : 0));
                            int height = rootView.getHeight();
                            Iterable boundingRects = rootWindowInsets.getBoundingRects(WindowInsets.Type.captionBar());
                            Intrinsics.checkNotNullExpressionValue(boundingRects, "getBoundingRects(...)");
                            ArrayList captionBars = new ArrayList(CollectionsKt.collectionSizeOrDefault(boundingRects, 10));
                            Iterator rectIterator = boundingRects.iterator();
                            while (rectIterator.hasNext()) {
                                Rect rect = (Rect) rectIterator.next();
                                captionBars.add(new Bounds(rect.top, rect.bottom));
                            }
                            Integer top = null;
                            // With no caption bars, top stays null and the whole reply is null.
                            if (height > 0 && (!captionBars.isEmpty())) {
                                // caption bars that start at the top edge and end inside the view
                                ArrayList topBars = new ArrayList();
                                for (Object bar : captionBars) {
                                    Bounds bounds = (Bounds) bar;
                                    if (bounds.top <= 0) {
                                        int bottom = bounds.bottom;
                                        if (1 <= bottom && bottom < height) {
                                            topBars.add(bar);
                                        }
                                    }
                                }
                                Iterator topBarIterator = topBars.iterator();
                                // lowestTopBar is the greatest bottom among the top bars, or null
                                // when none qualify; null then counts as 0.
                                Integer lowestTopBar = !topBarIterator.hasNext() ? null : ((Bounds) topBarIterator.next()).bottom;
                                while (topBarIterator.hasNext()) {
                                    Integer bottom = ((Bounds) topBarIterator.next()).bottom;
                                    if (lowestTopBar.compareTo(bottom) < 0) {
                                        lowestTopBar = bottom;
                                    }
                                }
                                int topWithTopBars = Math.max(max, lowestTopBar != null ? lowestTopBar.intValue() : 0);
                                Iterator barIterator = captionBars.iterator();
                                if (!barIterator.hasNext()) {
                                    throw new NoSuchElementException();
                                }
                                int lowestBar = ((Bounds) barIterator.next()).bottom;
                                while (barIterator.hasNext()) {
                                    int bottom = ((Bounds) barIterator.next()).bottom;
                                    if (lowestBar < bottom) {
                                        lowestBar = bottom;
                                    }
                                }
                                // A top value is returned only when some caption bar reaches lower
                                // than every top bar. Example: with base 80 and a 2000-pixel view,
                                // bars ending at 120 and at 2000 give topWithTopBars 120 (only the
                                // first qualifies) and topWithAllBars 2000, so top becomes 120. A
                                // single bar ending at 120 gives 120 for both, and the reply stays
                                // null.
                                int topWithAllBars = Math.max(max, lowestBar);
                                if (topWithAllBars > topWithTopBars) {
                                    top = Integer.valueOf(topWithTopBars);
                                }
                            }
                            if (top != null) {
                                Pair[] pairs = new Pair[3];
                                pairs[0] = new Pair("width", Integer.valueOf(rootView.getWidth()));
                                pairs[1] = new Pair("height", Integer.valueOf(rootView.getHeight()));
                                pairs[2] = new Pair("top", top);
                                map = MapsKt.mapOf(pairs);
                            }
                        }
                    }
                    // Replies with null when no top could be computed, otherwise with a map of
                    // width, height and top.
                    methodResult.success(map);
                    return;
                }
                if (Intrinsics.areEqual(method, "brightness")) {
                    Activity activity = readerScreenPlugin.activity;
                    if (activity == null) {
                        methodResult.error("NO_ACTIVITY", "阅读页面未显示", null);
                        return;
                    }
                    float brightness = activity.getWindow().getAttributes().screenBrightness;
                    // The negated comparison also catches NaN. When the system setting is missing,
                    // its default of 128 gives 128 / 255 ≈ 0.502.
                    if (!(brightness >= 0.0f)) {
                        // no window override: fall back to the system brightness (0..255)
                        brightness = Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 128) / 255.0f;
                    }
                    // Clamping keeps the reply within 0 to 1 even if the system value is out of
                    // range; the result is sent as a Double.
                    methodResult.success(Double.valueOf(RangesKt.coerceIn(brightness, 0.0f, 1.0f)));
                    return;
                }
                if (!Intrinsics.areEqual(method, "apply")) {
                    methodResult.notImplemented();
                    return;
                }
                // Only an explicit Boolean true enables volume-key paging, and a missing argument
                // disables it. This is stored before brightness is validated, so it takes effect
                // even when the call then fails.
                boolean volumePaging = Intrinsics.areEqual(methodCall.argument("volumePaging"), Boolean.TRUE);
                readerScreenPlugin.volumeKeyPaging = volumePaging;
                Number number = (Number) methodCall.argument("brightness");
                // A missing brightness becomes -1,
                // WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window uses no
                // override.
                float floatValue = number != null ? number.floatValue() : -1.0f;
                // Accepted values are exactly -1 or anything from 0 to 1. A value such as 1.5 or
                // -0.5 ends with a "brightness" error before the window or immersive mode is
                // changed.
                if (!(floatValue == -1.0f || (0.0f <= floatValue && floatValue <= 1.0f))) {
                    methodResult.error("brightness", "阅读亮度超出范围", null);
                    return;
                }
                Activity activity = readerScreenPlugin.activity;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // The attributes are written back with setAttributes because changing the
                        // returned object alone does not update the window.
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.screenBrightness = floatValue;
                        window.setAttributes(attributes);
                    }
                }
                // Immersive mode is turned on only when hideStatusBar is exactly true.
                readerScreenPlugin.setImmersive(Intrinsics.areEqual(methodCall.argument("hideStatusBar"), Boolean.TRUE));
                methodResult.success(null);
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kinds 10 to 15 hand the target to a PlayerListener. Kinds 16, 17 and the default update
        // a MediaMetricsListener, and kind 18 does nothing.
        switch (this.kind) {
            case 10:
                ((PlayerListener) obj).onSettingsChanged((MediaMetadata) this.target);
                return;
            case 11:
                ((PlayerListener) obj).onMediaInfoChanged((MediaInfo) this.target);
                return;
            case 12:
                ((PlayerListener) obj).onCaptions((CueGroup) this.target);
                return;
            // Reads the player's metadata when the event is dispatched, not a value captured at
            // construction.
            case 13:
                ((PlayerListener) obj).onSettingsChanged(((ExoPlayerImpl.ComponentListener) this.target).player.mediaMetadata);
                return;
            case 14:
                ((PlayerListener) obj).onStateInfoChanged((StateInfo) this.target);
                return;
            case 15:
                ((PlayerListener) obj).onItemsChanged((List) this.target);
                return;
            case 16:
                DecoderCounters counters = (DecoderCounters) this.target;
                MediaMetricsListener stats = (MediaMetricsListener) obj;
                // Dropped and rendered buffer counts are added to the running totals, so each
                // decoder-counter event accumulates rather than replaces them.
                stats.droppedFrames += counters.droppedBufferCount;
                stats.playedFrames += counters.renderedOutputBufferCount;
                return;
            case 17:
                ((MediaMetricsListener) obj).pendingPlayerError = (PlaybackException) this.target;
                return;
            case 18:
                return;
            default:
                MediaMetricsListener metrics = (MediaMetricsListener) obj;
                metrics.ioErrorType = ((MediaLoadData) this.target).dataType;
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        // Every kind except 4 forwards the cue event unchanged to a CueOutput.
        if (this.kind != 4) {
            ((CueOutput) this.target).onCue((CueEvent) obj);
            return;
        }
        SubtitleExtractor subtitleExtractor = (SubtitleExtractor) this.target;
        CueEvent cueEvent = (CueEvent) obj;
        // The cues are encoded together with their duration into a sample stamped with the event's
        // start time, and every sample is kept in the extractor's cues list whether or not it is
        // written.
        SubtitleSample subtitleSample = new SubtitleSample(cueEvent.startTimeUs, CueEncoder.encode(cueEvent.cues, cueEvent.durationUs));
        subtitleExtractor.cues.add(subtitleSample);
        // Example: with a seek time of 5 s, a cue starting at 3 s is stored but not written, while
        // one starting at 5 s or later is written.
        long seekTimeUs = subtitleExtractor.seekTimeUs;
        // -9223372036854775807L marks an unset seek time
        if (seekTimeUs == -9223372036854775807L || cueEvent.startTimeUs >= seekTimeUs) {
            subtitleExtractor.writeCue(subtitleSample);
        }
    }

    @Override
    public Object apply(Object obj) {
        ImageItem imageItem = (ImageItem) obj;
        // Returns the input unchanged; anything that is not an ImageItem fails the cast.
        return imageItem;
    }

    @Override
    public Renderer[] createRenderers(Handler handler, ExoPlayerImpl.ComponentListener videoRelay, ExoPlayerImpl.ComponentListener audioRelay, ExoPlayerImpl.ComponentListener textRelay, ExoPlayerImpl.ComponentListener metadataRelay) {
        PlayerController controller = (PlayerController) this.target;
        // copyOf lengthens the default renderer array by one and leaves a null last slot, which
        // the ObserverRenderer then fills, so it always comes after the default renderers.
        Renderer[] renderers = new DefaultRenderersFactory(controller.context, 15).createRenderers(handler, videoRelay, audioRelay, textRelay, metadataRelay);
        Renderer[] withObserver = Arrays.copyOf(renderers, renderers.length + 1);
        withObserver[renderers.length] = new ObserverRenderer(controller);
        return withObserver;
    }

    @Override
    public int getScore(Object obj) {
        Format format = (Format) this.target;
        MediaCodecInfo codecInfo = (MediaCodecInfo) obj;
        String mimeType = codecInfo.mimeType;
        // Scores 1 when the codec's MIME type matches either the format's sample MIME type or its
        // alternative codec MIME type and the codec supports the format's profile and level;
        // otherwise 0.
        return ((mimeType.equals(format.sampleMimeType) || mimeType.equals(MediaCodecUtil.getAlternativeCodecMimeType(format))) && codecInfo.isCodecProfileAndLevelSupported(format, false)) ? 1 : 0;
    }

    @Override
    public long toIndex(long timeUs) {
        SampleTable sampleTable = (SampleTable) this.target;
        // Converts microseconds to a sample index and clamps it to the range 0 to sampleCount - 1.
        // Example: 30 samples per second at 2,500,000 µs gives 75, and a time past the end gives
        // the last index.
        return Util.constrainValue((timeUs * sampleTable.ratePerSecond) / 1000000, 0L, sampleTable.sampleCount - 1);
    }

    @Override
    public Object get() {
        // Kind 8 returns the target as a PlayerModule; every other kind casts it to
        // PlatformHandler.
        switch (this.kind) {
            case 8:
                return (PlayerModule) this.target;
            default:
                return (PlatformHandler) this.target;
        }
    }

    @Override
    public void reply(Object obj) {
        // Stays false when the reply is null or its JSON lacks a boolean "handled"; in that case
        // the error is logged. The target is another PlatformHandler whose own target is the
        // KeyEventCallback, and the callback gets the result in every case, including after a JSON
        // error.
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventCallback) ((PlatformHandler) this.target).target).onResult(handled);
    }
}
