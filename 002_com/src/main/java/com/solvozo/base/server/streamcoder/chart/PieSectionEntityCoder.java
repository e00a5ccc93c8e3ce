/*
 * Encodes a pie section entity as a primitive int pie index, then the section key, tooltip text
 * and URL text. It decodes the entity by reading those values back in the same order. The int goes
 * through writeInt and readInt, so those two calls must stay paired rather than being replaced by
 * writeObject on one side only.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.PieSectionEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class PieSectionEntityCoder implements IStreamCoder<PieSectionEntity> {

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// Key 46 appears at both case 2 and case 4, so index 2 and index 4 are XORed with the
			// same key.
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 46;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		peerClassName = new String(chars).intern();
	}

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public PieSectionEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		// Arguments evaluate left to right, so readInt consumes the pie index before readObject
		// takes the section key.
		final PieSectionEntity entity = new PieSectionEntity(iObjectInputStream.readInt(), (Comparable)iObjectInputStream.readObject());
		entity.setTooltipText(CategoryItemEntityCoder.readString(iObjectInputStream));
		entity.setURLText(CategoryItemEntityCoder.readString(iObjectInputStream));
		
		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final PieSectionEntity entity) throws IOException {
		iObjectOutputStream.writeInt(entity.getPieIndex());
		iObjectOutputStream.writeObject(entity.getSectionKey());
		iObjectOutputStream.writeObject(entity.getTooltipText());
		iObjectOutputStream.writeObject(entity.getURLText());
    }

}
