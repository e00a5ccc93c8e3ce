/*
 * Specializes the XY adapter for interval datasets, whose items carry x and y ranges as well as
 * values. A full upload sends the series keys together with one six-row array per series. Change
 * events send smaller updates: ADD and CHANGE send a key plus a merged six-row array, REMOVE sends
 * only the key, and ADJUSTING resends the whole state. Each handled event then passes to the base
 * listener, which makes one more UI invocation.
 */
package com.solvozo.base.server.chart.adapter;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.event.IntervalXYDatasetChangeEvent;
import com.solvozo.base.server.chart.model.IIntervalXYDataset;
import com.solvozo.base.shared.internal.DoubleRange;

import java.util.ArrayList;
import java.util.List;

public class ULCIntervalXYDatasetAdapter<K extends Comparable<K>> extends ULCXYDatasetAdapter<K, IIntervalXYDataset<K>> {

    private static final long serialVersionUID = 1L;

    private static final String[] strings = new String[5];
    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
    }

    public ULCIntervalXYDatasetAdapter(IIntervalXYDataset<K> dataset) {
        super(dataset);
    }

    /**
     * @return a List with a six-row double[][] for each series containing the x values, y values, x min values, x max values, y min values
     * and y max values
     */
    private List<double[][]> collectDatasetValues() {
        // Holds one entry per series, added in series index order.
        final List<double[][]> seriesDataValues = new ArrayList<double[][]>();
        int serieIndex = 0;
        while (serieIndex < getDataset().getSerieCount()) {
            // collect values for the whole series in that `double[][]`:
            final int itemCount = getItemCount(serieIndex);
            // Rows are fixed fields and columns are items; for example, three items give
            // double[6][3], and seriesValues[3][1] holds item 1's x maximum.
            final double[][] seriesValues = new double[6][itemCount];
            int i = 0;
            while (i < itemCount) {
                // collect values for the particular *item* in that
                // series:
                seriesValues[0][i] = getDataset().getXValue(serieIndex, i);
                seriesValues[1][i] = getDataset().getYValue(serieIndex, i);
                DoubleRange xRange = getDataset().getXRange(serieIndex, i);
                seriesValues[2][i] = xRange.getMin();
                seriesValues[3][i] = xRange.getMax();
                DoubleRange yRange = getDataset().getYRange(serieIndex, i);
                seriesValues[4][i] = yRange.getMin();
                seriesValues[5][i] = yRange.getMax();
                i++;
            }
            seriesDataValues.add(seriesValues);
            serieIndex++;
        }
        return seriesDataValues;
    }

    /**
     * @return array {x values, y values, x min values, x max values, y min values, y max values}
     */
    private double[][] mergeRanges(final double[][] values, final DoubleRange[] xRanges, final DoubleRange[] yRanges) {
        final double[][] result = new double[6][];
        result[0] = values[0];
        result[1] = values[1];
        result[2] = new double[xRanges.length];
        result[3] = new double[xRanges.length];
        result[4] = new double[xRanges.length];
        result[5] = new double[xRanges.length];
        int i = 0;
        while (i < xRanges.length) {
            DoubleRange xRange = xRanges[i];
            DoubleRange yRange = yRanges[i];
            result[2][i] = xRange.getMin();
            result[3][i] = xRange.getMax();
            result[4][i] = yRange.getMin();
            result[5][i] = yRange.getMax();
            i++;
        }
        return result;
    }

    @Override
    protected void uploadDatasetState() {
        // Sends the series keys and the collected per-series arrays as a single composite state.
        setCompositeStateUI(strings[0], new Object[]{getSeriesKeys(), collectDatasetValues()});
    }

    @Override
    protected String getUITypeName() {
        return strings[4];
    }

    @Override
    public void datasetChanged(DatasetChangeEvent event) {
        DatasetChangeEventType type = event.getType();
        // ADJUSTING is checked before the cast, so those events need not be
        // IntervalXYDatasetChangeEvent instances.
        if (DatasetChangeEventType.ADJUSTING.equals(type)) {
            uploadDatasetState();
        } else {
            // Every other type must be an interval event; anything else throws ClassCastException
            // here.
            IntervalXYDatasetChangeEvent intervalEvent = (IntervalXYDatasetChangeEvent) event;
            switch (type) {
                case ADD:
                case CHANGE:
                    // ADD and CHANGE send the same update: the series key and the values merged
                    // with their ranges.
                    setCompositeStateUI(strings[1], new Object[]{intervalEvent.getKey(), mergeRanges(intervalEvent.getValue(), intervalEvent.getXRanges(), intervalEvent.getYRanges())});
                    break;
                case REMOVE:
                    // A removal carries only the key, with no values.
                    invokeUI(strings[3], new Object[]{intervalEvent.getKey()});
                    break;
                default:
                    // Unknown types throw before the super call, so the base UI invocation is
                    // skipped for them.
                    throw new AssertionError(strings[2]);
            }
        }
        // Runs after the specific update, so each handled change sends two UI messages.
        super.datasetChanged(event);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCIntervalXYDatasetAdapterDispatcher();
    }

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }

    /**
     * Adds nothing to the parent dispatcher; it gives this adapter its own dispatcher type.
     */
    protected class ULCIntervalXYDatasetAdapterDispatcher extends ULCXYDatasetAdapterDispatcher {
        protected ULCIntervalXYDatasetAdapterDispatcher() {
            super();
        }
    }

}
