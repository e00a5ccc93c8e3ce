/*
 * Keeps a ULCTable in sync with a list of beans: each ColumnBinding maps one bean property to a
 * table column, and the inner BeanTableModel answers cell reads and writes by using the column
 * index to pick a binding and the row index to pick a bean. The bean list is used as an
 * ObservableList whose BeanListHandler fires row insert, delete and update events and attaches or
 * detaches per-bean property listeners. Each BeanPropertyHandler, registered on a bean by
 * reflection for one property, turns a property change into a single cell update. Callers add
 * column bindings first and call bind() last, so the table rebuilds its structure from the
 * complete set.
 */
package com.solvozo.applicationframework.application.binding.table;

import com.solvozo.applicationframework.application.binding.BindingUtils;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.table.AbstractTableModel;
import com.solvozo.base.application.table.ITableCellEditor;
import com.solvozo.base.application.table.ITableCellRenderer;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.table.ULCTableColumn;
import com.solvozo.base.application.table.ULCTableColumnModel;
import com.solvozo.base.server.streamcoder.DefaultServerCoderRegistryProvider;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 *
 * A TableBinding binds a ULCTable to a List of beans Data interaction is done
 * via property name of every bean
 */
public class TableBinding<T> implements Serializable {

    private final ULCTable fTable;
    /**
     * The list the model reads rows from; row n is the bean at index n of this list.
     */
    private final ObservableList<T> fBeanList;
    /**
     * Used to resolve property descriptors, both for auto-created columns and for each column's
     * type.
     */
    private final Class<T> fBeanClass;

    /**
     * When true, columns are built from every simple readable property of the bean class.
     */
    private boolean fSetAutoCreatColumnFromBean;

    private final BeanTableModel fBeanTableModel;
    /**
     * Ordered column bindings. A binding's position here is the column index the model uses, and
     * addColumnBinding gives each new table column that same model index.
     */
    private final List<ColumnBinding> fColumnBindings;

    /**
     * Lets the caller choose whether columns are created from the bean's properties at once.
     */
    public static <T> TableBinding<T> createTableBindingFromBeanList(List<T> beanList, ULCTable table, Class<T> beanClass, boolean autoCreateColumnsFromBean) {
        return new TableBinding<T>(beanList, table, beanClass, autoCreateColumnsFromBean);
    }

    /**
     * Starts with no columns; the caller adds them with addColumnBinding and then calls bind.
     */
    public static <T> TableBinding<T> createTableBindingFromBeanList(List<T> beanList, ULCTable table, Class<T> beanClass) {
        return new TableBinding<T>(beanList, table, beanClass, false);
    }

    private TableBinding(List<T> beanList, ULCTable table, Class<T> beanClass, boolean autoCreateColumnsFromBean) {
        super();
        if (beanList == null) {
            throw new IllegalArgumentException("The list of elements provided in the constructor can't be null");
        }
        if (table == null) {
            throw new IllegalArgumentException("The table provided in the constructor can't be null");
        }

        fTable = table;
        fBeanClass = beanClass;

        fSetAutoCreatColumnFromBean = autoCreateColumnsFromBean;

        // An ObservableList passed in is used as is; any other list is handed to
        // ObservableCollections.createObservableList.
        if (beanList instanceof ObservableList) {
            fBeanList = (ObservableList) beanList;
        } else {
            fBeanList = ObservableCollections.createObservableList(beanList);
        }
        // The handler is registered before any column exists, so later list edits fire row events
        // and attach bean listeners from the start.
        fBeanList.addObservableListListener(new BeanListHandler());

        // The model and the bindings list must exist before prepareTableModel, which may create
        // columns from the bean immediately.
        fBeanTableModel = new BeanTableModel();
        fColumnBindings = new ArrayList<TableBinding<T>.ColumnBinding>();
        prepareTableModel();
    }

