/*
 * Converts JFreeChart category label entities to and from an object stream as key, tooltip text
 * and URL text, in that order. The label area is not sent and is replaced on read by the fixed
 * area shared with CategoryItemEntityCoder.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.CategoryLabelEntity;

public class CategoryLabelEntityCoder implements IStreamCoder<CategoryLabelEntity> {

    private static final long serialVersionUID = 1L;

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
    public CategoryLabelEntity readObject(IObjectInputStream in) throws IOException {
        // Arguments are evaluated left to right, so the key is read first, matching the order of
        // writeObject.
        return new CategoryLabelEntity(
            CategoryItemEntityCoder.readComparable(in),
            CategoryItemEntityCoder.DUMMY_AREA,
            ChartBuilderCoder.readString(in),
            ChartBuilderCoder.readString(in));
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#writeObject(com.solvozo.base.shared.IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, CategoryLabelEntity categoryLabelEntity) throws IOException {
        // The key goes first; reordering these writes without changing readObject would give
        // fields the wrong values.
        out.writeObject(categoryLabelEntity.getKey());
        out.writeObject(categoryLabelEntity.getToolTipText());
        out.writeObject(categoryLabelEntity.getURLText());
    }
}
