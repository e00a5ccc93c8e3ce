/*
 * Converts legend item entities to and from an object stream. writeObject writes the series key,
 * tooltip text and URL text, and readObject reads them in that order and sets them on a new entity
 * that uses the shared empty area. After reading, if RuntimeCheck.enabled is true, it sets
 * ChartBuilderCoder.flag to the inverse of the value it had when the method started. That changes
 * whether the next ChartBuilderCoder.readObject inverts RuntimeCheck.enabled, so the two classes
 * depend on each other through this pair of static fields.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;

import org.jfree.chart.entity.LegendItemEntity;

public class LegendItemEntityCoder implements IStreamCoder<LegendItemEntity> {

    private static final long serialVersionUID = 1L;

    private static final String peerClassName;

    static {
        // XOR-decodes the peer class name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 122;
                    break;
            }
            // Key cycle by index modulo 5; for example, index 9 gives 9 % 5 = 4 and key 122.
            chars[i] = (char) (chars[i] ^ key);
        }
        peerClassName = new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {
        return peerClassName;
    }

    @Override
    public LegendItemEntity readObject(final IObjectInputStream inputStream)
            throws IOException {
        // The flag is captured before reading, so the assignment below inverts the starting value
        // even if another call changed the field in the meantime.
        boolean flag = ChartBuilderCoder.flag;
        LegendItemEntity result = new LegendItemEntity(CategoryItemEntityCoder.DUMMY_AREA);
        // The series key is read first to match the first write in writeObject.
        result.setSeriesKey(CategoryItemEntityCoder.readComparable(inputStream));
        result.setToolTipText(ChartBuilderCoder.readString(inputStream));
        result.setURLText(ChartBuilderCoder.readString(inputStream));
        if (!RuntimeCheck.enabled) {
            return result;
        }

        // Example: if the flag was false at the start and RuntimeCheck.enabled is true, the flag
        // becomes true; if RuntimeCheck.enabled is false, the flag is left alone.
        ChartBuilderCoder.flag = !flag;
        return result;
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream,
            final LegendItemEntity value) throws IOException {
        // This write order is the contract with readObject.
        outputStream.writeObject(value.getSeriesKey());
        outputStream.writeObject(value.getToolTipText());
        outputStream.writeObject(value.getURLText());
    }

}
