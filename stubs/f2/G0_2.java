// Stands in for the shared_preferences plugin's StringListObjectInputStream under its obfuscated name: an ObjectInputStream.
package f2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class G0_2 extends ObjectInputStream {
    public G0_2(InputStream in) throws IOException {
        super(in);
    }
}
