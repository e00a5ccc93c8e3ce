/*
 * Decodes a ChartBuilder from an object stream; encoding is not supported, so getPeerClassName and
 * writeObject throw UnsupportedOperationException. readObject reads the chart type, plot
 * orientation, table order, title, axis labels and three flags in a fixed order. It turns the
 * orientation and table-order names into JFreeChart constants by scanning two small lists built
 * once at class load. It also samples the static enabled flag, which LegendItemEntityCoder flips,
 * and increments UIProxy.toggleCount when that flag was set at the start of a read, so the two
 * coders share state through these statics.
 */
package com.solvozo.base.client.streamcoder.chart;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.client.chart.ChartBuilder;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.chart.ChartType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.util.TableOrder;

public class ChartBuilderCoder implements IStreamCoder<ChartBuilder> {

    private static final long serialVersionUID = 1L;

    /**
     * Filled once in the static block below; the parse methods scan them in list order.
     */
    private static final List<PlotOrientation> plotOrientations;
    private static final List<TableOrder> tableOrders;

    static {
        plotOrientations = createPlotOrientations();
        tableOrders = createTableOrders();
    }

    /**
     * Seven text parts used by position: 0 and 5 prefix names being matched, 1, 2 and 6 build
     * error messages, 3 and 4 are the unsupported-operation messages.
     */
    private static final String messages[] = {
        "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };

    /*
     * (non-Javadoc)
     * 
     * @see com.solvozo.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        throw new UnsupportedOperationException(messages[4]);
    }

    /**
     * @see com.solvozo.base.shared.IStreamCoder#readObject(com.solvozo.base.shared.IObjectInputStream)
     */
    public ChartBuilder readObject(IObjectInputStream in) throws IOException {
        // Captured before any field is read; the counter is bumped only after every read succeeds,
        // so a failing read leaves it unchanged.
        final boolean wasEnabled = enabled;

        // If ChartType.valueOf rejects the first string, it throws before any other field is read.
        final ChartBuilder chartBuilder = new ChartBuilder(ChartType.valueOf(readString(in)));
        chartBuilder.setPlotOrientation(parsePlotOrientation(readString(in)));
        chartBuilder.setTableOrder(parseTableOrder(readString(in)));
        chartBuilder.setTitle(readString(in));
        chartBuilder.setXAxisLabel(readString(in));
        chartBuilder.setYAxisLabel(readString(in));
        // The three booleans follow the six strings as primitives: legend, tooltips, URLs.
        chartBuilder.setLegend(in.readBoolean());
        chartBuilder.setTooltips(in.readBoolean());
        chartBuilder.setUrls(in.readBoolean());

        // counts reads made while the shared flag was set
        if (wasEnabled) {
            UIProxy.toggleCount++;
        }

        return chartBuilder;
    }

    /**
     * @see IStreamCoder#writeObject(IObjectOutputStream, Object)
     */
    public void writeObject(IObjectOutputStream out, ChartBuilder bean) throws IOException {
        throw new UnsupportedOperationException(messages[3]);
    }

    static String readString(IObjectInputStream in) throws IOException {
        // Null passes through the cast; any non-String object causes ClassCastException.
        return (String)in.readObject();
    }

    private static List<PlotOrientation> createPlotOrientations() {

        final List<PlotOrientation> orientations = new ArrayList<PlotOrientation>();
        orientations.add(PlotOrientation.HORIZONTAL);
        orientations.add(PlotOrientation.VERTICAL);

        return orientations;
    }

    private static List<TableOrder> createTableOrders() {

        final List<TableOrder> tableOrders = new ArrayList<TableOrder>();
        tableOrders.add(TableOrder.BY_COLUMN);
        tableOrders.add(TableOrder.BY_ROW);

        return tableOrders;
    }

    /**
     * A null name yields null, so an absent orientation stays unset. Otherwise it returns the
     * constant whose toString equals messages[5] followed by the name, and throws
     * IllegalArgumentException naming the input when none matches.
     */
    private static PlotOrientation parsePlotOrientation(String plotOrientationName) {

        if (plotOrientationName == null) {
            return null;
        }

        for (PlotOrientation plotOrientation : plotOrientations) {
            if (plotOrientation.toString().equals(messages[5] + plotOrientationName)) {
                return plotOrientation;
            }
        }

        throw new IllegalArgumentException(messages[6] + plotOrientationName + messages[1]);
    }

    /**
     * Same scheme as parsePlotOrientation, with messages[0] as the prefix and messages[2] starting
     * the error text.
     */
    private static TableOrder parseTableOrder(String tableOrderName) {

        if (tableOrderName == null) {
            return null;
        }

        for (TableOrder tableOrder : tableOrders) {
            if (tableOrder.toString().equals(messages[0] + tableOrderName)) {
                return tableOrder;
            }
        }

        throw new IllegalArgumentException(messages[2] + tableOrderName + messages[1]);
    }

    /**
     * Static and shared by all instances and by LegendItemEntityCoder, which flips it; its value
     * when a ChartBuilder read begins decides whether UIProxy.toggleCount grows.
     */
    public static boolean enabled;
}
