/*
 * Returned by TextChunkReader.readText. Passing start back in as the next offset walks a document
 * chunk by chunk without splitting a character.
 */
package app.tts;

/**
 * One decoded stretch of a linked text: the text and the byte offset where the next stretch
 * starts.
 */
public final class Block {
    public final String text;
    public final long start;

    public Block(String text, long start) {
        this.text = text;
        this.start = start;
    }
}
