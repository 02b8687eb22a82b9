package v2;

// Stands in for kotlin.jvm.internal.Ref.BooleanRef under its obfuscated name: a = element.
public final class n_2 {
    public boolean a;
}
