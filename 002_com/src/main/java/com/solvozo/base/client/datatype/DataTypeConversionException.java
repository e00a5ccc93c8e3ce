/*
 * Checked exception for a failed conversion that can carry an ErrorObject beside the message and
 * cause; each shorter constructor delegates to the three-argument one, passing null for whatever
 * it omits.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

public class DataTypeConversionException extends Exception {
	/**
	 * Null unless a constructor was given one; getErrorObject hands it out unchanged.
	 */
	protected final ErrorObject fErrorObject;

	public DataTypeConversionException(String aDetailMessage) {
	    this(aDetailMessage, null, null);
	}

	public DataTypeConversionException(String aDetailMessage, Throwable aThrowable) {
	    this(aDetailMessage, aThrowable, null);
	}

	public DataTypeConversionException(String aDetailMessage, ErrorObject aErrorObject) {
	    this(aDetailMessage, null, aErrorObject);
	}

	public DataTypeConversionException(String aDetailMessage, Throwable aThrowable, ErrorObject aErrorObject) {
		super(aDetailMessage, aThrowable);	
		fErrorObject = aErrorObject;
	}
	
	public DataTypeConversionException() {
		super(null, null);
		fErrorObject = null;
	}

	public ErrorObject getErrorObject() {
	    return fErrorObject;
	}
	
}
