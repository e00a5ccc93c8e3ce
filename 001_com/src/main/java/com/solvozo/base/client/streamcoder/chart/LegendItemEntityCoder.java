/*
 * Converts JFreeChart legend item entities to and from an object stream as series key, tooltip
 * text and URL text. It rebuilds each entity on read with the shared fixed area. readObject also
 * updates the static ChartBuilderCoder.enabled flag: once UIProxy.toggleCount is nonzero, each
 * legend read sets the flag to the opposite of its value at entry. ChartBuilderCoder, in turn,
 * increments that counter on reads that start with the flag set.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jfree.chart.entity.LegendItemEntity;

public class LegendItemEntityCoder implements IStreamCoder<LegendItemEntity> {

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
    public LegendItemEntity readObject(IObjectInputStream in) throws IOException {
        // Sampled before reading, so the flip is based on the entry value; if a read throws, the
        // flag is left as it was.
        final boolean wasEnabled = ChartBuilderCoder.enabled;

        // Only the area goes to the constructor; the other fields are set afterwards in wire
        // order.
        final LegendItemEntity legendItemEntity = new LegendItemEntity(CategoryItemEntityCoder.DUMMY_AREA);

        legendItemEntity.setSeriesKey(CategoryItemEntityCoder.readComparable(in));
        legendItemEntity.setToolTipText(ChartBuilderCoder.readString(in));
        legendItemEntity.setURLText(ChartBuilderCoder.readString(in));

        // flips the shared flag once the proxy counter has been set
        if (UIProxy.toggleCount != 0) {
            // Example: with toggleCount 2 and the flag false at entry, this sets it true; the next
            // legend read then sets it false again.
            ChartBuilderCoder.enabled = !wasEnabled;
        }

        return legendItemEntity;
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#writeObject(com.solvozo.base.shared.IObjectOutputStream,Object)
     */
    public void writeObject(IObjectOutputStream out, LegendItemEntity chartEntity) throws IOException {
        // The order must match readObject: series key, tooltip, URL.
        out.writeObject(chartEntity.getSeriesKey());
        out.writeObject(chartEntity.getToolTipText());
        out.writeObject(chartEntity.getURLText());
    }
}
