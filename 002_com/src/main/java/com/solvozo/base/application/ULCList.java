package com.solvozo.base.application;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.dnd.DnDListData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IListDataListener;
import com.solvozo.base.application.event.IListSelectionListener;
import com.solvozo.base.application.event.ListDataEvent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.ULCListModelAdapter;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A component that allows the user to select one or more objects from a list. The object values are retrieved from a list data model.
 * 
 */
@SuppressWarnings("synthetic-access")
public class ULCList extends ULCComponent implements IDnDComponent {

    private static final int DEFAULT_CELL_HEIGHT = 12;

    private static final String PROTOTYPE_CELL_VALUE_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String CELL_RENDERER_PRESENCE = unscramble("", 106, 41, 2, 99, 20);

    private static final String MODEL_ADAPTER = unscramble("", 106, 41, 2, 99, 20);

    private static final String DRAG_ENABLED = unscramble("", 106, 41, 2, 99, 20);

    private static final String SELECTION_MODEL = unscramble("", 106, 41, 2, 99, 20);

    private static final String TRANSFER_HANDLER_ADAPTER_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String VISIBLE_ROW_COUNT = unscramble("", 106, 41, 2, 99, 20);

    private static final String SELECTION_FOREGROUND_LOOKUP = unscramble("", 106, 41, 2, 99, 20);

    private static final String FIXED_CELL_HEIGHT_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String SELECTION_BACKGROUND_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String SELECTION_FOREGROUND_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String SELECTION_BACKGROUND_LOOKUP = unscramble("", 106, 41, 2, 99, 20);

    private static final String FIXED_CELL_WIDTH_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String NULL_LIST = unscramble("", 106, 41, 2, 99, 20);

    private static final String ACTION_LISTENER = unscramble("", 106, 41, 2, 99, 20);

    private static final String TYPE_STRING = unscramble("", 106, 41, 2, 99, 20);

    protected static final String ENSURE_INDEX_IS_VISIBLE_UI = unscramble("", 106, 41, 2, 99, 20);

    private static final String NUMBER_EXCEEDS_LIST_SIZE_MESSAGE = unscramble("", 106, 41, 2, 99, 20);

    private static final String PREFIX = unscramble("", 106, 41, 2, 99, 20);

    protected static final String REQUEST_CELL_RENDERER_COMPONENTS_SIGNATURE = unscramble("", 106, 41, 2, 99, 20);

