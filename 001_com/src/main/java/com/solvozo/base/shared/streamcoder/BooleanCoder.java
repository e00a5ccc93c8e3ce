/*
 * Writes a Boolean as one primitive boolean and reads it back, boxing the result again on return.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class BooleanCoder implements IStreamCoder<Boolean> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Boolean.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Boolean object) throws IOException {
        // booleanValue unboxes, so a null argument throws NullPointerException before the stream
        // is touched.
        out.writeBoolean(object.booleanValue());
    }

    @Override
    public Boolean readObject(IObjectInputStream in) throws IOException {
        // Autoboxing goes through Boolean.valueOf, so one of the two shared instances is returned.
        return in.readBoolean();
    }
}
