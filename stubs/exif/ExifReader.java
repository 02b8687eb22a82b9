// Stands in for androidx ExifInterface's internals (getExifAttribute, ExifAttribute.getIntValue) (declaration only, library fragment).
package exif;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class ExifReader {
    public ByteOrder byteOrder;

    public ExifReader(InputStream stream) throws IOException {
    }

    public Attribute getAttribute(String tag) {
        throw new UnsupportedOperationException("androidx stand-in");
    }

    public static final class Attribute {
        public int readInt(ByteOrder byteOrder) {
            throw new UnsupportedOperationException("androidx stand-in");
        }
    }
}
