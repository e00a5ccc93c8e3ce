/*
 * Builds a ClientInfo from a fixed sequence of stream values: font names, locale, time zone,
 * screen details, key mask, address and host, look and feel data, system properties, many UI
 * default maps, missing permissions and the user agent. The coder only reads, and getPeerClassName
 * and writeObject both throw. When RuntimeCheck.active is set, a completed read also inverts the
 * static DefaultServerCoderRegistryProvider.mirrored flag. ComponentOrientationCoder consults that
 * flag, so ClientInfo reads change how later orientations decode.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.ClientInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class ClientInfoCoder implements IStreamCoder<ClientInfo> {

    private static final long serialVersionUID = 1L;
    /**
     * One message shared by both unsupported operations, decoded once at class load.
     */
    private static final String unsupportedMessage = decode("");

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character is XORed with the mask for its index modulo five, so indices 3 and 8
            // both use 115.
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Casts the next object to String. A null stays null, and any other type fails with a
     * ClassCastException.
     */
    private static String readString(IObjectInputStream objectInputStream) throws IOException {
        return (String) objectInputStream.readObject();
    }

    @Override
    public String getPeerClassName() {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public void writeObject(IObjectOutputStream objectOutputStream, ClientInfo anObject) throws IOException {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public ClientInfo readObject(IObjectInputStream objectInputStream) throws IOException {
        // Captured before any reads, so the toggle at the end sets the opposite of the value seen
        // on entry.
        boolean mirrored = DefaultServerCoderRegistryProvider.mirrored;
        ClientInfo clientInfo = new ClientInfo();

        // The reads must follow exactly the order the sender writes them, since each cast assumes
        // the next value's type. A mismatch throws ClassCastException before any ClientInfo is
        // returned.
        clientInfo.setAvailableFontFamilyNames((String[]) objectInputStream.readObject());
        clientInfo.setLocale((Locale) objectInputStream.readObject());
        clientInfo.setTimeZone((TimeZone) objectInputStream.readObject());
        clientInfo.setScreenSize((Dimension) objectInputStream.readObject());
        // These are plain ints read with readInt rather than as objects, so the sender must use
        // the matching primitive writer.
        clientInfo.setScreenResolution(objectInputStream.readInt());
        clientInfo.setMenuShortcutKeyMask(objectInputStream.readInt());
        clientInfo.setAddress(readString(objectInputStream));
        clientInfo.setHost(readString(objectInputStream));
        clientInfo.setLookAndFeelName(readString(objectInputStream));
        clientInfo.setLookAndFeelSupportsWindowDecorations(objectInputStream.readBoolean());
        clientInfo.setClientEnvironmentType(objectInputStream.readInt());
        clientInfo.setSystemProperties((Properties) objectInputStream.readObject());
        // The maps are raw types, so their key and value types are not checked here.
        clientInfo.setSystemColors((Map) objectInputStream.readObject());
        clientInfo.setColorUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setFontUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setInsetsUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setIntegerUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setCharacterUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setBooleanUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setStringUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setBorderUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setOpaqueUIDefaults((Map) objectInputStream.readObject());
        clientInfo.setMissingPermissions((Set) objectInputStream.readObject());
        clientInfo.setUserAgent(readString(objectInputStream));
        // Runs only after every field has been read, so an exception during reading skips the
        // toggle. The new value is the negation of the value at entry, so two completed reads put
        // it back where it started.
        if (RuntimeCheck.active) {
            DefaultServerCoderRegistryProvider.mirrored = !mirrored;
        }

        return clientInfo;
    }

}
