// Stands in for media3 DASH's BaseUrl (declaration only).
package manifest;

public final class ManifestUrl {
    public String url;
}
