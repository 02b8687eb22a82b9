/*
 * Subclass of a_2 that passes its d_2 config unchanged to the superclass constructor.
 */
package app.image.decoder;

import D1.d_2;
import L1.a_2;

public class ImageDecoderBase extends a_2 {
    public ImageDecoderBase(d_2 config) {
        super(config);
    }
}
