/*
 * Large reading widget: QuoteWidgetProvider built with 2; the small and medium widgets use 0 and
 * 1.
 */
package org.dalvalor.wenku8_flutter;

import app.tts.QuoteWidgetProvider;

public final class ReadingLargeWidget extends QuoteWidgetProvider {
    public ReadingLargeWidget() {
        super(2);
    }
}
