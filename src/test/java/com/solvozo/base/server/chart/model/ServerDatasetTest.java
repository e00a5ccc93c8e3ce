/*
 * Drives the default interval XY, XY and pie datasets and checks the events they fire to a
 * listener. A shared recorder collects every event in firing order, and each test asserts the
 * count, type and carried values of those events.
 */
package com.solvozo.base.server.chart.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.DatasetChangeEventType;
import com.solvozo.base.server.chart.event.IDatasetChangeListener;
import com.solvozo.base.server.chart.event.IntervalXYDatasetChangeEvent;
import com.solvozo.base.server.chart.event.PieDatasetChangeEvent;
import com.solvozo.base.shared.internal.DoubleRange;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Server side: the datasets an application fills tell their adapters each change (add, change, remove), with
 * the values the adapter sends on to the client.
 */
public class ServerDatasetTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<DatasetChangeEvent> events = new ArrayList<DatasetChangeEvent>();

    private final IDatasetChangeListener recorder = new IDatasetChangeListener() {
        public void datasetChanged(DatasetChangeEvent event) {
            events.add(event);
        }
    };

    @Test
    public void intervalSeriesChangesReachTheListenerWithValuesAndRanges() {
        DefaultIntervalXYDataset<String> dataset = new DefaultIntervalXYDataset<String>();
        dataset.addDatasetChangeListener(recorder);
        double[][] xy = { { 1, 2 }, { 10, 20 } };
        DoubleRange[] xRanges = { new DoubleRange(0.5, 1.5), new DoubleRange(1.5, 2.5) };
        DoubleRange[] yRanges = { new DoubleRange(9, 11), new DoubleRange(19, 21) };

        dataset.addSeries("s", xy, xRanges, yRanges);
        // Adding an existing key again fires CHANGE rather than a second ADD.
        dataset.addSeries("s", xy, xRanges, yRanges);
        dataset.removeSeries("s");
        // Removing a key the dataset never held fires nothing, so the count stays at 3: ADD,
        // CHANGE, REMOVE.
        dataset.removeSeries("unknown");

        assertEquals(3, events.size());
        assertEquals(DatasetChangeEventType.ADD, events.get(0).getType());
        assertEquals(DatasetChangeEventType.CHANGE, events.get(1).getType());
        assertEquals(DatasetChangeEventType.REMOVE, events.get(2).getType());
        IntervalXYDatasetChangeEvent<?> added = (IntervalXYDatasetChangeEvent<?>) events.get(0);
        assertEquals("s", added.getKey());
        // Index 1 is the y row {10, 20}, and the tolerance of 0 demands exact values.
        assertArrayEquals(xy[1], added.getValue()[1], 0);
        assertEquals(new DoubleRange(19, 21), added.getYRanges()[1]);
        assertEquals(0, dataset.getSerieCount());
    }

    @Test
    public void seriesOfUnequalLengthsAreRejected() {
        DefaultXYDataset<String> dataset = new DefaultXYDataset<String>();
        dataset.addDatasetChangeListener(recorder);
        try {
            // The x row has two values and the y row one, so the dataset throws before it notifies
            // anyone, as the empty event list checked below confirms.
            dataset.addSeries("s", new double[][] { { 1, 2 }, { 10 } });
            fail("x and y arrays of unequal length");
        } catch (IllegalArgumentException expected) {
            assertTrue(events.isEmpty());
        }
    }

    @Test
    public void pieValuesFireOnlyRealChanges() {
        DefaultPieDataset<String, Integer> dataset = new DefaultPieDataset<String, Integer>();
        dataset.addDatasetChangeListener(recorder);
        dataset.setValue("a", 1);
        // Setting the value a key already has fires nothing. The events are therefore ADD(1),
        // CHANGE(2) and REMOVE, and the event at index 1 carries 2.
        dataset.setValue("a", 1);
        dataset.setValue("a", 2);
        dataset.removeValue("a");
        assertEquals(3, events.size());
        assertEquals(Integer.valueOf(2), ((PieDatasetChangeEvent<?>) events.get(1)).getValue());
        assertEquals(0, dataset.getKeyCount());
    }
}
