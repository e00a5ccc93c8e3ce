/*
 * Converts JFreeChart XY annotation entities to and from an object stream as renderer index,
 * tooltip text and URL text. The hotspot shape is not sent and is replaced on read by the shared
 * fixed area from CategoryItemEntityCoder.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.XYAnnotationEntity;

public class XYAnnotationEntityCoder implements IStreamCoder<XYAnnotationEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName = "".intern();

    /* (non-Javadoc)
     * @see com.solvozo.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return peerClassName;
    }

    /**
     * @see IStreamCoder#readObject(IObjectInputStream)
     */
    public XYAnnotationEntity readObject(IObjectInputStream in) throws IOException {

        // The renderer index is read as an int before the two strings, mirroring writeObject;
        // either string may come back null.
        return new XYAnnotationEntity(
            CategoryItemEntityCoder.DUMMY_AREA,
            in.readInt(),
            ChartBuilderCoder.readString(in),
            ChartBuilderCoder.readString(in));
    }

    /**
     * @see IStreamCoder#writeObject(IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, XYAnnotationEntity chartEntity) throws IOException {
        // The primitive int goes first, then the two strings; changing this order needs the same
        // change in readObject.
        out.writeInt(chartEntity.getRendererIndex());
        out.writeObject(chartEntity.getToolTipText());
        out.writeObject(chartEntity.getURLText());
    }
}
