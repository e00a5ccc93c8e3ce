/*
 * Encodes a FileChooserConfig.FileFilterConfig as two stream objects, the allowed-extensions array
 * and then the description, and rebuilds it with the two-argument constructor, so reads must
 * follow that same order.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileFilterConfigCoder implements IStreamCoder<FileChooserConfig.FileFilterConfig> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return FileChooserConfig.FileFilterConfig.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, FileChooserConfig.FileFilterConfig object) throws IOException {
        out.writeObject(object.getAllowedExtensions());
        out.writeObject(object.getDescription());
    }

    @Override
    public FileChooserConfig.FileFilterConfig readObject(IObjectInputStream in) throws IOException {
        // Both values are cast, so a different type at either position throws ClassCastException.
        String[] allowedExtensions = (String[])in.readObject();
        String description = (String)in.readObject();
        return new FileChooserConfig.FileFilterConfig(allowedExtensions, description);
    }

}
