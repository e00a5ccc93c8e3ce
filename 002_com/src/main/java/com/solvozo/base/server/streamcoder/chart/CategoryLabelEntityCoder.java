/*
 * Writes a category label entity as its key followed by tooltip and URL text. It rebuilds the
 * entity by reading those three objects back in the same order, using
 * CategoryItemEntityCoder.readString for the two texts.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.CategoryLabelEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class CategoryLabelEntityCoder implements IStreamCoder<CategoryLabelEntity> {

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// This uses the same five-step key cycle as the other coders but with its own keys;
			// for example, index 3 takes key 69.
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 69;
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
    public CategoryLabelEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		// The key is read first because the constructor needs it, and the texts are applied
		// afterwards through setters.
		final CategoryLabelEntity entity = new CategoryLabelEntity((Comparable)iObjectInputStream.readObject());
		entity.setTooltipText(CategoryItemEntityCoder.readString(iObjectInputStream));
		entity.setURLText(CategoryItemEntityCoder.readString(iObjectInputStream));
		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final CategoryLabelEntity entity) throws IOException {
        // This order must match readObject, because swapping two lines changes which value lands
        // in which field on reading.
        iObjectOutputStream.writeObject(entity.getKey());
		iObjectOutputStream.writeObject(entity.getTooltipText());
		iObjectOutputStream.writeObject(entity.getURLText());
    }

}
