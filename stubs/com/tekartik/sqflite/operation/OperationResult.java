// Stands in for sqflite's OperationResult: where an operation sends its result.
package com.tekartik.sqflite.operation;

public interface OperationResult {
    void success(Object result);

    void error(Object errorCode, String errorMessage);
}
