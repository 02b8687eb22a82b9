// Stands in for the guava/media3 Supplier.
package app.util;

public interface ValueSupplier {
    Object get();
}
