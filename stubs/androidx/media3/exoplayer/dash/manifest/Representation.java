// Stands in for media3 DASH's Representation (declaration only).
package androidx.media3.exoplayer.dash.manifest;

import java.util.List;

public abstract class Representation {
    public List<Object> baseUrls;

    public abstract String getCacheKey();
}
