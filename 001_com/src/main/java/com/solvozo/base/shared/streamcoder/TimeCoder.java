/*
 * Stores a java.sql.Time as its getTime millisecond value and rebuilds it with the Time(long)
 * constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Time;

/**
 * Serialization of instances of the class {@link java.sql.Time}.
 *
 */
public class TimeCoder implements IStreamCoder<Time> {
	private static final long serialVersionUID = 1L;

	public String getPeerClassName() {
		return Time.class.getName();
	}

	public void writeObject(IObjectOutputStream aStream, Time aValue) throws IOException {
		// Only the millisecond instant is sent, so the reader's default time zone decides how the
		// time of day is displayed.
		aStream.writeLong(aValue.getTime());
	}

	public Time readObject(IObjectInputStream aStream) throws IOException {
		return new Time(aStream.readLong());
	}
}
