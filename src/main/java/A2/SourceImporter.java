/*
 * A single-method contract whose failures, the size limit included, reach callers only as thrown
 * exceptions.
 */
package A2;

import java.io.File;

/**
 * Copies a picked source (a content or file Uri) into target, failing when it is larger than limit
 * bytes. I/O failures leave as IOException, undeclared, as from Kotlin code.
 */
public interface SourceImporter {
    void importTo(Object source, File target, long limit);
}
