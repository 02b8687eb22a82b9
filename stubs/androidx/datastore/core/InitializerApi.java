// Stands in for androidx.datastore's InitializerApi: the data update the migrations run through.
package androidx.datastore.core;

public interface InitializerApi {
    Object updateData(migration.MigrationStep transform, kotlin.coroutines.Continuation<? super Object> continuation);
}
