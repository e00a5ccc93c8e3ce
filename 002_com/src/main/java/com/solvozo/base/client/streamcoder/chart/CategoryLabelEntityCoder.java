/*
 * Converts category axis label entities to and from an object stream. writeObject writes the label
 * key, tooltip text and URL text, and readObject reads them back in that order into a new entity
 * whose area is the shared empty rectangle from CategoryItemEntityCoder. Reading reuses the
 * Comparable and String readers of the sibling coders, so a value of the wrong type in the stream
 * raises a ClassCastException.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.CategoryLabelEntity;

public class CategoryLabelEntityCoder implements IStreamCoder<CategoryLabelEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        // Same five-key cycle as the other coders, with this class's own keys; for example, index
        // 6 gives 6 % 5 = 1 and key 112.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 69;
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
    public CategoryLabelEntity readObject(final IObjectInputStream inputStream) throws IOException {
        // The key is read first because it is written first, even though the constructor takes it
        // before the area argument.
        return new CategoryLabelEntity(CategoryItemEntityCoder.readComparable(inputStream),
                CategoryItemEntityCoder.DUMMY_AREA, ChartBuilderCoder.readString(inputStream),
                ChartBuilderCoder.readString(inputStream));
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream, final CategoryLabelEntity value)
            throws IOException {
        // The order key, tooltip, URL must stay in step with readObject.
        outputStream.writeObject(value.getKey());
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
    }

}
