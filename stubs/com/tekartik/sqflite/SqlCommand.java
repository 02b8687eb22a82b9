// Stands in for sqflite's SqlCommand: an SQL text with its arguments.
package com.tekartik.sqflite;

import java.util.List;

public final class SqlCommand {
    public final String sql;
    public final List<?> arguments;

    public SqlCommand(String sql, List<?> arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }
}
