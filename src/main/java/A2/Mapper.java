/*
 * Stack-frame helpers passed to Kotlin collection calls. Kind 7 is a filter predicate that returns
 * a Boolean, and any other kind maps a frame to a short label. Both cast the argument to
 * StackTraceElement.
 */
package A2;

import kotlin.jvm.functions.Function1;

/**
 * Kind 7 keeps the stack frames of the app's own code (not the JDK, Kotlin or Android runtime).
 * Kind 8 formats a frame as SimpleClass.method:line.
 */
public final class Mapper implements Function1<Object, Object> {
    /**
     * A frame counts as the app's only when its class name starts with none of these prefixes. The
     * match is a plain startsWith, so the order of the list does not matter.
     */
    private static final String[] RUNTIME_PREFIXES = {
            "java.", "javax.", "jdk.", "sun.", "kotlin.", "kotlinx.", "android.", "androidx.", "dalvik.",
            "com.android.", "libcore."};

    public final int kind;

    public Mapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        StackTraceElement frame = (StackTraceElement) value;
        switch (kind) {
            case 7:
                String className = frame.getClassName();
                for (String prefix : RUNTIME_PREFIXES) {
                    if (className.startsWith(prefix)) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            default:
                String name = frame.getClassName();
                return name.substring(name.lastIndexOf('.') + 1) + "." + frame.getMethodName() + ":" + frame.getLineNumber();
        }
    }
}
