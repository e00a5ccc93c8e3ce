/*
 * Encodes a Character as one primitive char through writeChar and reads it back with readChar,
 * boxing the result on return.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class CharacterCoder implements IStreamCoder<Character> {

    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return Character.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Character object) throws IOException {
        // Exactly one UTF-16 code unit is written; a null argument fails at charValue with
        // NullPointerException.
        out.writeChar(object.charValue());
    }

    @Override
    public Character readObject(IObjectInputStream in) throws IOException {
        // The read only lines up when the matching write used writeChar at this same position.
        return in.readChar();
    }
}
