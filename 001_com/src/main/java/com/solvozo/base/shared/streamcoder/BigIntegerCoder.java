/*
 * Encodes a BigInteger as its two's-complement big-endian byte array through writeObject and
 * rebuilds it from that array on read.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.math.BigInteger;

public class BigIntegerCoder implements IStreamCoder<BigInteger> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return BigInteger.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, BigInteger bi) throws IOException {
        // toByteArray keeps the minimal bytes plus one sign bit, for example 255 gives {0x00,
        // 0xFF} and -1 gives {0xFF}, which is the layout the byte[] constructor expects.
        out.writeObject(bi.toByteArray());
    }

    @Override
    public BigInteger readObject(IObjectInputStream in) throws IOException {
        return new BigInteger((byte[]) in.readObject());
    }
}
