/*
 * Encodes an XY annotation entity as its renderer index as an int, then its tooltip text and URL
 * text. It rebuilds the entity by reading those three values in the same order, with the texts
 * read through CategoryItemEntityCoder.readString.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.XYAnnotationEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class XYAnnotationEntityCoder implements IStreamCoder<XYAnnotationEntity> {

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// For index 10, 10 % 5 is 0, so that character is XORed with key 103.
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 25;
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
    public XYAnnotationEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		// The renderer index is the only constructor argument; tooltip and URL text are set
		// afterwards, and readString hands back a written null unchanged.
		final XYAnnotationEntity entity = new XYAnnotationEntity(iObjectInputStream.readInt());
		entity.setTooltipText(CategoryItemEntityCoder.readString(iObjectInputStream));
		entity.setURLText(CategoryItemEntityCoder.readString(iObjectInputStream));
		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final XYAnnotationEntity entity) throws IOException {
		iObjectOutputStream.writeInt(entity.getRendererIndex());
		iObjectOutputStream.writeObject(entity.getTooltipText());
		iObjectOutputStream.writeObject(entity.getURLText());
    }

}
