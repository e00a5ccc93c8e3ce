/*
 * Converts JFreeChart category item entities to and from an object stream. writeObject writes
 * tooltip text, URL text, row key and column key in that order, and readObject reads them back in
 * the same order into a new entity. The rebuilt entity gets the shared empty rectangle as its area
 * and a new empty dataset, so only the four written values survive a round trip. The shared
 * rectangle and the Comparable reader are also used by the other entity coders in this package.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.data.category.DefaultCategoryDataset;

public class CategoryItemEntityCoder implements IStreamCoder<CategoryItemEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    /**
     * Area given to every entity decoded by the coders in this package; it is an empty rectangle
     * because the stream carries no shape.
     */
    public static final Rectangle DUMMY_AREA;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // in a cycle; for example, index 7 gives 7 % 5 = 2 and key 101.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        peerClassName = new String(chars).intern();
        DUMMY_AREA = new Rectangle();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public CategoryItemEntity readObject(final IObjectInputStream inputStream) throws IOException {
        // Java evaluates arguments left to right, so the reads happen in write order: tooltip,
        // URL, row key, then column key.
        return new CategoryItemEntity(DUMMY_AREA, ChartBuilderCoder.readString(inputStream),
                ChartBuilderCoder.readString(inputStream), new DefaultCategoryDataset(), readComparable(inputStream),
                readComparable(inputStream));
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream, final CategoryItemEntity value)
            throws IOException {
        // The order of these four writes is the contract with readObject; reordering one side
        // without the other would mix up the values.
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
        outputStream.writeObject(value.getRowKey());
        outputStream.writeObject(value.getColumnKey());
    }

    /**
     * Casts the next stream object to Comparable; a null value stays null, and a value of another
     * type raises ClassCastException.
     */
    static Comparable readComparable(final IObjectInputStream inputStream) throws IOException {
        return (Comparable) inputStream.readObject();
    }

}
