/*
 * Rebuilds chart settings from an object stream into a ChartBuilder; only reading is supported,
 * because getPeerClassName and writeObject both throw UnsupportedOperationException. readObject
 * expects, in order, the chart type name, the plot orientation, the table order, the title, the x
 * and y axis labels, and then three booleans for legend, tooltips and URLs. The orientation and
 * table order strings are matched against the toString of the JFreeChart constants after a decoded
 * prefix is added. The public flag is shared with LegendItemEntityCoder, which may invert it; here
 * it decides whether RuntimeCheck.enabled is inverted.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.client.chart.ChartBuilder;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.chart.ChartType;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.util.TableOrder;

public class ChartBuilderCoder implements IStreamCoder<ChartBuilder> {

    private static final long serialVersionUID = 1L;

    /**
     * Candidate orientations scanned by parsePlotOrientation; their order only decides which one
     * is compared first.
     */
    private static final List<PlotOrientation> plotOrientations = createPlotOrientations();

    private static final List<TableOrder> tableOrders = createTableOrders();
    /**
     * Read at the start of readObject here and in LegendItemEntityCoder, and written only by
     * LegendItemEntityCoder.
     */
    public static boolean flag;
    /**
     * Seven decoded strings: entries 0 and 1 are the unsupported-operation messages, 2 and 6 are
     * match prefixes, 3 and 5 begin the parse errors, and 4 ends both of them.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        decoded[0] = decode("");

        decoded[1] = decode("");

        decoded[2] = decode("");

        decoded[3] = decode("");

        decoded[4] = decode("");

        decoded[5] = decode("");

        decoded[6] = decode("");

        messages = decoded;
    }

    // XOR-decodes an obfuscated message
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        // Key cycle by index modulo 5; for example, index 8 gives 8 % 5 = 3 and key 31.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getPeerClassName() {

        throw new UnsupportedOperationException(messages[0]);
    }

    @Override
    public ChartBuilder readObject(final IObjectInputStream inputStream)
            throws IOException {
        // A local copy is taken before reading, so the branch below uses the value the flag had
        // when the method started.
        boolean flag = ChartBuilderCoder.flag;
        ChartBuilder chart = null;

        // The type name comes first because the builder is constructed from it.
        final ChartType chartType = ChartType.valueOf(readString(inputStream));
        chart = new ChartBuilder(chartType);

        // A null orientation or table order string is passed on as null instead of failing.
        chart.setPlotOrientation(parsePlotOrientation(readString(inputStream)));
        chart.setTableOrder(parseTableOrder(readString(inputStream)));

        chart.setTitle(readString(inputStream));
        chart.setXAxisLabel(readString(inputStream));
        chart.setYAxisLabel(readString(inputStream));

        // The three booleans follow all the strings, in the order legend, tooltips, URLs.
        chart.setLegend(inputStream.readBoolean());
        chart.setTooltips(inputStream.readBoolean());
        chart.setUrls(inputStream.readBoolean());

        if (!flag) {
            return chart;
        }

        // Runs only when the snapshot is true; it inverts RuntimeCheck.enabled, and the chart
        // returned is the same on both paths.
        RuntimeCheck.enabled = !RuntimeCheck.enabled;
        return chart;
    }

    @Override
    public void writeObject(final IObjectOutputStream outputStream,
            final ChartBuilder value) throws IOException {

        throw new UnsupportedOperationException(messages[1]);
    }

    /**
     * Casts the next stream object to String; null passes through, and any other type raises
     * ClassCastException.
     */
    static String readString(final IObjectInputStream inputStream) throws IOException {
        return (String) inputStream.readObject();
    }

    private static List<PlotOrientation> createPlotOrientations() {
        final List<PlotOrientation> result = new ArrayList<PlotOrientation>();
        result.add(PlotOrientation.HORIZONTAL);
        result.add(PlotOrientation.VERTICAL);
        return result;
    }

    private static List<TableOrder> createTableOrders() {
        final List<TableOrder> result = new ArrayList<TableOrder>();
        result.add(TableOrder.BY_COLUMN);
        result.add(TableOrder.BY_ROW);
        return result;
    }

    private static PlotOrientation parsePlotOrientation(final String orientationString) {
        if (orientationString == null) {
            return null;
        }

        for (final PlotOrientation orientation : plotOrientations) {
            // A constant matches when its toString equals messages[2] followed by the input, so
            // the stream carries only the part after that prefix.
            if (orientation.toString().equals(messages[2] + orientationString)) {
                return orientation;
            }
        }
        // The error text is messages[3], then the rejected input, then messages[4].
        throw new IllegalArgumentException(messages[3]
                + orientationString + messages[4]);
    }

    private static TableOrder parseTableOrder(final String tableOrder) {
        if (tableOrder == null) {
            return null;
        }

        for (final TableOrder to : tableOrders) {
            if (to.toString().equals(messages[6] + tableOrder)) {
                return to;
            }
        }
        // Uses the same closing text messages[4] as the plot orientation error.
        throw new IllegalArgumentException(messages[5] + tableOrder
                + messages[4]);
    }

}
