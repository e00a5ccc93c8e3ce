/*
 * Encodes a Byte as one primitive byte through writeByte and decodes it with readByte, boxing the
 * result on return.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ByteCoder implements IStreamCoder<Byte> {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Byte.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Byte object) throws IOException {
        // byteValue unboxes, so a null argument throws NullPointerException before anything is
        // written.
        out.writeByte(object.byteValue());
    }

    @Override
    public Byte readObject(IObjectInputStream in) throws IOException {
        return in.readByte();
    }

}
