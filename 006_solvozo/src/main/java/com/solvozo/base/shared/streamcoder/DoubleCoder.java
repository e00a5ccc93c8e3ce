/*
 * Writes a Double as one primitive double and reads it back boxed in a new Double object.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class DoubleCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return Double.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		out.writeDouble(((Double)object).doubleValue());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		// A distinct Double is created on each read, so compare decoded values with equals.
		return new Double(in.readDouble());
	}

}