    /**
     * Restores a string constant that is stored XOR-scrambled with a five-value key.
     */
    private static String unscramble(String scrambled, int key0, int key1, int key2, int key3, int key4) {
        int[] key = { key0, key1, key2, key3, key4 };
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static class ArrayListModel extends AbstractListModel {
        private Object[] items;

        private static final String nullArrayMessage = unscramble("", 91, 108, 1, 118, 61);

        public ArrayListModel(Object[] items) {
            super();

            if (items == null) {
                throw new IllegalArgumentException(nullArrayMessage);
            }
            this.items = items;
        }

        public int getSize() {
            return items.length;
        }

        public Object getElementAt(int i) {
            return items[i];
        }
    }

    private static class ListBackedModel extends AbstractListModel {
        private List list;

        private static final String nullListMessage = unscramble("", 21, 86, 44, 31, 20);

        ListBackedModel(List list) {
            super();

            if (list == null) {
                throw new IllegalArgumentException(nullListMessage);
            }
            this.list = list;
        }

        public int getSize() {
            return list.size();
        }

        public Object getElementAt(int i) {
            return list.get(i);
        }
    }

    private class ModelChangeListener implements IListDataListener {
        public ModelChangeListener() {
            super();
        }

        public void contentsChanged(ListDataEvent e) {
        }

        public void intervalAdded(ListDataEvent e) {
            if (selectionModel != null) {
                int start = Math.min(e.getIndex0(), e.getIndex1());
                int end = Math.max(e.getIndex0(), e.getIndex1());
                selectionModel.insertIndexInterval(start, (end - start + 1), true);
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            if (selectionModel == null) {
                return;
            }
            selectionModel.removeIndexInterval(e.getIndex0(), e.getIndex1());
        }
    }

    private IListModel model;

    private ModelChangeListener modelListener;

    protected ULCListModelAdapter fModelAdapter;

    private IListCellRenderer cellRenderer;

    private int fixedCellHeight;

    private int fixedCellWidth;

    private int visibleRowCount;

    private ULCListSelectionModel selectionModel;

    private String actionCommand;

    private Color selectionBackground;

    private Color selectionForeground;

    private Object prototypeCellValue;

    private boolean dragEnabled;

    private CellComponentTemplateStorage templateStorage;

    private TransferHandler transferHandler;
    private ULCTransferHandlerAdapter transferHandlerAdapter;

    /**
     * This constructor creates a ULCList that contains no elements. It is equivalent to ULCList( new Object[0] ).
     */
    public ULCList() {
        this(ArrayUtilities.OBJECT_EMPTY_ARRAY);
    }

    /**
     * This constructor creates a ULCList using a list model.
     * 
     * @param model
     *            IListModel instance.
     * @see IListModel
     */
    public ULCList(IListModel model) {
        super();
        if (model == null) {
            throw new IllegalArgumentException(NULL_LIST);
        }
        this.selectionModel = createSelectionModel();
        selectionForeground = ClientContext.getColor(SELECTION_FOREGROUND_LOOKUP);
        selectionBackground = ClientContext.getColor(SELECTION_BACKGROUND_LOOKUP);
        this.cellRenderer = null;
        this.fixedCellHeight = -1;
        this.fixedCellWidth = -1;
        this.visibleRowCount = 8;
        this.actionCommand = null;
        this.prototypeCellValue = null;
        this.dragEnabled = false;
        modelListener = new ModelChangeListener();
        templateStorage = new CellComponentTemplateStorage();
        setModel(model);
        setTransferHandler(createDefaultTransferHandler());
        setAutoscrolls(true);
    }

    /**
     * This constructor creates a ULCList that contains the elements of the array.
     * 
     * @param listData
     *            the array of Objects that will be displayed.
     */
    public ULCList(final Object[] listData) {
        this((List) Arrays.asList(listData));
    }

    /**
     * This constructor creates a ULCList that contains the elements of the list.
     * 
     * @param listData
     *            the list of objects that will be displayed;
     */

    public ULCList(final List listData) {
        this(new ListBackedModel(listData));
    }

    public void addActionListener(IActionListener listener) {
        addListener(ACTION_LISTENER, listener);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[]) getListeners(ACTION_LISTENER, IActionListener.class);
    }

    public void addListSelectionListener(IListSelectionListener listener) {
        selectionModel.addListSelectionListener(listener);
    }

    public void addSelectionInterval(int index0, int index1) {
        checkIndex(index0);
        checkIndex(index1);

        selectionModel.addSelectionInterval(index0, index1);
    }

    public void clearSelection() {
        selectionModel.clearSelection();
    }

    protected ULCListSelectionModel createSelectionModel() {
        return new ULCListSelectionModel();
    }

    /**
     * Ensures that the cell with the specified index will be visible i.e. that the list will be scrolled to make it so.
     * <p>
     * The scroll request is sent immediately and sent once more by a non-repeating polling timer.
     * 
     * @param index
     *            index of the cell to be scrolled to
     */
    public void ensureIndexIsVisible(final int index) {
        // scroll cell at index into view
        scrollToIndex(index);
        // scroll later again
        final ULCPollingTimer timer = new ULCPollingTimer(0, new IActionListener() {
            public void actionPerformed(ActionEvent e) {
                scrollToIndex(index);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    private void scrollToIndex(final int index) {
        invokeUI(ENSURE_INDEX_IS_VISIBLE_UI, new Object[] { new Integer(index) });
    }

    public void preloadCells(int start, int end) {
        AssertUtilities.assertPositiveIntRange(start, end);
        fModelAdapter.preloadCells(start, end);
        upload();

        if (getCellRenderer() == null) {
            return;
        }

        requestCellRendererComponents(new int[] { start, end });
    }

    public void preloadAllCells() {
        int size = model.getSize();
        if (size == 0) {
            return;
        }
        preloadCells(0, size - 1);
    }

    protected void requestCellRendererComponents(final int[] startEnd) {
        final int start = startEnd[0];
        final int end = startEnd[1];
        final List components = new ArrayList((end - start + 1) * 4);

        for (int i = start; i <= end; i++) {
            Object value = getModel().getElementAt(i);
            components.add(createRendererComponent(this, value, true, true, i));
            components.add(createRendererComponent(this, value, true, false, i));
            components.add(createRendererComponent(this, value, false, true, i));
            components.add(createRendererComponent(this, value, false, false, i));
        }

        invokeUI(REQUEST_CELL_RENDERER_COMPONENTS_SIGNATURE, new Object[] { startEnd, components });
    }

    private IRendererComponent createRendererComponent(ULCList list, Object value, boolean isSelected, boolean cellHasFocus, int index) {
        IRendererComponent component = getCellRenderer().getListCellRendererComponent(list, value, isSelected, cellHasFocus, index);
        return (IRendererComponent) templateStorage.getTemplate(component);
    }

    @Override
    protected String typeString() {
        return TYPE_STRING;
    }

    /**
     * Returns the cell renderer for this list or null if the default cell renderer is used.
     * 
     * @return the cell renderer for this list
     * @see #setCellRenderer
     */
    public IListCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    /**
     * Returns the value of the ListUI property fixedCellHeight.
     * 
     * @return the value of the ListUI property fixedCellHeight
     * @see #setFixedCellHeight
     */
    public int getFixedCellHeight() {
        return fixedCellHeight;
    }

    /**
     * Returns the value of the ListUI property fixedCellWidth.
     * 
     * @return the value of the ListUI property fixedCellWidth
     * @see #setFixedCellWidth
     */
    public int getFixedCellWidth() {
        return fixedCellWidth;
    }

    /**
     * Returns the value of the ListUI property visibleRowCount.
     * 
     * @return the value of the ListUI property visibleRowCount
     * @see #setVisibleRowCount
     */
    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    /**
     * Returns the maximum selected cell index.
     * 
     * @return the maximum selected cell index
     */
    public int getMaxSelectionIndex() {
        return selectionModel.getMaxSelectionIndex();
    }

    /**
     * Returns the minimum selected cell index.
     * 
     * @return the minimum selected cell index
     */
    public int getMinSelectionIndex() {
        return selectionModel.getMinSelectionIndex();
    }

    /**
     * Returns a reference to the current IListModel.
     * 
     * @return a reference to the current IListModel
     * @see #setModel
     * @see IListModel
     */
    public IListModel getModel() {
        return model;
    }

    /**
     * Returns the selected index or -1 if nothing is selected. In a multiple selection list the smallest selected index is returned.
     * 
     * @return the selected index
     * @see #getMinSelectionIndex
     * @see #getSelectedIndices
     * @see #setSelectedIndex
     */
    public int getSelectedIndex() {
        return selectionModel.getMinSelectionIndex();
    }

    /**
     * Returns the selected cell indices.
     * 
     * @return the selected cell indices
     * @see #addSelectionInterval
     */
    public int[] getSelectedIndices() {
        return selectionModel.getSelectedIndices();
    }

    public Object getSelectedValue() {
        int i = getMinSelectionIndex();
        return (i == -1) ? null : getModel().getElementAt(i);
    }

    public Object[] getSelectedValues() {
        IListModel dataModel = getModel();
        int[] indices = getSelectedIndices();
        Object[] values = new Object[indices.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = dataModel.getElementAt(indices[i]);
        }
        return values;
    }

    /**
     * Returns the background color for selected cells.
     * 
     * @return the Color used for the background of selected list items
     * @see #setSelectionForeground
     * @see #setSelectionBackground
     */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /**
     * Returns the foreground color for selected cells.
     * 
     * @return the Color used for the foreground of selected list items
     * @see #setSelectionForeground
     * @see #setSelectionBackground
     */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /**
     * Returns the current selection mode for the list.
     * 
     * @return the current selection mode
     * @see #setSelectionMode
     */
    public int getSelectionMode() {
        return selectionModel.getSelectionMode();
    }

    public ULCListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Returns true if the specified index is selected.
     * 
     * @return true if the specified index is selected
     */
    public boolean isSelectedIndex(int index) {
        return selectionModel.isSelectedIndex(index);
    }

    /**
     * Returns true if nothing is selected.
     * 
     * @return true if nothing is selected
     */
    public boolean isSelectionEmpty() {
        return selectionModel.isSelectionEmpty();
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(ACTION_LISTENER, listener);
    }

    public void removeListSelectionListener(IListSelectionListener listener) {
        selectionModel.removeListSelectionListener(listener);
    }

    public void removeSelectionInterval(int index0, int index1) {
        checkIndex(index0);
        checkIndex(index1);

        selectionModel.removeSelectionInterval(index0, index1);
    }

    /**
     * Sets the delegate that is used to paint each cell in the list. If cellRenderer is null use the default cell renderer.
     * 
     * @param cellRenderer
     *            The IListCellRenderer that gets used to paint each element of the list.
     * @see #getCellRenderer
     */
    public void setCellRenderer(IListCellRenderer cellRenderer) {
        this.cellRenderer = cellRenderer;
        if (prototypeCellValue != null) {
            setCompositeStateUI(PROTOTYPE_CELL_VALUE_UI, new Object[] { prototypeCellValue, prototypeRendererComponent(prototypeCellValue) });
        }
        setStateUI(CELL_RENDERER_PRESENCE, this.cellRenderer != null);
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public void setFixedCellHeight(int val) {
        fixedCellHeight = setStateUI(FIXED_CELL_HEIGHT_UI, fixedCellHeight, val);
    }

    public void setFixedCellWidth(int val) {
        fixedCellWidth = setStateUI(FIXED_CELL_WIDTH_UI, fixedCellWidth, val);
    }

    public void setVisibleRowCount(int visibleRowCount) {
        this.visibleRowCount = setStateUI(VISIBLE_ROW_COUNT, this.visibleRowCount, visibleRowCount);
    }

    public void setListData(Object[] listData) {
        setModel(new ArrayListModel(listData));
    }

    public void setListData(List listData) {
        setModel(new ListBackedModel(listData));
    }

    /**
     * Sets the model that represents the contents or "value" of the list. Clears the selection after calling setModel.
     * 
     * @param newModel
     *            The IListModel that provides the list of items for display.
     * @see #getModel
     */
    public void setModel(IListModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException(NULL_LIST);
        }
        templateStorage.clear();
        IListModel oldModel = model;
        if (oldModel != newModel) {
            if (oldModel != null) {
                model.removeListDataListener(modelListener);
            }
            model = newModel;
            model.addListDataListener(modelListener);
            createModelAdapter();
        }
        selectionModel.clearSelection();
    }

    protected void createModelAdapter() {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        fModelAdapter = (ULCListModelAdapter) setStateUI(MODEL_ADAPTER, modelAdapterProvider.getModelAdapter(IListModel.class, model));
    }

    public void setSelectedIndex(int index) {
        selectionModel.setSelectionInterval(index, index);
    }

    public void setSelectedIndices(int[] indices) {
        selectionModel.clearSelection();
        for (int i = 0; i < indices.length; i++) {
            selectionModel.addSelectionInterval(indices[i], indices[i]);
        }
    }

    public void setSelectedValue(Object anObject, boolean shouldScroll) {
        IListModel dataModel = getModel();
        for (int i = 0; i < dataModel.getSize(); i++) {
            // a null value selects the first null element
            if (anObject != null ? anObject.equals(dataModel.getElementAt(i)) : dataModel.getElementAt(i) == null) {
                setSelectedIndex(i);
                if (shouldScroll) {
                    ensureIndexIsVisible(i);
                }
                return;
            }
        }
        setSelectedIndex(-1);
    }

    /**
     * Sets the background color for selected cells. Cell renderers can use this color to fill selected cells.
     * 
     * @param selectionBackground
     *            the Color to use in the background for selected list items
     * @see #getSelectionBackground
     * @see #setSelectionForeground
     */
    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = (Color) setStateUI(SELECTION_BACKGROUND_UI, this.selectionBackground, selectionBackground);
    }

    /**
     * Sets the foreground color for selected cells. Cell renderers can use this color to render text and graphics for selected cells.
     * 
     * @param selectionForeground
     *            the Color to use in the foreground for selected list items
     * @see #getSelectionForeground
     * @see #setSelectionBackground
     */
    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = (Color) setStateUI(SELECTION_FOREGROUND_UI, this.selectionForeground, selectionForeground);
    }

    public void setSelectionInterval(int index0, int index1) {
        checkIndex(index0);
        checkIndex(index1);
        selectionModel.setSelectionInterval(index0, index1);
    }

    private void checkIndex(int index) throws IllegalArgumentException {
        if (index < 0 || index >= model.getSize()) {
            throw new IllegalArgumentException(NUMBER_EXCEEDS_LIST_SIZE_MESSAGE);
        }
    }

    public void setSelectionMode(int selectionMode) {
        selectionModel.setSelectionMode(selectionMode);
    }

    public IListSelectionListener[] getListSelectionListeners() {
        return selectionModel.getListSelectionListeners();
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();

        setStateUI(CELL_RENDERER_PRESENCE, false, cellRenderer != null);
        setStateUI(MODEL_ADAPTER, null, fModelAdapter);
        setStateUI(SELECTION_FOREGROUND_UI, ClientContext.getColor(SELECTION_FOREGROUND_LOOKUP), selectionForeground);
        setStateUI(SELECTION_BACKGROUND_UI, ClientContext.getColor(SELECTION_BACKGROUND_LOOKUP), selectionBackground);
        setStateUI(SELECTION_MODEL, null, selectionModel);
        setStateUI(FIXED_CELL_HEIGHT_UI, -1, fixedCellHeight);
        setStateUI(FIXED_CELL_WIDTH_UI, -1, fixedCellWidth);
        setStateUI(VISIBLE_ROW_COUNT, 8, visibleRowCount);
        setStateUI(DRAG_ENABLED, false, dragEnabled);
        setStateUI(TRANSFER_HANDLER_ADAPTER_UI, null, transferHandlerAdapter);

        if (prototypeCellValue != null) {
            setCompositeStateUI(PROTOTYPE_CELL_VALUE_UI, new Object[] { prototypeCellValue, prototypeRendererComponent(prototypeCellValue) });
        }

        int nbRows = getModel().getSize();
        if (nbRows <= 0) {
            return;
        }

        int screenHeight = ClientContext.getScreenHeight();
        int cellHeight = fixedCellHeight == -1 ? DEFAULT_CELL_HEIGHT : fixedCellHeight;
        int nbFullCells = screenHeight / cellHeight;

        if (nbFullCells > nbRows - 1) {
            nbFullCells = nbRows - 1;
        }

        preloadCells(0, nbFullCells);
    }

    private IRendererComponent prototypeRendererComponent(Object prototypeCellValue) {
        if (cellRenderer == null) {
            return null;
        }
        return createRendererComponent(this, prototypeCellValue, false, false, 0);
    }

    public void setPrototypeCellValue(Object prototypeCellValue) {
        this.prototypeCellValue = prototypeCellValue;
        setCompositeStateUI(PROTOTYPE_CELL_VALUE_UI, new Object[] { this.prototypeCellValue, prototypeRendererComponent(this.prototypeCellValue) });
    }

    public Object getPrototypeCellValue() {
        return prototypeCellValue;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean newValue) {
        dragEnabled = setStateUI(DRAG_ENABLED, dragEnabled, newValue);
    }

    public void setTransferHandler(TransferHandler newHandler) {
        if (newHandler == transferHandler) {
            return;
        }
        transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
        transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this));
        setStateUI(TRANSFER_HANDLER_ADAPTER_UI, transferHandlerAdapter);
    }

    protected TransferHandler createDefaultTransferHandler() {
        return new NoOpTransferHandler();
    }

    /**
     * NoOp transfer handler that does nothing.
     * <p>
     * The component always has a non null transfer handler which defaults to this one.
     * 
     */
    private static class NoOpTransferHandler extends TransferHandler {

        public NoOpTransferHandler() {
        }

        @Override
        public int getTargetActions(ULCComponent comp) {
            return 0;
        }

        @Override
        public boolean importData(ULCComponent comp, Transferable transferable) {
            return false;
        }

        @Override
        public void exportDone(ULCComponent src, Transferable data, int action) {
            // No Op
        }

    }

    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    public IDnDData restoreDnDSourceData(Anything data) {
        return DnDListData.fromAnything(data);
    }

    public IDnDData restoreDnDTargetData(Anything data) {
        return DnDListData.fromAnything(data);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCListDispatcher();
    }

    @Override
    protected String getPropertyPrefix() {
        return PREFIX;
    }

    @Override
    protected ActionEvent createActionEvent(String command, int modifiers) {
        String actionCmd = getActionCommand();
        if (actionCmd == null) {
            actionCmd = command;
        }
        return super.createActionEvent(actionCmd, modifiers);
    }

    protected class ULCListDispatcher extends ULCComponentDispatcher {
        protected ULCListDispatcher() {
            super();
        }

        public final void requestCellRendererComponents(int[] startEnd) {
            ULCList.this.requestCellRendererComponents(startEnd);
        }
    }
}
