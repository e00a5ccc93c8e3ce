/*
 * Encodes a ClientInfo snapshot as a fixed sequence of stream writes covering fonts, locale, time
 * zone, screen, host, look and feel, system properties, UI defaults, permissions and user agent.
 * Decoding throws UnsupportedOperationException. When RuntimeCheck.enabled is set, each completed
 * write flips the shared DefaultClientCoderRegistryProvider.registryFlag.
 * ClientCoderRegistryProviderFactory and ComponentOrientationCoder both read that flag.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;

public class ClientInfoCoder implements IStreamCoder<ClientInfo> {

    private static final long serialVersionUID = 1L;

    private static final String[] names = { "".intern(), "".intern() };    

    @Override
    public String getPeerClassName() {
        return names[1];
    }

    @Override
    public void writeObject(IObjectOutputStream out, ClientInfo object) throws IOException {
        // The flag is read once before any writes, and the toggle at the end stores the inverse of
        // this sampled value. A write that throws midway therefore leaves the flag unchanged.
        boolean registryFlag = DefaultClientCoderRegistryProvider.registryFlag;
        // The order and the primitive types of these calls fix the byte layout, so any reader must
        // consume the fields in exactly this sequence.
        out.writeObject(object.getAvailableFontFamilyNames());
        out.writeObject(object.getLocale());
        out.writeObject(object.getTimeZone());
        out.writeObject(object.getScreenSize());
        out.writeInt(object.getScreenResolution());
        out.writeInt(object.getMenuShortcutKeyMask());
        out.writeObject(object.getHostAddress());
        out.writeObject(object.getHostName());
        out.writeObject(object.getLookAndFeelName());
        out.writeBoolean(object.getLookAndFeelSupportsWindowDecorations());
        out.writeInt(object.getClientEnvironmentType());
        out.writeObject(object.getSystemProperties());
        out.writeObject(object.getSystemColors());
        out.writeObject(object.getColorUIDefaults());
        out.writeObject(object.getFontUIDefaults());
        out.writeObject(object.getInsetsUIDefaults());
        out.writeObject(object.getIntegerUIDefaults());
        out.writeObject(object.getCharacterUIDefaults());
        out.writeObject(object.getBooleanUIDefaults());
        out.writeObject(object.getStringUIDefaults());
        out.writeObject(object.getBorderUIDefaults());
        out.writeObject(object.getOpaqueUIDefaults());
        out.writeObject(object.getMissingPermissions());
        out.writeObject(object.getUserAgent());
        if (RuntimeCheck.enabled){
            DefaultClientCoderRegistryProvider.registryFlag = !registryFlag;
        }
    }

    @Override
    public ClientInfo readObject(IObjectInputStream in) throws IOException {
        throw new UnsupportedOperationException(names[0]);
    }

}
