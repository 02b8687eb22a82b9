/*
 * Illegal-state error that also carries a code string.
 */
package app.tts;

public final class SpeechException extends IllegalStateException {
	public final String code;

	public SpeechException(String code, String message) {
		super(message);
		this.code = code;
	}
}
