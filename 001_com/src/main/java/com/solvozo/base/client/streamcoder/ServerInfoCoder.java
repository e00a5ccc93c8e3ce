/*
 * Decodes ServerInfo in one direction only. readObject builds a fresh ServerInfo and sets only its
 * system properties, taken from the next object in the stream. getPeerClassName and writeObject
 * both throw UnsupportedOperationException with the same message, so this coder cannot be used to
 * send a ServerInfo.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Properties;

public class ServerInfoCoder implements IStreamCoder<ServerInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by both unsupported operations. It is set once, in the static initializer.
     */
    private static final String unsupportedMessage;

    static {
        // Reverses the XOR obfuscation of the string literal.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedMessage = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        // Throws instead of returning a name, so any caller that asks this coder for its peer
        // class name fails at once.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public void writeObject(IObjectOutputStream out, ServerInfo o) throws IOException {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public ServerInfo readObject(IObjectInputStream in) throws IOException {
        // The default-constructed instance has no fields set other than the one assigned below.
        ServerInfo serverInfo = new ServerInfo();
        // The next stream object must be a Properties. Any other type makes the cast throw
        // ClassCastException. A null passes the cast and is stored as it is.
        serverInfo.setSystemProperties((Properties) in.readObject());
        return serverInfo;
    }
}
