package v2;

// Stands in for kotlin.jvm.internal.Ref.LongRef under its obfuscated name: a = element.
public final class p_2 {
    public long a;
}
