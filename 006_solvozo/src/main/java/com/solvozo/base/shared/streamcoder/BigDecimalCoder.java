/*
 * Stores a BigDecimal as its string form and rebuilds it by parsing that string, so both the
 * unscaled value and the scale survive the round trip.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalCoder implements IStreamCoder { 

	public String getPeerClassName() {
		return BigDecimal.class.getName();
	}

	public void writeObject(IObjectOutputStream out, Object object) throws IOException {
		// For example, 1.50 is written as the string 1.50, which keeps its scale of 2.
		out.writeObject(((BigDecimal)object).toString());
	}

	public Object readObject(IObjectInputStream in) throws IOException {
		return new BigDecimal((String)in.readObject());
	}

}
