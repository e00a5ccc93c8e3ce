/*
 * Mirrors a list model on the client lazily. The upload sends only the row count. The client then
 * asks for row ranges through the dispatcher's requestData, and preloadCells pushes a range
 * without waiting to be asked. Every list data event, whatever its type, is forwarded as one
 * listChanged message carrying the new size. The model is held weakly and serialized by hand, and
 * on reading the adapter re-registers with the provider of the current session.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.IListModel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.IListDataListener;
import com.solvozo.base.application.event.ListDataEvent;
import com.solvozo.base.application.ClientContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a list model to its client counterpart (UIListModelAdapter): the row count, the rows the client asks
 * for, and the changes of the model.
 */
public class ULCListModelAdapter extends ULCProxy implements IListDataListener {

    private static final long serialVersionUID = 1L;

    /**
     * Weak, so the adapter does not keep the model alive. Transient, because writeObject and
     * readObject store the model themselves.
     */
    private transient WeakReference<IListModel> modelRef;

    public ULCListModelAdapter(IListModel model) {
        modelRef = new WeakReference<IListModel>(model);
        // Listening starts here, so every model change after construction is forwarded.
        getModel().addListDataListener(this);
    }

    /**
     * @return the adapter of the model in the current session.
     */
    public static ULCListModelAdapter getInstance(IListModel model) {
        // Goes through the provider of the current session, which keeps one adapter per model.
        return (ULCListModelAdapter) ULCSession.currentSession().getModelAdapterProvider().getModelAdapter(IListModel.class, model);
    }

    public IListModel getModel() {
        IListModel model = modelRef.get();
        // Once the model has been collected, every method that reads it through here fails with
        // this exception.
        if (model == null) {
            throw new StaleReferenceException("list model no longer exists");
        }
        return model;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UIListModelAdapter";
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // Only the size is uploaded. Row contents follow through requestData.
        invokeUI("setRowCount", new Object[] { Integer.valueOf(getModel().getSize()) });
    }

    /**
     * Sends the rows of the range (first and last index) to the client.
     */
    protected void requestData(int[] range) {
        // range holds the first and last index, both inclusive. For example, [5, 9] gives capacity
        // 5 and rows 5..9. The range array is sent back with the data so the client knows where
        // the rows belong.
        List<Object> data = new ArrayList<Object>(range[1] - range[0] + 1);
        for (int i = range[0]; i <= range[1]; i++) {
            data.add(getModel().getElementAt(i));
        }
        invokeUI("setData", new Object[] { range, data });
    }

    /**
     * Makes sure the client holds the rows of the range.
     */
    public void preloadCells(int start, int end) {
        // Uploads first so that the client peer exists before setData reaches it.
        upload();
        requestData(new int[] { start, end });
    }

    public void intervalAdded(ListDataEvent e) {
        sendListChanged(e);
    }

    public void intervalRemoved(ListDataEvent e) {
        sendListChanged(e);
    }

    public void contentsChanged(ListDataEvent e) {
        sendListChanged(e);
    }

    private void sendListChanged(ListDataEvent e) {
        // Insertions, removals and changes all send the same message. The size is read when the
        // message is sent, so it already reflects the change, and the event type lets the client
        // tell the cases apart.
        invokeUI("listChanged", new Object[] { Integer.valueOf(getModel().getSize()), Integer.valueOf(e.getIndex0()),
                Integer.valueOf(e.getIndex1()), Integer.valueOf(e.getType()) });
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the model as a strong reference so it is restored along with the adapter. If it
        // has already been collected, null is written.
        out.writeObject(modelRef.get());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        IListModel model = (IListModel) in.readObject();
        modelRef = new WeakReference<IListModel>(model);
        // Registers this adapter as the adapter of the restored model, so getInstance finds it
        // after the read.
        ULCSession.currentSession().getModelAdapterProvider().registerModelAdapter(IListModel.class, model, this);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCListModelAdapterDispatcher();
    }

    protected class ULCListModelAdapterDispatcher extends ULCProxy.ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;

        protected ULCListModelAdapterDispatcher() {
        }

        /**
         * Called by the client when it needs rows it does not hold.
         */
        public final void requestData(int[] range) {
            ULCListModelAdapter.this.requestData(range);
        }
    }
}
