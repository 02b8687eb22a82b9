// Stands in for media3 DASH's BaseUrl (declaration only).
package androidx.media3.exoplayer.dash.manifest;

public final class BaseUrl {
    public String url;
}
