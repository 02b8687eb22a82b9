/*
 * Final a_2 subclass that only passes its d_2 config to the superclass constructor.
 */
package app.image.decoder;

import D1.d_2;
import L1.a_2;

public final class ImageDecoderVariant extends a_2 {
    public ImageDecoderVariant(d_2 config) {
        super(config);
    }
}
