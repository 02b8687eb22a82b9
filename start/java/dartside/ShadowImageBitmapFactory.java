/*
 * Wraps Robolectric's byte-array decoding: ShadowBitmapFactory decodes and fills the options, and
 * only then does javax.imageio read the same bytes to name their format.
 */
package dartside;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Robolectric's image decoding reports an image's format for streams but not for byte arrays; here
 * a byte array's decoding reports it too (outMimeType), as the device's decoder does.
 */
@Implements(BitmapFactory.class)
public class ShadowImageBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
        Bitmap bitmap = ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
        // A width above zero is taken to mean the bytes decoded as an image; with null options
        // there is nowhere to report a type.
        if (opts != null && opts.outWidth > 0) {
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length))) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    // The first reader's format name gives the type, so png becomes image/png.
                    // With no reader, outMimeType keeps what the decoding left.
                    opts.outMimeType = "image/" + readers.next().getFormatName().toLowerCase();
                }
            } catch (java.io.IOException e) {
                opts.outMimeType = null;
            }
        }
        return bitmap;
    }
}
