// Stands in for the empty request-header map media3's DataSpec uses by default.
package collect;

import java.util.Collections;
import java.util.Map;

public final class DataSpecFlags {
    public static final Map<String, String> DEFAULT_HEADERS = Collections.emptyMap();

    private DataSpecFlags() {
    }
}
