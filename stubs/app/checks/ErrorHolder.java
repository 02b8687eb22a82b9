// Stands in for kotlin.jvm.internal.Ref.ObjectRef (element = value).
package app.checks;

public final class ErrorHolder {
    public Object value;
}
