/*
 * Converts a chart category item entity to and from an object stream as four objects in a fixed
 * order: tooltip text, URL text, row key, column key. readObject must consume them in the same
 * order that writeObject produces them. The class also provides the static readString helper used
 * by the other coders in this package. Its readObject flips the shared static toggleState when
 * RuntimeCheck.flag is set, and ChartBuilderCoder.writeObject reads that field.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.entity.CategoryItemEntity;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;

public class CategoryItemEntityCoder implements IStreamCoder<CategoryItemEntity> {

	public static boolean toggleState;

    private static final long serialVersionUID = 1L;
    private final static String peerClassName;
	static {
		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// The key cycles every five characters by index, so index 6 takes key 88 because 6 % 5
			// is 1.
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 105;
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
    public CategoryItemEntity readObject(final IObjectInputStream iObjectInputStream) throws IOException {
		final boolean savedToggleState = CategoryItemEntityCoder.toggleState;
		final String tooltipText = CategoryItemEntityCoder.readString(iObjectInputStream);
		final String urlText = CategoryItemEntityCoder.readString(iObjectInputStream);
        // Arguments evaluate left to right, so the first readObject call yields the row key and
        // the second yields the column key, matching the write order.
        final CategoryItemEntity entity = new CategoryItemEntity(
                (Comparable)iObjectInputStream.readObject(),
                (Comparable)iObjectInputStream.readObject());
		entity.setTooltipText(tooltipText);
		entity.setURLText(urlText);
		if (RuntimeCheck.flag) {
			CategoryItemEntityCoder.toggleState = !savedToggleState;
		}

		return entity;
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final CategoryItemEntity entity) throws IOException {
        iObjectOutputStream.writeObject(entity.getTooltipText());
        iObjectOutputStream.writeObject(entity.getURLText());
        iObjectOutputStream.writeObject(entity.getRowKey());
        iObjectOutputStream.writeObject(entity.getColumnKey());
    }

    /**
     * A null that was written comes back as null, while any other non-String object makes the cast
     * throw ClassCastException.
     */
    static String readString(final IObjectInputStream iObjectInputStream) throws IOException {
        return (String) iObjectInputStream.readObject();
	}

}
