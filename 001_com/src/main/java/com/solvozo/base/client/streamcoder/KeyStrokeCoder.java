package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.KeyStroke;

/**
 * Reads and writes a key stroke as its key character, key code, modifiers and whether it fires on key release.
 */
public class KeyStrokeCoder implements IStreamCoder {

    // the name of the server peer is stored encoded like the other coders' names (emptied)
    private static final String peerClassName = "";

    public String getPeerClassName() {
        return peerClassName;
    }

    /**
     * The field order must match readObject: character, code, modifiers, release flag.
     */
    public void writeObject(IObjectOutputStream outputStream, Object object) throws IOException {
        KeyStroke keyStroke = (KeyStroke) object;
        outputStream.writeChar(keyStroke.getKeyChar());
        outputStream.writeInt(keyStroke.getKeyCode());
        outputStream.writeInt(keyStroke.getModifiers());
        outputStream.writeBoolean(keyStroke.isOnKeyRelease());
    }

    public Object readObject(IObjectInputStream inputStream) throws IOException {
        char keyChar = inputStream.readChar();
        int keyCode = inputStream.readInt();
        int modifiers = inputStream.readInt();
        boolean onKeyRelease = inputStream.readBoolean();
        // A stroke with a typed character is rebuilt from that character alone; the key code and
        // release flag are then ignored.
        if (keyChar != KeyEvent.CHAR_UNDEFINED) {
            return KeyStroke.getKeyStroke(Character.valueOf(keyChar), modifiers);
        }
        // Otherwise a pressed or released stroke is rebuilt from the key code.
        return KeyStroke.getKeyStroke(keyCode, modifiers, onKeyRelease);
    }
}
