package com.solvozo.base.client.chart.adapter;

import com.solvozo.base.client.UIProxy;

import javax.swing.event.EventListenerList;

import org.jfree.data.general.Dataset;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;

public abstract class UIDatasetAdapter extends UIProxy implements Dataset, DatasetChangeListener {

    private final static String           ARGUMENT_EXCEPTION_MESSAGE = decode("");
    private final EventListenerList listeners = new EventListenerList();
    private DatasetGroup group = new DatasetGroup();
    private boolean animated;

    // the message is stored encoded; each character is xor-ed with a repeating five-step key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private DatasetChangeEvent createChangeEvent() {
        return new DatasetChangeEvent(this, this);
    }

    /**
     * Sends a {@link DatasetChangeEvent} to all registered listeners.
     */
    public void datasetChanged() {
        final Object[] listenerList = listeners.getListenerList();
        // create the event lazily, once a listener is found:
        DatasetChangeEvent event = null;

        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == DatasetChangeListener.class) {
                if (event == null) {
                    event = createChangeEvent();
                }
                ((DatasetChangeListener) listenerList[i + 1]).datasetChanged(event);
            }
        }
    }

    protected boolean isAnimated() {
        return animated;
    }

    @Override
    protected Object createBasicObject(Object[] conParams) {
        if (UIDatasetAdapter.bypassFlag == 0) {
            if (conParams.length != 1) {
                throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MESSAGE);
            }
            animated = (Boolean) conParams[0];
        }
        return this;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return 2;
    }

    /**
     * A standard listener method. This implementation notifies the registered listeners with a new event.
     * 
     * @param event ignored.
     */
    public void datasetChanged(final DatasetChangeEvent event) {
        datasetChanged();
    }

    /**
     * Returns the dataset group that is associated with the dataset.
     *
     * @return The group.
     */
    public DatasetGroup getGroup() {
        return this.group;
    }

    /**
     * Sets the dataset group for this dataset.
     *
     * @param group the group.
     */
    public void setGroup(final DatasetGroup group) {
        this.group = group;
    }

    /**
     * Registers an object for notification of changes to the dataset.
     *
     * @param listener The object to be registered.
     *
     * @see #removeChangeListener(DatasetChangeListener)
     */
    public void addChangeListener(final DatasetChangeListener listener) {
        listeners.add(DatasetChangeListener.class, listener);
    }

    /**
     * Deregisters an object for notification of changes to the dataset.
     *
     * @param listener The object to be deregistered.
     *
     * @see #addChangeListener(DatasetChangeListener)
     */
    public void removeChangeListener(final DatasetChangeListener listener) {
        listeners.remove(DatasetChangeListener.class, listener);
    }

    static public int bypassFlag;
}
