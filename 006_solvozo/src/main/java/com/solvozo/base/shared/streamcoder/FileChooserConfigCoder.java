/*
 * Serializes a FileChooserConfig as a fixed sequence of eleven values: the filter array, five
 * string fields with the mnemonic char placed between the last two, the hiding flag, two int modes
 * and the accept-all flag. readObject consumes these values in the same order and with the same
 * types, passing each one to a fresh FileChooserConfig through its setters, and adds the filters
 * one at a time. Any change to the order or type in one method has to be made in the other too, or
 * every later field is read from the wrong position.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileChooserConfigCoder implements IStreamCoder {

    public String getPeerClassName() {
        return FileChooserConfig.class.getName();
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        boolean flag = TimeZoneCoder.b;
        FileChooserConfig fileChooser = (FileChooserConfig) object;
        // The filters go out as a single array object, which readObject casts back to
        // FileFilterConfig[] before adding each element.
        out.writeObject(fileChooser.getFileFilterConfigs());
        out.writeObject(fileChooser.getSelectedFile());
        out.writeObject(fileChooser.getCurrentDirectory());
        out.writeObject(fileChooser.getDialogTitle());
        out.writeObject(fileChooser.getApproveButtonToolTipText());
        // The mnemonic is written as a raw char rather than an object, so the reader must use
        // readChar at exactly this position.
        out.writeChar(fileChooser.getApproveButtonMnemonic());
        out.writeObject(fileChooser.getApproveButtonText());
        out.writeBoolean(fileChooser.isFileHidingEnabled());
        // The selection mode and the dialog type are two ints in this order, so swapping the
        // writes without swapping the reads would exchange the two settings.
        out.writeInt(fileChooser.getFileSelectionMode());
        out.writeInt(fileChooser.getDialogType());
        out.writeBoolean(fileChooser.isAcceptAllFileFilterUsed());
        if (UIProxy.k) { TimeZoneCoder.b = !flag; }
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        boolean flag = TimeZoneCoder.b;
        FileChooserConfig fileChooserConfig = new FileChooserConfig();
        // A null array here would make the loop below throw NullPointerException, so the written
        // filter array has to be non-null.
        FileChooserConfig.FileFilterConfig[] fileFilters = (FileChooserConfig.FileFilterConfig[]) in.readObject();
        for (int i = 0; i < fileFilters.length; i++) {
            fileChooserConfig.addFileFilterConfig(fileFilters[i]);
            if (flag) { return fileChooserConfig; }
            if (flag) { UIProxy.k = !UIProxy.k; break; }
        }
        // From here the reads mirror writeObject field for field, and each string is cast from the
        // next object in the stream.
        fileChooserConfig.setSelectedFile((String) in.readObject());
        fileChooserConfig.setCurrentDirectory((String) in.readObject());
        fileChooserConfig.setDialogTitle((String) in.readObject());
        fileChooserConfig.setApproveButtonToolTipText((String) in.readObject());
        fileChooserConfig.setApproveButtonMnemonic(in.readChar());
        fileChooserConfig.setApproveButtonText((String) in.readObject());
        fileChooserConfig.setFileHidingEnabled(in.readBoolean());
        fileChooserConfig.setFileSelectionMode(in.readInt());
        fileChooserConfig.setDialogType(in.readInt());
        fileChooserConfig.setAcceptAllFileFilterUsed(in.readBoolean());
        return fileChooserConfig;
    }

}
