// Stands in for ReLinker's ReLinkerInstance as its logger (declaration only, library fragment).
package com.getkeepsafe.relinker;

public class ReLinkerInstance {
    /**
     * Drops every message in this stub, unlike ReLinker, which formats it and passes it to any
     * logger that is set.
     */
    public void log(String format, Object... args) {
    }
}
