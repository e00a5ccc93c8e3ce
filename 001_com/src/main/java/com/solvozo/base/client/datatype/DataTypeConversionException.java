/*
 * Checked exception for data type conversion failures that can carry an ErrorObject as well as a
 * message and cause, which callers read through getErrorObject.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

/**
 * <p>
 * An exception that is thrown for conversion problems in a data type.
 * </p>
 */
public class DataTypeConversionException extends Exception {

    /**
     * Null unless a constructor taking an ErrorObject was given a non-null one.
     */
    protected final ErrorObject fErrorObject;

    public DataTypeConversionException(String message) {
        this(message, null, null);
    }

    public DataTypeConversionException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public DataTypeConversionException(String message, ErrorObject errorObject) {
        this(message, null, errorObject);
    }

    public DataTypeConversionException(String message, Throwable cause, ErrorObject errorObject) {
        super(message, cause);
        fErrorObject = errorObject;
    }

    public DataTypeConversionException() {
        super(null, null);
        fErrorObject = null;
    }

    public ErrorObject getErrorObject() {
        return fErrorObject;
    }
}
