// Stands in for androidx.datastore's runMigrations transform lambda (declaration only).
package migration;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class MigrationStep {
    public final List<?> migrations;
    public final ArrayList<?> cleanUps;
    public final Continuation<?> completion;

    public MigrationStep(List<?> migrations, ArrayList<?> cleanUps, Continuation<?> completion) {
        this.migrations = migrations;
        this.cleanUps = cleanUps;
        this.completion = completion;
    }
}
