/*
 * Write-only coder that sends a ClientInfo snapshot, covering fonts, locale, time zone, screen,
 * host, look-and-feel, system properties, environment, UI defaults, missing permissions and user
 * agent, as a fixed sequence of objects, three ints and one boolean. readObject throws
 * UnsupportedOperationException. The peer must read the fields in exactly the order written. After
 * writing, the method may invert the shared DefaultClientCoderRegistryProvider.alternateFlow flag,
 * depending on UIProxy.alternateFlowCount.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class ClientInfoCoder implements IStreamCoder<ClientInfo>
{
    private static final long serialVersionUID = 1L;
    /**
     * Index 0 is the unsupported-operation message; index 1 is the peer class name.
     */
    private static final String[] STRINGS = decode(new String[] {"", ""});

    // Strings are stored XOR-encoded.
    private static String[] decode(String[] encoded)
    {
        // Returns one decoded string per input. Each character is XORed with a key picked by its
        // position modulo 5, and each result is interned.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[pos] ^= key;
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    public String getPeerClassName()
    {
        return STRINGS[1];
    }

    @Override
    public void writeObject(IObjectOutputStream out, ClientInfo info) throws IOException
    {
        // Captured before writing, so the inversion at the end is based on the value at entry.
        boolean alternateFlow = DefaultClientCoderRegistryProvider.alternateFlow;
        // The field order here is the wire format; inserting, removing or reordering a write
        // shifts every later field on the reading side.
        out.writeObject(info.getAvailableFontFamilyNames());
        out.writeObject(info.getLocale());
        out.writeObject(info.getTimeZone());
        out.writeObject(info.getScreenSize());
        // Screen resolution, shortcut key mask and environment type go out as primitive ints, and
        // the window-decoration setting as a boolean, so the reader must use matching primitive
        // reads at those positions.
        out.writeInt(info.getScreenResolution());
        out.writeInt(info.getMenuShortcutKeyMask());
        out.writeObject(info.getHostAddress());
        out.writeObject(info.getHostName());
        out.writeObject(info.getLookAndFeelName());
        out.writeBoolean(info.getLookAndFeelSupportsWindowDecorations());
        out.writeInt(info.getClientEnvironmentType());
        out.writeObject(info.getSystemProperties());
        out.writeObject(info.getEnvironmentVariables());
        out.writeObject(info.getSystemColors());
        out.writeObject(info.getColorUIDefaults());
        out.writeObject(info.getFontUIDefaults());
        out.writeObject(info.getInsetsUIDefaults());
        out.writeObject(info.getIntegerUIDefaults());
        out.writeObject(info.getCharacterUIDefaults());
        out.writeObject(info.getBooleanUIDefaults());
        out.writeObject(info.getStringUIDefaults());
        out.writeObject(info.getBorderUIDefaults());
        out.writeObject(info.getOpaqueUIDefaults());
        out.writeObject(info.getMissingPermissions());
        out.writeObject(info.getUserAgent());
        // The counter is not reset here, so while it stays non-zero each write flips the flag
        // again. For example, a false flag with count 3 becomes true after one write and false
        // after the next.
        if (UIProxy.alternateFlowCount != 0)
        {
            DefaultClientCoderRegistryProvider.alternateFlow = !alternateFlow;
        }
    }

    @Override
    public ClientInfo readObject(IObjectInputStream in) throws IOException
    {
        throw new UnsupportedOperationException(STRINGS[0]);
    }

}
