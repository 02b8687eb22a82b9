/*
 * Creates threads for speech work, each with the same fixed name and marked as daemon so they do
 * not keep the JVM alive.
 */
package app.tts;

import java.util.concurrent.ThreadFactory;

public final class SpeechThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "wenku-system-speech");
        thread.setDaemon(true);
        return thread;
    }
}
