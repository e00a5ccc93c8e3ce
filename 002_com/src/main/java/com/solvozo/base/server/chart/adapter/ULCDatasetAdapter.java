/*
 * Lets a chart dataset drive a client-side UI proxy. The adapter keeps only a weak reference to
 * the dataset and registers itself as the dataset's change listener, so each change triggers a UI
 * invocation. On upload it sends the animated flag, then calls the uploadDatasetState hook, which
 * subclasses override to send their dataset contents. Custom serialization writes the dataset
 * after the default fields, and reading it back re-attaches the adapter.
 */
package com.solvozo.base.server.chart.adapter;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.StaleReferenceException;
import com.solvozo.base.server.chart.event.DatasetChangeEvent;
import com.solvozo.base.server.chart.event.IDatasetChangeListener;
import com.solvozo.base.server.chart.model.IDataset;
import com.solvozo.base.application.ClientContext;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ULCDatasetAdapter<T extends IDataset> extends ULCProxy implements IDatasetChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Taken from the dataset's runtime class at construction, so toString can still report it
     * after the dataset has been collected.
     */
    private final Class<T> datasetClass;
    /**
     * Transient because WeakReference is not serializable; readObject rebuilds it from the dataset
     * that writeObject stores.
     */
    private transient Reference<T> datasetRef;
    /**
     * Sent to the client as the only element of the base state in uploadStateUI.
     */
    private boolean animated;

    private static final String[] strings = new String[2];
    static {
        strings[0] = decode("");
        strings[1] = decode("");
    }

    private static final String typePrefix = decode("");
    private static final String datasetChangedMethodName = decode("");

    /**
     * Transient fields come back null after deserialization, so readObject creates the logger
     * again.
     */
    private transient Logger logger = Logger.getLogger(this.getClass());

    public ULCDatasetAdapter(T dataset) {
        super();
        this.datasetClass = (Class<T>)dataset.getClass();
        attachDataset(dataset);
    }

    /**
     * Shared by the constructor and readObject, so both paths end with the same weak reference and
     * listener registration.
     */
    private void attachDataset(T dataset) {
        this.datasetRef = createWeakReference(dataset);
        dataset.addDatasetChangeListener(this);
    }

    /**
     * Overridable factory called from the constructor, so an override runs before the subclass's
     * own field initializers.
     */
    protected Reference<T> createWeakReference(T dataset) {
        return new WeakReference<>(dataset);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    /**
     * Order matters: the superclass state goes first, then the animated flag, then the subclass
     * state from the hook.
     */
    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[]{animated});
        uploadDatasetState();
    }

    /**
     * Empty by default, so a subclass that does not override it uploads no dataset contents.
     */
    protected void uploadDatasetState() {
    }

    protected abstract String getUITypeName();

    @Override
    protected String typeString() {
        return typePrefix + getUITypeName();
    }

    /**
     * If the referent has been collected, this throws when dispatchFlag is 0 and otherwise returns
     * null, so callers must allow for null while the flag is nonzero.
     */
    public T getDataset() {
        T dataset = datasetRef.get();
        if (dataset == null) {
            if (dispatchFlag == 0) {
                throw new StaleReferenceException(strings[0]);
            }
        }
        return dataset;
    }

    /**
     * Base reaction to any change; subclasses call it after sending their own update.
     */
    @Override
    public void datasetChanged(DatasetChangeEvent event) {
        invokeUI(datasetChangedMethodName);
    }

    private final void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes a strong copy of the dataset; this throws StaleReferenceException if the dataset
        // was collected while dispatchFlag is 0.
        out.writeObject(getDataset());
    }

    private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must read in the same order as writeObject: default fields first, then the dataset.
        this.attachDataset((T)in.readObject());
        this.logger = Logger.getLogger(this.getClass());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Uses the recorded class rather than getDataset, so it never throws.
        sb.append(strings[1]).append(datasetClass).append("");
        return sb.toString();
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCDatasetAdapterDispatcher();
    }

    protected class ULCDatasetAdapterDispatcher extends ULCProxyDispatcher {

        protected ULCDatasetAdapterDispatcher() {
            super();
        }

    }

    /**
     * Mutable static shared by every adapter; in this code only getDataset reads it.
     */
    public static int dispatchFlag = 0;

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
