/*
 * Converts XY item entities to and from an object stream. writeObject writes the series index and
 * item index as ints, then tooltip text and URL text, and readObject reads them in that order. The
 * rebuilt entity has the shared empty area and a null dataset, so only the indices and the two
 * texts survive a round trip.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.XYItemEntity;

public class XYItemEntityCoder implements IStreamCoder<XYItemEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        // Key cycle by index modulo 5; for example, index 4 gives 4 % 5 = 4 and key 4.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 4;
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
    public XYItemEntity readObject(final IObjectInputStream inputStream)
            throws IOException {
        // The two readInt calls run left to right, so the first becomes the series index and the
        // second the item index; swapping the writes would silently swap the two values.
        return new XYItemEntity(CategoryItemEntityCoder.DUMMY_AREA, null,
                inputStream.readInt(), inputStream.readInt(),
                ChartBuilderCoder.readString(inputStream), 
                ChartBuilderCoder.readString(inputStream));
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream,
            final XYItemEntity value) throws IOException {
        // Series index, then item index, then the two texts: this order must match the argument
        // order in readObject.
        outputStream.writeInt(value.getSeriesIndex());
        outputStream.writeInt(value.getItem());
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
    }

}
