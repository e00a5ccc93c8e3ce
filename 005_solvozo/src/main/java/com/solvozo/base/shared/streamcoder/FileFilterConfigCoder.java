/*
 * Writes a FileFilterConfig as two objects, the allowed-extensions array and then the description,
 * and rebuilds it with the two-argument constructor. As in the other coders of this package, the
 * peer class is resolved on the first request and cached in the static field.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig.FileFilterConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileFilterConfigCoder implements IStreamCoder {
    private static String peerClassName = "".intern();

    static Class peerClass;

    public String getPeerClassName() {

        if (!CoderConfiguration.reflectionDisabled && peerClass == null) {
            peerClass = FileFilterConfigCoder.loadClass(peerClassName);
        }
        return peerClass.getName();
    }

    public void writeObject(IObjectOutputStream out, Object obj) throws IOException {

        FileFilterConfig config = (FileFilterConfig) obj;
        out.writeObject(config.getAllowedExtensions());
        out.writeObject(config.getDescription());
    }

    public Object readObject(IObjectInputStream in) throws IOException {

        // Reads in writeObject's order, extensions first and description second; if either side
        // swapped the order, the casts would fail on the wrong object.
        String[] allowedExtensions = (String[]) in.readObject();
        String description = (String) in.readObject();
        return new FileFilterConfig(allowedExtensions, description);
    }

    static Class loadClass(String name) {

        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
