// Stands in for media3 DASH's Representation (declaration only).
package manifest;

import java.util.List;

public abstract class ManifestPeriod {
    public List<Object> baseUrls;

    public abstract String getCacheKey();
}
