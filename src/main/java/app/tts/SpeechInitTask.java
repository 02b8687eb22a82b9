package app.tts;

import android.speech.tts.TextToSpeech;

/**
 * Applies an engine initialization result. Results from older generations, or arriving after
 * release, are dropped silently.
 */
public final class SpeechInitTask implements Runnable {
	public final SystemSpeechPlugin engine;
	public final int generation;
	public final int status;

	public SpeechInitTask(SystemSpeechPlugin engine, int generation, int status) {
		this.engine = engine;
		this.generation = generation;
		this.status = status;
	}

	@Override
	public final void run() {
		SystemSpeechPlugin engine = this.engine;
		int generation = this.generation;
		int status = this.status;
		// Only the result of the latest pending initialization is applied
		if (engine.initializing && !engine.detached && generation == engine.engineGeneration) {
			// Any status but SUCCESS shuts the engine down and reports failure.
			if (status == TextToSpeech.SUCCESS) {
				engine.flushPendingCalls(engine.tts, null);
				return;
			}
			engine.shutdownEngine();
			engine.tts = null;
			engine.flushPendingCalls(null, "系统语音引擎初始化失败");
		}
	}
}
