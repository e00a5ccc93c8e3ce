/*
 * Mirrors a combo box model on the client. The constructor registers the adapter as a list data
 * listener on the weakly held model. uploadStateUI sends every item and the current selection, the
 * listener callbacks forward each later change as an invokeUI call, and the dispatcher routes the
 * item the user picks on the client back into the model. The model is serialized by hand, and on
 * reading the adapter re-registers with the provider of the current session, so a current session
 * must be set when it is read.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.IComboBoxModel;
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
 * Uploads a combo box model to its client counterpart (UIComboBoxModelAdapter): all items, the selected item and
 * the changes of the model; takes the item the user selects on the client.
 */
public class ULCComboBoxModelAdapter extends ULCProxy implements IListDataListener {

    private static final long serialVersionUID = 1L;

    /**
     * Weak, so the adapter does not keep the model alive. Transient, because writeObject and
     * readObject store the model themselves.
     */
    private transient WeakReference<IComboBoxModel> modelRef;

    public ULCComboBoxModelAdapter(IComboBoxModel model) {
        modelRef = new WeakReference<IComboBoxModel>(model);
        // Listening starts here, so every model change after construction reaches the client.
        getModel().addListDataListener(this);
    }

    /**
     * @return the adapter of the model in the current session.
     */
    public static ULCComboBoxModelAdapter getInstance(IComboBoxModel model) {
        // Goes through the provider of the current session, which keeps one adapter per model, so
        // repeated calls for the same model in one session return the same adapter.
        return (ULCComboBoxModelAdapter) ULCSession.currentSession().getModelAdapterProvider().getModelAdapter(IComboBoxModel.class, model);
    }

    public IComboBoxModel getModel() {
        IComboBoxModel model = modelRef.get();
        // Once the model has been collected, every method that reads it through here fails with
        // this exception.
        if (model == null) {
            throw new StaleReferenceException("combo box model no longer exists");
        }
        return model;
    }

    @Override
    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UIComboBoxModelAdapter";
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // Sends the inclusive range 0 to size - 1. For example, a model of size 3 sends items
        // 0..2. An empty model gives end -1, so an empty list is sent.
        invokeUI("allChanged", new Object[] { items(0, getModel().getSize() - 1) });
        invokeUI("setSelectedItem", new Object[] { getModel().getSelectedItem() });
    }

    /**
     * Both bounds are inclusive, and a start above end yields an empty list.
     */
    private List<Object> items(int start, int end) {
        List<Object> items = new ArrayList<Object>();
        for (int i = start; i <= end; i++) {
            items.add(getModel().getElementAt(i));
        }
        return items;
    }

    /**
     * Takes the item selected on the client.
     */
    public void setSelectedItem(Object item) {
        getModel().setSelectedItem(item);
    }

    public void intervalAdded(ListDataEvent e) {
        // Sends the inclusive bounds and the added items. For example, index0 2 and index1 4 send
        // three items.
        invokeUI("intervalAdded", new Object[] { Integer.valueOf(e.getIndex0()), Integer.valueOf(e.getIndex1()),
                items(e.getIndex0(), e.getIndex1()) });
    }

    public void intervalRemoved(ListDataEvent e) {
        // The client only needs the bounds to drop the removed rows, so no items are sent.
        invokeUI("intervalRemoved", new Object[] { Integer.valueOf(e.getIndex0()), Integer.valueOf(e.getIndex1()) });
    }

    public void contentsChanged(ListDataEvent e) {
        // A negative index0 names no rows, so only the selected item is resent. Otherwise the
        // changed items of the inclusive range are sent.
        if (e.getIndex0() < 0) {
            invokeUI("setSelectedItem", new Object[] { getModel().getSelectedItem() });
        } else {
            invokeUI("contentsChanged", new Object[] { Integer.valueOf(e.getIndex0()), Integer.valueOf(e.getIndex1()),
                    items(e.getIndex0(), e.getIndex1()) });
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the model as a strong reference so it is restored along with the adapter. If it
        // has already been collected, null is written.
        out.writeObject(modelRef.get());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        IComboBoxModel model = (IComboBoxModel) in.readObject();
        modelRef = new WeakReference<IComboBoxModel>(model);
        // Registers this adapter as the adapter of the restored model, so getInstance finds it in
        // the session that reads it.
        ULCSession.currentSession().getModelAdapterProvider().registerModelAdapter(IComboBoxModel.class, model, this);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCComboBoxModelAdapterDispatcher();
    }

    protected class ULCComboBoxModelAdapterDispatcher extends ULCProxy.ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;

        protected ULCComboBoxModelAdapterDispatcher() {
        }

        /**
         * Called by the client when the user picks an item. It hands the item to the outer
         * adapter.
         */
        public final void setSelectedItem(Object item) {
            ULCComboBoxModelAdapter.this.setSelectedItem(item);
        }
    }
}
