// Stands in for androidx ExifInterface's internals: getExifAttribute and ExifAttribute.getIntValue (declaration only, library fragment).
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class ExifInterface {
    public ByteOrder mExifByteOrder;

    /**
     * Ignores the stream, which androidx reads for its Exif tags.
     */
    public ExifInterface(InputStream stream) throws IOException {
    }

    public ExifAttribute getExifAttribute(String tag) {
        throw new UnsupportedOperationException("androidx stand-in");
    }

    public static final class ExifAttribute {
        public int getIntValue(ByteOrder byteOrder) {
            throw new UnsupportedOperationException("androidx stand-in");
        }
    }
}
