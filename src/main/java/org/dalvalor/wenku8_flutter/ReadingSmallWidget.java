/*
 * Small reading widget: QuoteWidgetProvider built with 0, the lowest of the three variants.
 */
package org.dalvalor.wenku8_flutter;

import app.tts.QuoteWidgetProvider;

public final class ReadingSmallWidget extends QuoteWidgetProvider {
    public ReadingSmallWidget() {
        super(0);
    }
}
