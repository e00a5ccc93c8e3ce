/*
 * Converts pie section entities to and from an object stream. writeObject writes the pie index as
 * an int, then the section key, tooltip text and URL text. readObject reads them back into a new
 * entity with the shared empty area, a null dataset and a section index of -1, so the dataset and
 * the section index are not carried across.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.PieSectionEntity;

public class PieSectionEntityCoder implements IStreamCoder<PieSectionEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        // Key cycle by index modulo 5; for example, index 5 gives 5 % 5 = 0 and key 65.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 63;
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
    public PieSectionEntity readObject(final IObjectInputStream inputStream) throws IOException {
        // The arguments are, in order, the area, dataset, pie index, section index, section key,
        // tooltip and URL; left-to-right evaluation keeps the int read ahead of the three object
        // reads, as in writeObject.
        return new PieSectionEntity(
                CategoryItemEntityCoder.DUMMY_AREA,
                null,
                inputStream.readInt(),
                -1,
                CategoryItemEntityCoder.readComparable(inputStream),
                ChartBuilderCoder.readString(inputStream),
                ChartBuilderCoder.readString(inputStream));
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream, final PieSectionEntity value)
            throws IOException {
        // The int must come before the objects, because readObject calls readInt first.
        outputStream.writeInt(value.getPieIndex());
        outputStream.writeObject(value.getSectionKey());
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
    }

}
