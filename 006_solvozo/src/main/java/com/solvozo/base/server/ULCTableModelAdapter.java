package com.solvozo.base.server;

import com.solvozo.base.application.ApplicationContext;
import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.event.ITableModelListener;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.table.ITableModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ULCTableModelAdapter is used to feed data to ULCTable from the Application.TableModel.
 */
public class ULCTableModelAdapter extends ULCProxy implements ITableModelListener {

    private static final String mapAttributeName = decodeAttributeName();

    private transient WeakReference modelRef;

    private ULCTableModelAdapter(ITableModel model) {
        modelRef = new WeakReference(model);
        getModel().addTableModelListener(this);
    }

    private ITableModel getModel() {
        ITableModel model = (ITableModel) modelRef.get();
        if (model == null) {
            throw new StaleReferenceException(strings[3]);
        }
        return model;
    }

    protected int getDefaultEventDeliveryMode() {
        return ClientContext.DEFERRED_MODE;
    }

    protected String typeString() {
        return strings[1];
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        pushModelState();
    }

    private void pushModelState() {
        setStateUI(strings[5], getModel().getRowCount());
        setStateUI(strings[7], getModel().getColumnCount());
        setStateUI(strings[6], columnNames());
        setStateUI(strings[4], columnClassNames());
    }

    public void resetModel() {
        pushModelState();
    }
    
    private String[] columnNames() {
        String[] names = new String[getModel().getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getModel().getColumnName(i);
        }
        return names;
    }
    
    private String[] columnClassNames() {
        String[] names = new String[getModel().getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getModel().getColumnClass(i).getName();
        }
        return names;
    }

    protected void updateCellValues(int[] rows, int[] columns, Object[] values){
        for (int i = 0; i < rows.length; i++) {
            getModel().setValueAt(values[i], rows[i], columns[i]);
        }
    }

    protected void requestData(int[] rows, int[] columns) {
        List values = new ArrayList(rows[1] - rows[0] + 1);
        List editable = new ArrayList(rows[1] - rows[0] + 1);
        for (int row = rows[0]; row <= rows[1]; row++) {
            for (int col = 0; col < columns.length; col++) {
                values.add(getModel().getValueAt(row, columns[col]));
                editable.add(getModel().isCellEditable(row, columns[col]) ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        
        invokeUI(strings[2],new Object[]{rows,columns,values,editable});
    }

    public void tableChanged(TableModelEvent e) {
        if (e == null || e.getFirstRow() == -1) {
            resetModel();
            if (e == null) {
                // a null event stands for a structure change, as in ULCTable's model listeners
                e = new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW);
            }
        }
        Integer arg0 = new Integer(e.getFirstRow());
        Integer arg1 = new Integer(e.getLastRow());
        Integer arg2 = new Integer(e.getColumn());
        Integer arg3 = new Integer(e.getType());        
        Integer arg4 = new Integer(getModel().getRowCount());
        Integer arg5 = new Integer(getModel().getColumnCount());
              
        invokeUI(strings[0], new Object[]{arg0, arg1, arg2, arg3, arg4, arg5});
    }

    public static ULCTableModelAdapter getInstance(ITableModel model) {
        Map map = adapterMap();
        if (!map.containsKey(model)) {
            map.put(model, new ULCTableModelAdapter(model));
        }
        return (ULCTableModelAdapter) map.get(model);
    }

    private static Map adapterMap() {
        Object mapObject = ApplicationContext.getAttribute(mapAttributeName);
        if (mapObject == null) {
            ApplicationContext.setAttribute(mapAttributeName, new WeakHashMap(), true);
        }
        mapObject = ApplicationContext.getAttribute(mapAttributeName);
        return (Map) mapObject;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(modelRef.get());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        ITableModel model = (ITableModel) ois.readObject();
        modelRef = new WeakReference(model);
        adapterMap().put(model, this);
    }

    protected IDispatcher createDispatcher() {
        return new ULCTableModelAdapterDispatcher();
    }

    protected class ULCTableModelAdapterDispatcher extends ULCProxyDispatcher {
    
        protected ULCTableModelAdapterDispatcher() {
        }
    
        public final void updateCellValues(int[] rows, int[] columns, Object[] values) {
            ULCTableModelAdapter.this.updateCellValues(rows, columns, values);
        }
    
        public final void requestData(int[] rows, int[] columns) {
            ULCTableModelAdapter.this.requestData(rows, columns);
        }
    
    }

    // Decodes the obfuscated name of the application context attribute holding the adapter map.
    private static String decodeAttributeName() {
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        return new String(chars).intern();
    }

    // Decodes the obfuscated string constants used for the client communication.
    private static String[] decodeStrings() {
        String[] s = new String[8];

        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[1] = new String(chars).intern();
        
        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[3] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[4] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[5] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[6] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= "m/A.\u000B".charAt(i % 5);
        s[7] = new String(chars).intern();

        return s;
    }

    private static final String[] strings = decodeStrings();
}
