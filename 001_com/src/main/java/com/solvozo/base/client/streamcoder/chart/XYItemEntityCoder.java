/*
 * Converts JFreeChart XY item entities to and from an object stream as series index, item index,
 * tooltip text and URL text. Decoded entities get the shared fixed area and a null dataset, so
 * only these four values survive the round trip.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.XYItemEntity;

public class XYItemEntityCoder implements IStreamCoder<XYItemEntity> {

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
    public XYItemEntity readObject(IObjectInputStream in) throws IOException {
        // The two readInt calls run left to right, so the first fills the series argument and the
        // second the item argument, matching writeObject.
        return new XYItemEntity(
            CategoryItemEntityCoder.DUMMY_AREA,
            null, 
            in.readInt(),
            in.readInt(),
            ChartBuilderCoder.readString(in),
            ChartBuilderCoder.readString(in));
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#writeObject(com.solvozo.base.shared.IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, XYItemEntity xyItemEntity) throws IOException {
        // The series index comes before the item index. Since both are plain ints, swapping these
        // lines would silently exchange the two values on the reading side.
        out.writeInt(xyItemEntity.getSeriesIndex());
        out.writeInt(xyItemEntity.getItem());
        out.writeObject(xyItemEntity.getToolTipText());
        out.writeObject(xyItemEntity.getURLText());
    }
}
