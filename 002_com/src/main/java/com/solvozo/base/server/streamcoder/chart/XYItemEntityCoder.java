/*
 * Encodes an XY item entity as two ints, the series index and then the item index, followed by
 * tooltip and URL text. It rebuilds the entity by reading the four values back in that order.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.XYItemEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class XYItemEntityCoder implements IStreamCoder<XYItemEntity> {

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// Key 94 appears at both case 2 and case 4; for index 7, 7 % 5 is 2, which gives key
			// 94.
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 94;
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
    public XYItemEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		// Both readInt calls evaluate left to right, so the first constructor argument receives
		// the series index and the second receives the item index. Reordering the writes without
		// reordering these reads would swap them.
		final XYItemEntity entity = new XYItemEntity(iObjectInputStream.readInt(), iObjectInputStream.readInt());
		entity.setTooltipText(CategoryItemEntityCoder.readString(iObjectInputStream));
		entity.setURLText(CategoryItemEntityCoder.readString(iObjectInputStream));
		
		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final XYItemEntity entity) throws IOException {
		iObjectOutputStream.writeInt(entity.getSerieIndex());
		iObjectOutputStream.writeInt(entity.getItemIndex());
		iObjectOutputStream.writeObject(entity.getTooltipText());
		iObjectOutputStream.writeObject(entity.getURLText());
    }

}
