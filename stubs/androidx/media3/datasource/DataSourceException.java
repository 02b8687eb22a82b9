// Stands in for media3's DataSourceException and its reason code (declaration only, library fragment).
package androidx.media3.datasource;

import java.io.IOException;

public class DataSourceException extends IOException {
    public int reason;
}
