/*
 * Writes a Date as its millisecond offset from the epoch and rebuilds it from that long, so the
 * instant is kept but no time zone is stored.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Date;

public class DateCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return Date.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		out.writeLong(((Date)object).getTime());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		return new Date(in.readLong());
	}

}
