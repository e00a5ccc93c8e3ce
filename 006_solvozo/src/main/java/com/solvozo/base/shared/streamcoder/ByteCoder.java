/*
 * Writes a Byte as one primitive byte and reads it back into a new Byte object, so values from
 * -128 to 127 survive unchanged.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ByteCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return Byte.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		out.writeByte(((Byte)object).byteValue());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		// A new Byte is created on each read, so decoded values compare equal with equals but not
		// with ==.
		return new Byte(in.readByte());
	}

}
