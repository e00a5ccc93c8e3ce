/*
 * Converts JFreeChart pie section entities to and from an object stream as pie index, section key,
 * tooltip text and URL text. On read the dataset is null and the area is the shared fixed
 * Rectangle. The section index is not transmitted, so every decoded section carries -1.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.PieSectionEntity;

public class PieSectionEntityCoder implements IStreamCoder<PieSectionEntity> {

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
    public PieSectionEntity readObject(IObjectInputStream in) throws IOException {
        // Arguments are evaluated left to right, so the int pie index is read first, then the key
        // and the two strings, matching writeObject.
        return new PieSectionEntity(
            CategoryItemEntityCoder.DUMMY_AREA, 
            null, 
            in.readInt(),
            -1,
            CategoryItemEntityCoder.readComparable(in), 
            ChartBuilderCoder.readString(in), 
            ChartBuilderCoder.readString(in));
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#writeObject(com.solvozo.base.shared.IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, PieSectionEntity pieSectionEntity) throws IOException {
        // Written as a raw int ahead of the objects; readObject's first readInt must line up with
        // it.
        out.writeInt(pieSectionEntity.getPieIndex());
        out.writeObject(pieSectionEntity.getSectionKey());
        out.writeObject(pieSectionEntity.getToolTipText());
        out.writeObject(pieSectionEntity.getURLText());
    }
}
