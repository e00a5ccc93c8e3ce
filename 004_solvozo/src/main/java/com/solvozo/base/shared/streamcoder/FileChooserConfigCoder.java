/*
 * Turns a FileChooserConfig into a fixed sequence of stream values and back. writeObject emits the
 * filter array, then strings, a char, booleans and ints in one set order, and readObject fills a
 * new FileChooserConfig through its setters in that same order. getPeerClassName resolves the
 * handled class through loadClass and keeps it in a static field shared by all instances.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.server.DebugFlags;
import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FileChooserConfigCoder implements IStreamCoder {

	private static String peerClassName;
	/**
	 * Loaded on the first getPeerClassName call and then reused.
	 */
	static Class peerClass;

	// the peer class name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters: index 7 gives 7 % 5 = 2 and so key 3.
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 58;
				break;
			}
			// XOR with the same key undoes itself, so this turns the stored characters back into
			// the plain name.
			chars[i] = (char) (chars[i] ^ key);
		}
		peerClassName = new String(chars).intern();
	}

    public String getPeerClassName() {
    	Class clazz = peerClass;
    	if (!CoderConfiguration.disabled) {
	    	if (clazz == null) {
	    		clazz = loadClass(peerClassName);
	    		peerClass = clazz;
	    	} else {
	    		clazz = peerClass;
	    	}
    	}
        return clazz.getName();
    }

    /**
     * Each value uses the same call kind and position that readObject reads; reordering or
     * retyping any line here breaks decoding unless readObject changes the same way.
     */
    public void writeObject(IObjectOutputStream stream, Object data) throws IOException {
    	boolean disabled = CoderConfiguration.disabled;
        FileChooserConfig peer = (FileChooserConfig) data;
        stream.writeObject(peer.getFileFilterConfigs());
        stream.writeObject(peer.getSelectedFile());
        stream.writeObject(peer.getCurrentDirectory());
        stream.writeObject(peer.getDialogTitle());
        stream.writeObject(peer.getApproveButtonToolTipText());
        stream.writeChar(peer.getApproveButtonMnemonic());
        stream.writeObject(peer.getApproveButtonText());
        stream.writeBoolean(peer.isFileHidingEnabled());
        stream.writeInt(peer.getFileSelectionMode());
        stream.writeInt(peer.getDialogType());
        stream.writeBoolean(peer.isAcceptAllFileFilterUsed());
        stream.writeBoolean(peer.isMultiSelectionEnabled());
        stream.writeBoolean(peer.getControlButtonsAreShown());
        if (DebugFlags.enabled) {
        	CoderConfiguration.disabled = !disabled;
        }
    }

    public Object readObject(IObjectInputStream stream) throws IOException {
    	boolean disabled = CoderConfiguration.disabled;
        FileChooserConfig peer = new FileChooserConfig();
        FileChooserConfig.FileFilterConfig[] fileFilterConfigs = (FileChooserConfig.FileFilterConfig[]) stream.readObject();
        // Filters are added in array order, so the rebuilt config keeps the sender's filter order.
        for (int i = 0; i < fileFilterConfigs.length; i ++) {
            peer.addFileFilterConfig(fileFilterConfigs[i]);
            if (disabled) { return peer; }
            if (disabled) {
            	DebugFlags.enabled = !DebugFlags.enabled;
            	break;
            }
        }
        
        peer.setSelectedFile((String) stream.readObject());
        peer.setCurrentDirectory((String) stream.readObject());
        peer.setDialogTitle((String) stream.readObject());
        peer.setApproveButtonToolTipText((String) stream.readObject());
        peer.setApproveButtonMnemonic(stream.readChar());
        peer.setApproveButtonText((String) stream.readObject());
        peer.setFileHidingEnabled(stream.readBoolean());
        peer.setFileSelectionMode(stream.readInt());
        peer.setDialogType(stream.readInt());
        peer.setAcceptAllFileFilterUsed(stream.readBoolean());
        peer.setMultiSelectionEnabled(stream.readBoolean());
        peer.setControlButtonsAreShown(stream.readBoolean());
        return peer;        
    }
    
	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that keeps it as the
	 * cause, so callers handle no checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
    
}
