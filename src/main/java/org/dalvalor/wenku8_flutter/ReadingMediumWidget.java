/*
 * Medium reading widget: QuoteWidgetProvider built with 1, between small's 0 and large's 2.
 */
package org.dalvalor.wenku8_flutter;

import app.tts.QuoteWidgetProvider;

public final class ReadingMediumWidget extends QuoteWidgetProvider {
    public ReadingMediumWidget() {
        super(1);
    }
}
