/*
 * Writes a legend item entity as its series key followed by tooltip and URL text. It reads the
 * same three objects back in that order to rebuild the entity, delegating the text reads to
 * CategoryItemEntityCoder.readString.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.LegendItemEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class LegendItemEntityCoder implements IStreamCoder<LegendItemEntity> {

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// Index i uses the key chosen by i % 5, so index 4 and index 9 both take key 88.
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 88;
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
    public LegendItemEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		// The first object is cast to Comparable with no other check, so any non-Comparable value
		// here raises ClassCastException.
		final LegendItemEntity entity = new LegendItemEntity((Comparable)iObjectInputStream.readObject());
		entity.setTooltipText(CategoryItemEntityCoder.readString(iObjectInputStream));
		entity.setURLText(CategoryItemEntityCoder.readString(iObjectInputStream));
		
		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final LegendItemEntity entity) throws IOException {
		// This is written first because readObject passes the first object straight to the
		// constructor.
		iObjectOutputStream.writeObject(entity.getSerieKey());
		iObjectOutputStream.writeObject(entity.getTooltipText());
		iObjectOutputStream.writeObject(entity.getURLText());
    }

}
