/*
 * Converts JFreeChart category item entities to and from an object stream, carrying only tooltip
 * text, URL text and the row and column keys. Area and dataset are not sent, so readObject
 * rebuilds each entity with the shared fixed area and a null dataset. readComparable is reused by
 * sibling coders for their key fields.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;

import org.jfree.chart.entity.CategoryItemEntity;

public class CategoryItemEntityCoder implements IStreamCoder<CategoryItemEntity> {

    private static final long serialVersionUID = 1L;

    /**
     * Shape given to every entity decoded by the readers in this package, since no area is
     * transmitted; all of them hold this one Rectangle instance.
     */
    public static final Rectangle DUMMY_AREA = new Rectangle();

    private static final String peerClassName = "".intern();

    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return peerClassName;
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#readObject(com.solvozo.base.shared.IObjectInputStream)
     */
    public CategoryItemEntity readObject(IObjectInputStream in) throws IOException {
        // Constructor arguments are evaluated left to right, so the four reads consume tooltip,
        // URL, row key and column key in the order writeObject emits them.
        return new CategoryItemEntity(
            DUMMY_AREA,
            ChartBuilderCoder.readString(in),
            ChartBuilderCoder.readString(in),
            null,
            readComparable(in),
            readComparable(in));
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#writeObject(com.solvozo.base.shared.IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, CategoryItemEntity categoryItemEntity) throws IOException {
        out.writeObject(categoryItemEntity.getToolTipText());
        out.writeObject(categoryItemEntity.getURLText());
        out.writeObject(categoryItemEntity.getRowKey());
        out.writeObject(categoryItemEntity.getColumnKey());
    }

    static Comparable readComparable(IObjectInputStream in) throws IOException {
        // A null from the stream passes through the cast; any object that is not Comparable raises
        // ClassCastException.
        return (Comparable)in.readObject();
    }
}
