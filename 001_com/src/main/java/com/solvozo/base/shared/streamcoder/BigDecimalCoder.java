/*
 * Encodes a BigDecimal as its string form through writeObject and parses that string back on read,
 * so both the unscaled value and the scale survive.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalCoder implements IStreamCoder<BigDecimal> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return BigDecimal.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, BigDecimal bd) throws IOException {
        // toString may use exponent notation, for example 1E+3 for unscaled 1 with scale -3, and
        // the String constructor reads that back with the same scale.
        out.writeObject(bd.toString());
    }

    @Override
    public BigDecimal readObject(IObjectInputStream in) throws IOException {
        // Any non-String object at this position throws ClassCastException here, not IOException.
        return new BigDecimal((String) in.readObject());
    }
}
