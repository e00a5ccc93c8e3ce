/*
 * Converts a Locale into three strings (language, country and variant) written in that order, and
 * builds a new Locale from the same three strings on reading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Locale;

/**
 * Serializes and deserializes {@code java.util.Locale} objects.
 *
 */
public class LocaleCoder implements IStreamCoder<Locale> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return Locale.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, Locale aValue) throws IOException {
		// readObject consumes the strings by position, so the write order here must stay language,
		// country, variant.
		aStream.writeObject(aValue.getLanguage());
		aStream.writeObject(aValue.getCountry());
		aStream.writeObject(aValue.getVariant());
	}

	@Override
	public Locale readObject(IObjectInputStream aStream) throws IOException {
		// Java evaluates constructor arguments left to right, so the three reads line up with the
		// write order.
		return new Locale((String) aStream.readObject(), (String) aStream.readObject(), (String) aStream.readObject());
	}

}
