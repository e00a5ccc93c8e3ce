/*
 * Writes a Boolean as a single boolean primitive and reads it back as one of the two shared
 * Boolean constants.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class BooleanCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return Boolean.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		out.writeBoolean(((Boolean)object).booleanValue());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		// Returning the Boolean.TRUE or Boolean.FALSE constant means no new Boolean is created for
		// each value read.
		return in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
	}

}
