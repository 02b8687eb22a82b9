/*
 * Formats a boxed Byte as two lower-case hex digits. Masking with 0xff makes negative bytes print
 * unsigned, so -1 gives "ff" and 10 gives "0a".
 */
package A2;

import kotlin.jvm.functions.Function1;

/**
 * Kind 6 formats a byte as two lower-case hex digits (the joinToString transform of a digest).
 */
public final class HexByteFormatter implements Function1 {
    public final int kind;

    public HexByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
