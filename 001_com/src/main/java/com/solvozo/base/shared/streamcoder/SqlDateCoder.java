/*
 * Stores a java.sql.Date as its getTime millisecond value and rebuilds it with the Date(long)
 * constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Date;

/**
 * Serialization of instances of the class {@link java.sql.Date}.
 *
 */
public class SqlDateCoder implements IStreamCoder<Date> {
	private static final long serialVersionUID = 1L;

	public String getPeerClassName() {
		return Date.class.getName();
	}

	public void writeObject(IObjectOutputStream aStream, Date aValue) throws IOException {
		// Only the millisecond instant is sent, so the reader's default time zone decides how the
		// date is displayed.
		aStream.writeLong(aValue.getTime());
	}

	public Date readObject(IObjectInputStream aStream) throws IOException {
		return new Date(aStream.readLong());
	}
}
