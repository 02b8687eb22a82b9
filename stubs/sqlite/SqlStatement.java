// Stands in for sqflite's SqlCommand: an SQL text with its arguments.
package sqlite;

import java.util.List;

public final class SqlStatement {
    public final String sql;
    public final List<?> arguments;

    public SqlStatement(String sql, List<?> arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }
}
