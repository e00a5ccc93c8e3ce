/*
 * Writes a Character as one primitive char and reads it back boxed in a new Character, so the full
 * 16-bit value is kept.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class CharacterCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return Character.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		out.writeChar(((Character)object).charValue());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		// A distinct Character object is created on each read, so compare decoded values with
		// equals.
		return new Character(in.readChar());
	}

}
