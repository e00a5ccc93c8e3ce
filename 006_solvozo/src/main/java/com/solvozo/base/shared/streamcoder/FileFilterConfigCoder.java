/*
 * Encodes a FileFilterConfig as two objects, first the allowed-extensions string array and then
 * the description, and decodes by reading them in the same order into the two-argument
 * constructor.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileFilterConfigCoder implements IStreamCoder { 

    public String getPeerClassName() {
        return FileChooserConfig.FileFilterConfig.class.getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        FileChooserConfig.FileFilterConfig fileFilter = (FileChooserConfig.FileFilterConfig) object;
        out.writeObject(fileFilter.getAllowedExtensions());
        out.writeObject(fileFilter.getDescription());
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        // Order matters here: the array comes first, so reading the description first would fail
        // its String cast with a ClassCastException.
        String[] extensions = (String[])in.readObject();
        String description = (String) in.readObject();
        return new FileChooserConfig.FileFilterConfig(extensions, description);
    }

}
