// Stands in for androidx.datastore's InitializerApi: the data update the migrations run through.
package migration;

public interface MigrationApi {
    Object updateData(MigrationStep transform, kotlin.coroutines.Continuation<? super Object> continuation);
}
