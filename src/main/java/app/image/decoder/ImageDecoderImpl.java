/*
 * Final subclass of ImageDecoderBase that only forwards its config up the constructor chain.
 */
package app.image.decoder;

import D1.d_2;

public final class ImageDecoderImpl extends ImageDecoderBase {
    public ImageDecoderImpl(d_2 config) {
        super(config);
    }
}