    private void prepareTableModel() {
        // Turned off so that setting the model below does not make the table build its own
        // columns; columns come only from the column bindings.
        fTable.setAutoCreateColumnsFromModel(false);
        // Clears any columns left on the table before the new model is set.
        deleteAllColumnsOnColumnModel();
        fTable.setModel(fBeanTableModel);
        if (fSetAutoCreatColumnFromBean) {
            createDefaultColumnsFromBean();
        }
    }

    private void deleteAllColumnsOnColumnModel() {
        ULCTableColumnModel columnModel = fTable.getColumnModel();
        // The first column is removed each time until none are left, because every removal shifts
        // the remaining columns down to index 0.
        while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(0));
        }
    }

    /**
     * Call this method after all column bindings have set ! Otherwise you will lose some data for the columns you forget
     */
    public void bind() {
        // A structure change makes the table read the column count, names and classes again from
        // the bindings.
        fBeanTableModel.fireTableStructureChanged();
    }

    /**
     * for every property we create a column
     */
    private void createDefaultColumnsFromBean() {
        // Starts from an empty column model and an empty bindings list, so each property gets one
        // column, named after the property.
        deleteAllColumnsOnColumnModel();
        fColumnBindings.clear();
        PropertyDescriptor[] propertyDescriptors = BindingUtils.getSimpleReadablePropertyDescriptors(fBeanClass);
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            String columnName = propertyDescriptor.getName();
            addColumnBinding(columnName, columnName);
        }
        // Fires the structure change itself, so auto-created columns need no separate bind call.
        bind();
    }

    public ColumnBinding addColumnBinding(String propertyName) {
        // The property name doubles as the column name.
        return addColumnBinding(propertyName, propertyName);
    }

    public ColumnBinding addColumnBinding(String propertyName, String columnName) {
        // The current size becomes the new column's model index. For example, with two bindings
        // already present, the third gets index 2, which matches its position in fColumnBindings,
        // where the model looks up cells.
        int index = fColumnBindings.size();
        ULCTableColumn tableColumn = new ULCTableColumn(index);
        ColumnBinding columnBinding = new ColumnBinding(propertyName, columnName, tableColumn);

        // The binding is added to the list before listeners are attached, because
        // addPropertyChangeListenerToBean looks it up by property name and does nothing if it is
        // absent.
        fColumnBindings.add(columnBinding);
        fTable.addColumn(tableColumn);

        // Only beans already in the list get a listener here; beans added later get theirs through
        // BeanListHandler.
        addPropertyChangeListenerToAllBeans(propertyName);
        return columnBinding;
    }

    /**
     * Every readable property is tried, but a listener is attached only for properties that have a
     * column binding.
     */
    private void addPropertyChangeListenerToAllProperties(T bean) {
        PropertyDescriptor[] beanProperties = BindingUtils.getSimpleReadablePropertyDescriptors(fBeanClass);
        for (PropertyDescriptor propertyDescriptor : beanProperties) {
            addPropertyChangeListenerToBean(propertyDescriptor.getName(), bean);
        }
    }

    private void addPropertyChangeListenerToAllBeans(String propertyName) {
        for (T bean : fBeanList) {
            addPropertyChangeListenerToBean(propertyName, bean);
        }
    }

    private void addPropertyChangeListenerToBean(String propertyName, T bean) {
        // Only the first binding with this property name is found; properties without a column are
        // skipped.
        ColumnBinding columnBinding = findColumnBindingForPropertyName(propertyName);
        if (columnBinding != null) {
            try {
                // The handler captures the binding's current model index and fires updates for
                // that column until it is replaced.
                final BeanPropertyHandler beanPropertyChangeListener = new BeanPropertyHandler(bean, columnBinding.getTableColumn().getModelIndex());
                // The listener is registered by reflection, so the bean needs a public
                // addPropertyChangeListener(String, PropertyChangeListener). If the lookup or the
                // call throws, the exception is swallowed and nothing is recorded in the binding.
                Method method = bean.getClass().getMethod("addPropertyChangeListener", String.class, PropertyChangeListener.class);
                method.invoke(bean, propertyName, beanPropertyChangeListener);
                // The binding stores the handler per bean so that exactly this handler can later
                // be removed from this bean.
                columnBinding.addPropertyChangeListener(bean, beanPropertyChangeListener);
            } catch (Exception ignored) {
            }
        }
    }

    private void removePropertyChangeListenerFromAllProperties(T bean) {
        PropertyDescriptor[] beanProperties = BindingUtils.getSimpleReadablePropertyDescriptors(fBeanClass);
        for (PropertyDescriptor propertyDescriptor : beanProperties) {
            removePropertyChangeListenerFromBean(propertyDescriptor.getName(), bean);
        }
    }

    private void removePropertyChangeListenerFromAllBeans(String propertyName) {
        for (T bean : fBeanList) {
            removePropertyChangeListenerFromBean(propertyName, bean);
        }
    }

    private void removePropertyChangeListenerFromBean(String propertyName, T bean) {
        ColumnBinding columnBinding = findColumnBindingForPropertyName(propertyName);
        if (columnBinding != null) {
            // Only a handler that the binding recorded is removed; beans that never got one are
            // skipped.
            PropertyChangeListener propertyChangeListener = columnBinding.getPropertyChangeListener(bean);
            if (propertyChangeListener != null) {
                try {
                    // The handler is removed by the same reflective route, and the entry is
                    // dropped from the binding only when the call succeeds.
                    Method method = bean.getClass().getMethod("removePropertyChangeListener", String.class, PropertyChangeListener.class);
                    method.invoke(bean, propertyName, propertyChangeListener);
                    columnBinding.removePropertyChangeListener(bean);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive name; returns null when no binding matches.
     */
    private ColumnBinding findColumnBindingForPropertyName(String propertyName) {
        for (ColumnBinding columnBinding : fColumnBindings) {
            if (columnBinding.getPropertyName().equals(propertyName)) {
                return columnBinding;
            }
        }
        return null;
    }

    public void removeColumnBinding(String propertyName) {
        ColumnBinding columnBinding = findColumnBindingForPropertyName(propertyName);
        if (columnBinding != null) {
            removeColumnBinding(columnBinding);
        }
    }

    public void removeColumnBinding(ColumnBinding columnBinding) {
        // Listeners are removed before the binding leaves the list, because the lookup by property
        // name needs it to still be there.
        removePropertyChangeListenerFromAllBeans(columnBinding.getPropertyName());
        // Removing a binding shifts the later bindings down one in the model, so their table
        // columns and bean listeners are moved to the new model index as well.
        int removedIndex = fColumnBindings.indexOf(columnBinding);
        fColumnBindings.remove(columnBinding);
        fTable.removeColumn(columnBinding.getTableColumn());
        // Math.max keeps the start at 0 when indexOf returned -1 for a binding not in the list; in
        // that case every remaining binding is re-indexed. Removing index 1 of three bindings
        // moves the former index-2 binding to index 1.
        for (int i = Math.max(removedIndex, 0); i < fColumnBindings.size(); i++) {
            ColumnBinding shifted = fColumnBindings.get(i);
            // The old handlers hold the old index, so they are removed and recreated with the new
            // one.
            removePropertyChangeListenerFromAllBeans(shifted.getPropertyName());
            shifted.getTableColumn().setModelIndex(i);
            addPropertyChangeListenerToAllBeans(shifted.getPropertyName());
        }
    }

    /**
     * Matches the column with equals against each binding's column and does nothing when no
     * binding owns it.
     */
    public void removeColumnBinding(ULCTableColumn tableColumn) {
        ColumnBinding columnBinding = getColumnBinding(tableColumn);
        if (columnBinding != null) {
            removeColumnBinding(columnBinding);
        }
    }

    public ColumnBinding getColumnBinding(ULCTableColumn tableColumn) {
        for (ColumnBinding columnBinding : fColumnBindings) {
            if (tableColumn.equals(columnBinding.getTableColumn())) {
                return columnBinding;
            }
        }
        return null;
    }

    public List<ColumnBinding> getColumnBindings() {
        // Returns the live list, not a copy, so changing it changes what the model shows.
        return fColumnBindings;
    }

    public ITableModel getTableModel() {
        return fBeanTableModel;
    }

    /**
     * Only a change from false to true rebuilds the columns; switching to false keeps the columns
     * already there.
     */
    public void setAutoCreateColumnsFromBean(boolean autoCreateColumnsFromBean) {
        if (fSetAutoCreatColumnFromBean != autoCreateColumnsFromBean) {
            fSetAutoCreatColumnFromBean = autoCreateColumnsFromBean;
            if (fSetAutoCreatColumnFromBean) {
                createDefaultColumnsFromBean();
            }
        }
    }

    public ObservableList<T> getBeanList() {
        return fBeanList;
    }

    public T getBeanForRow(int row) {
        // The row index is the list index; an index out of range throws from the list's get.
        return fBeanList.get(row);
    }

    /**
     * Holds no data of its own: the column index picks the binding and the row index picks the
     * bean, so it relies on each column's model index matching its binding's position.
     */
    private class BeanTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return fColumnBindings.size();
        }

        public int getRowCount() {
            return fBeanList.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            return fColumnBindings.get(columnIndex).getColumnType();
        }

        public String getColumnName(int columnIndex) {
            return fColumnBindings.get(columnIndex).getColumnName();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editability is set per column; the row index is not consulted.
            return fColumnBindings.get(columnIndex).isEditable();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return fColumnBindings.get(columnIndex).getProperty(rowIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Writes straight to the bean and fires no event here, so the displayed cell is
            // updated only when the bean reports the change to its BeanPropertyHandler.
            fColumnBindings.get(columnIndex).setProperty(value, rowIndex);
        }
    }

    /**
     * Each configuring method returns this, so a column can be set up in a chain right after
     * addColumnBinding.
     */
    public class ColumnBinding implements Serializable {
        private String fPropertyName;
        private String fColumnName;
        private boolean fEditable;
        private Class<?> fColumnType;
        private final ULCTableColumn fTableColumn;
        /**
         * Holds one handler per bean in a HashMap keyed by the bean, so two beans that are equal
         * share one entry.
         */
        private Map<T, BeanPropertyHandler> fPropertyChangeListenerByBean;

        public ColumnBinding(String propertyName, String columnName, ULCTableColumn tableColumn) {
            fPropertyName = propertyName;
            fColumnName = columnName;
            fTableColumn = tableColumn;
            // The type is resolved once here; columnType can override it later.
            fColumnType = initColumnType();
            fPropertyChangeListenerByBean = new HashMap<T, TableBinding<T>.BeanPropertyHandler>();
        }

        /**
         * Tries to get column type and converts primitive types into wrapper types
         */
        private Class<?> initColumnType() {
            // When the bean class has no such property, the column type falls back to Object.
            PropertyDescriptor propertyDescriptor = BindingUtils.staticResolvePropertyDescriptor(fPropertyName, fBeanClass);
            if (propertyDescriptor != null) {
                Class<?> serverType = BindingUtils.resolvePropertyType(propertyDescriptor);
                return convertToClientType(serverType);
            } else {
                return Object.class;
            }
        }

        private Class<?> convertToClientType(Class<?> propertyType) {
            // A non-primitive type is kept only if it is String, Class, or has a stream coder. Any
            // other type becomes Object, which makes getProperty return the value as text.
            if (!propertyType.isPrimitive()) {
                if (propertyType == String.class || propertyType == Class.class || hasCoder(propertyType)) {
                    return propertyType;
                } else {
                    return Object.class;
                }
            }
        
            // Each primitive maps to its wrapper, for example int becomes Integer. The only
            // primitive not listed is void, and it reaches the exception below.
            if (propertyType == boolean.class) {
                return Boolean.class;
            }
            if (propertyType == char.class) {
                return Character.class;
            }
            if (propertyType == byte.class) {
                return Byte.class;
            }
            if (propertyType == short.class) {
                return Short.class;
            }
            if (propertyType == int.class) {
                return Integer.class;
            }
            if (propertyType == long.class) {
                return Long.class;
            }
            if (propertyType == float.class) {
                return Float.class;
            }
            if (propertyType == double.class) {
                return Double.class;
            }
            throw new IllegalArgumentException(propertyType + " is not permitted");
        }

        private boolean hasCoder(Class<?> type) {
            // A new registry provider is created on every call; the type counts as supported when
            // the registry returns a coder for it.
            final DefaultServerCoderRegistryProvider coderRegistryProvider = new DefaultServerCoderRegistryProvider();
            final CoderRegistry coderRegistry = coderRegistryProvider.getCoderRegistry();
            final IStreamCoder coder = coderRegistry.getCoder(type);
            return coder != null;
        }

        protected BeanPropertyHandler getPropertyChangeListener( T bean) {
            return fPropertyChangeListenerByBean.get(bean);
        }

        protected void addPropertyChangeListener(T bean, BeanPropertyHandler beanPropertyChangeListener) {
            fPropertyChangeListenerByBean.put(bean, beanPropertyChangeListener);
        }

        protected void removePropertyChangeListener(T bean) {
            fPropertyChangeListenerByBean.remove(bean);
        }

        public ULCTableColumn getTableColumn() {
            return fTableColumn;
        }

        public int getTableColumnIndex() {
            // This is the position in the view's column model, which may differ from
            // fTableColumn.getModelIndex().
            return fTable.getColumnModel().getColumnIndex(fTableColumn);
        }

        public Object getProperty(int row) {
            try {
                T bean = fBeanList.get(row);
                Object property = PropertyUtils.getProperty(bean, fPropertyName);
                // Object-typed columns deliver text: the value is passed through String.valueOf,
                // so a null value shows as the text null.
                if (fColumnType == Object.class) {
                    property = String.valueOf(property);
                }
                return property;
            } catch (Exception e) {
                // Any failure, including a bad row index, is rethrown as PropertyAccessException.
                throw new PropertyAccessException("Can't get property and propertyType for property " + fPropertyName, e);
            }
        }

        public void setProperty(Object value, int row) {
            // The row lookup is outside the try, so a bad row throws the list's own exception,
            // while property errors become PropertyAccessException.
            T bean = fBeanList.get(row);
            try {
                PropertyUtils.setProperty(bean, fPropertyName, value);
            } catch (Exception e) {
                throw new PropertyAccessException("Can't set property: " + fPropertyName + " -> value: " + value, e);
            }
        }

        public Class<?> getColumnType() {
            return fColumnType;
        }

        public String getColumnName() {
            return fColumnName;
        }

        /**
         * The model returns the new name at once, but this method fires no event itself.
         */
        public ColumnBinding columnName(String columnName) {
            fColumnName = columnName;
            return this;
        }

        public String getPropertyName() {
            return fPropertyName;
        }

        public ColumnBinding cellEditor(ITableCellEditor cellEditor) {
            fTableColumn.setCellEditor(cellEditor);
            return this;
        }

        public ColumnBinding cellRenderer(ITableCellRenderer cellRenderer) {
            fTableColumn.setCellRenderer(cellRenderer);
            return this;
        }

        public ColumnBinding headerRenderer(ITableCellRenderer headerRenderer) {
            fTableColumn.setHeaderRenderer(headerRenderer);
            return this;
        }

        public ColumnBinding headerValue(Object headerValue) {
            fTableColumn.setHeaderValue(headerValue);
            return this;
        }

        public ColumnBinding identifier(Object identifier) {
            fTableColumn.setIdentifier(identifier);
            return this;
        }

        public ColumnBinding maxWidth(int maxWidth) {
            fTableColumn.setMaxWidth(maxWidth);
            return this;
        }

        public ColumnBinding minWidth(int minWidth) {
            fTableColumn.setMinWidth(minWidth);
            return this;
        }

        /**
         * Changes which binding the model uses for this column, because the model indexes
         * fColumnBindings by this value; existing bean handlers keep the old index.
         */
        public ColumnBinding modelIndex(int modelIndex) {
            fTableColumn.setModelIndex(modelIndex);
            return this;
        }

        public ColumnBinding preferredWidth(int preferredWidth) {
            fTableColumn.setPreferredWidth(preferredWidth);
            return this;
        }

        public ColumnBinding resizable(boolean isResizable) {
            fTableColumn.setResizable(isResizable);
            return this;
        }

        public ColumnBinding sizeWidthToFit() {
            fTableColumn.sizeWidthToFit();
            return this;
        }

        public ColumnBinding setEditable(boolean editable) {
            this.fEditable = editable;
            return this;
        }

        public boolean isEditable() {
            return fEditable;
        }

        public ColumnBinding columnType(Class<?> columnType) {
            // Overrides the resolved type. Object makes getProperty return text, and any other
            // type makes it return the raw value.
            this.fColumnType = columnType;
            return this;
        }

        public String toString() {
            return super.toString() + " -> columnName: " + fColumnName + " -> columnNo: " + fTableColumn.getModelIndex();
        }
    }

    /**
     * Keeps row events and bean listeners in step with changes to the bean list.
     */
    private class BeanListHandler implements ObservableListListener<T> {

        public void listElementReplaced(ObservableList<T> list, int index, T oldElement) {
            T newElement = list.get(index);
            // The replacement bean takes over listeners for all bound properties, and only that
            // row is reported as updated.
            removePropertyChangeListenerFromAllProperties(oldElement);
            addPropertyChangeListenerToAllProperties(newElement);
            fBeanTableModel.fireTableRowsUpdated(index, index);

        }

        public void listElementsAdded(ObservableList<T> list, int index, int length) {
            // add property change listener for every bean added
            for (int i = index; i < index + length; i++) {
                T bean = list.get(i);
                addPropertyChangeListenerToAllProperties(bean);
            }
            // Rows are reported as an inclusive range; index 3 with length 2 gives rows 3 to 4.
            fBeanTableModel.fireTableRowsInserted(index, index + length - 1);
        }

        public void listElementsRemoved(ObservableList<T> list, int index, List<T> oldElements) {
            // remove property change listener
            int j = 0;
            // oldElements holds the removed beans in order, so j walks it from 0 while i runs over
            // their former rows.
            for (int i = index; i < index + oldElements.size(); i++) {
                T oldElement = oldElements.get(j++);
                removePropertyChangeListenerFromAllProperties(oldElement);
            }

            // Reports the inclusive range from index to index plus size minus one; three beans
            // removed from index 2 give rows 2 to 4.
            fBeanTableModel.fireTableRowsDeleted(index, index + oldElements.size() - 1);
        }
    }

    /**
     * Ties one bean and one model column together; a change to the bound property refreshes just
     * that cell.
     */
    private class BeanPropertyHandler implements PropertyChangeListener, Serializable {

        private final T fBean;
        private final int fColumn;

        public BeanPropertyHandler(T bean, int column) {
            this.fBean = bean;
            this.fColumn = column;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // The row is looked up with indexOf when the event arrives, so inserts and removals
            // above the bean need no change here. indexOf compares with equals and returns the
            // first match.
            int row = fBeanList.indexOf(fBean);
            fBeanTableModel.fireTableCellUpdated(row, fColumn);
        }
    }
}
