// Stands in for the shared_preferences plugin's StringListObjectInputStream: an ObjectInputStream.
package io.flutter.plugins.sharedpreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class StringListObjectInputStream extends ObjectInputStream {
    /**
     * The plugin's class limits resolveClass to an allow-list; this one does not.
     */
    public StringListObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
