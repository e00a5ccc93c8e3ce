/*
 * Converts XY annotation entities to and from an object stream. writeObject writes the renderer
 * index as an int, then tooltip text and URL text, and readObject reads them in the same order
 * into a new entity whose area is the shared empty rectangle. No other state of the entity is
 * carried across.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.XYAnnotationEntity;

public class XYAnnotationEntityCoder implements IStreamCoder<XYAnnotationEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        // Key cycle by index modulo 5; for example, index 3 gives 3 % 5 = 3 and key 23.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 60;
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
    public XYAnnotationEntity readObject(final IObjectInputStream inputStream)
            throws IOException {
        // Left-to-right argument evaluation reads the renderer index first, then tooltip, then
        // URL, matching the write order.
        return new XYAnnotationEntity(CategoryItemEntityCoder.DUMMY_AREA,
                inputStream.readInt(),
                ChartBuilderCoder.readString(inputStream),
                ChartBuilderCoder.readString(inputStream));
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream,
            final XYAnnotationEntity value) throws IOException {
        // The int comes before the two strings, and readObject depends on that order.
        outputStream.writeInt(value.getRendererIndex());
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
    }

}
