/*
 * Writes a Locale as three strings (language, country and variant) and rebuilds it with the
 * three-argument Locale constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Locale;

public class LocaleCoder implements IStreamCoder {
    private static String peerClassName = "".intern();

    static Class peerClass;

    public String getPeerClassName() {
        if (!CoderConfiguration.reflectionDisabled && peerClass == null) {
            peerClass = LocaleCoder.loadClass(peerClassName);
        }
        return peerClass.getName();
    }

    public void writeObject(IObjectOutputStream out, Object obj) throws IOException {
        Locale locale = (Locale) obj;
        // Only these three parts are written, so a script or extensions set on the Locale do not
        // survive the round trip.
        out.writeObject(locale.getLanguage());
        out.writeObject(locale.getCountry());
        out.writeObject(locale.getVariant());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // Java evaluates constructor arguments from left to right, so the three reads fill
        // language, country and variant in the order writeObject wrote them.
        return new Locale((String) in.readObject(), (String) in.readObject(), (String) in.readObject());
    }
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
