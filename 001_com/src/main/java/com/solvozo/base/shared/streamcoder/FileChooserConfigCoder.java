/*
 * Encodes a FileChooserConfig field by field. Object fields go through writeObject, with the
 * mnemonic, the flags and the integer modes written as primitives in between. readObject builds a
 * new FileChooserConfig, reads the same sequence and passes each value to its setter, so both
 * methods must keep an identical field order. The shared counters SerializableCoder.guard and
 * UIProxy.instanceCount are read and may be raised along the way.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileChooserConfigCoder implements IStreamCoder<FileChooserConfig> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getPeerClassName() {
        return FileChooserConfig.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, FileChooserConfig object) throws IOException {
    	int a = SerializableCoder.guard;
        out.writeObject(object.getFileFilterConfigs());
        out.writeObject(object.getSelectedFile());
        out.writeObject(object.getCurrentDirectory());
        out.writeObject(object.getDialogTitle());
        out.writeObject(object.getApproveButtonToolTipText());
        // The mnemonic sits between the tooltip and the button text; moving it would shift every
        // later read.
        out.writeChar(object.getApproveButtonMnemonic());
        out.writeObject(object.getApproveButtonText());
        out.writeBoolean(object.isFileHidingEnabled());
        out.writeInt(object.getFileSelectionMode());
        out.writeInt(object.getDialogType());
        out.writeBoolean(object.isAcceptAllFileFilterUsed());
        out.writeBoolean(object.isMultiSelectionEnabled());
        out.writeBoolean(object.getControlButtonsAreShown());
        // guard becomes one more than its value at entry only when instanceCount is non-zero,
        // after which CoderConfiguration.register adds no entries.
        if (UIProxy.instanceCount != 0) {
        	SerializableCoder.guard = a + 1;
        }
    }

    @Override
    public FileChooserConfig readObject(IObjectInputStream in) throws IOException {
    	int a = SerializableCoder.guard;
        FileChooserConfig ret;
        ret = new FileChooserConfig();
        FileChooserConfig.FileFilterConfig[] configs = (FileChooserConfig.FileFilterConfig[])in.readObject();
        int i = 0;
        // instanceCount rises by one on each read that starts with a non-zero guard.
        if (a != 0) {
        	UIProxy.instanceCount++;
        }
        // Filters are added in array order; a null array would throw NullPointerException at
        // configs.length.
        while (i < configs.length) {
        	ret.addFileFilterConfig(configs[i]);
        	i++;
        }
        ret.setSelectedFile((String)in.readObject());
        ret.setCurrentDirectory((String)in.readObject());
        ret.setDialogTitle((String)in.readObject());
        ret.setApproveButtonToolTipText((String)in.readObject());
        ret.setApproveButtonMnemonic(in.readChar());
        ret.setApproveButtonText((String)in.readObject());
        ret.setFileHidingEnabled(in.readBoolean());
        ret.setFileSelectionMode(in.readInt());
        ret.setDialogType(in.readInt());
        ret.setAcceptAllFileFilterUsed(in.readBoolean());
        ret.setMultiSelectionEnabled(in.readBoolean());
        ret.setControlButtonsAreShown(in.readBoolean());
        return ret;
    }

}
