// Stands in for sqflite's OperationResult: where an operation sends its result.
package results;

public interface ResultSink {
    void success(Object result);

    void error(Object errorCode, String errorMessage);
}
