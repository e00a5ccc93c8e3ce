package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.event.IListDataListener;
import com.solvozo.base.application.event.IPopupMenuListener;
import com.solvozo.base.application.event.ListDataEvent;
import com.solvozo.base.server.CellComponentTemplateStorage;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.ULCSession;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A component that combines a text field and a drop-down list.
 */
public class ULCComboBox extends ULCComponent implements IListDataListener, IRendererComponent, IEditorComponent, IEnabler {

	private static final String rendererKey;
	private static final Logger logger;
	private static final String[] strings;

	// the string constants are stored encoded and decoded once when the class is loaded
	static {
		rendererKey = decode("");
		String[] values = new String[33];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		values[6] = decode("");
		values[7] = decode("");
		values[8] = decode("");
		values[9] = decode("");
		values[10] = decode("");
		values[11] = decode("");
		values[12] = decode("");
		values[13] = decode("");
		values[14] = decode("");
		values[15] = decode("");
		values[16] = decode("");
		values[17] = decode("");
		values[18] = decode("");
		values[19] = decode("");
		values[20] = decode("");
		values[21] = decode("");
		values[22] = decode("");
		values[23] = decode("");
		values[24] = decode("");
		values[25] = decode("");
		values[26] = decode("");
		values[27] = decode("");
		values[28] = decode("");
		values[29] = decode("");
		values[30] = decode("");
		values[31] = decode("");
		values[32] = decode("");
		strings = values;
		logger = Logger.getLogger(ULCComboBox.class);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static String decodeListenerString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private class ActionPropertyListener implements PropertyChangeListener, Serializable {

        private static final String[] propertyNames;

        static {
            String[] values = new String[3];
            values[0] = decodeListenerString("");
            values[1] = decodeListenerString("");
            values[2] = decodeListenerString("");
            propertyNames = values;
        }

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            if (propertyNames[2].equals(propertyName)) {
                setToolTipText((String) e.getNewValue());
            } else if (propertyNames[1].equals(propertyName)) {
                setEnabled(((Boolean) e.getNewValue()).booleanValue());
            } else if (propertyNames[0].equals(propertyName)) {
                setEnabler((IEnabler) e.getNewValue());
            }
        }
    }

	/**
	 * Maps a key typed by the user to the index of the item to select.
	 */
	public interface IKeySelectionManager {

		/**
		 * Given <code>aKey</code> and the model, returns the index of the item to select.
		 * 
		 * @param aKey			the key pressed by the user
		 * @param aModel		the data model
		 * @return				the index of the item to select, or -1 if no such item exists
		 */
		public int selectionForKey(char aKey, IComboBoxModel aModel);
	}

	protected class ULCComboBoxDispatcher extends ULCComponent.ULCComponentDispatcher {

		protected ULCComboBoxDispatcher() {
			super();
		}

		public final void updateSelectionForKey(char aKey) {
			ULCComboBox.this.updateSelectionForKey(aKey);
		}
	}
	
	/**
	 * Selects the item that the key selection manager returns for the typed key.
	 */
	protected void updateSelectionForKey(char c) {
		int selected = keySelectionManager.selectionForKey(c, getModel());
		if (selected != -1) {
			setSelectedIndex(selected);
		}
	}

	private CellComponentTemplateStorage itemTemplates = new CellComponentTemplateStorage();

	private CellComponentTemplateStorage headerTemplates;

	private IComboBoxModel model;
	private IKeySelectionManager keySelectionManager;
	private int maximumRowCount;
	private boolean editable;
	private Object lastSelectedItem;
	private IComboBoxCellRenderer renderer;
	private IAction action;
	private boolean suppressAction;
	private String actionCommand;
	private IComboBoxEditor editor;

	private PropertyChangeListener actionPropertyListener;
	private Object prototypeDisplayValue;

	public void copyAttributes(ICellComponent component) {
		ULCComboBox comboBox = (ULCComboBox) component;
		setBackground(comboBox.getBackground());
		logger.log(Level.FINEST, strings[16], getBackground());
		setCursor(comboBox.getCursor());
		logger.log(Level.FINEST, strings[25], new Integer(getCursor()));
		setEditable(comboBox.isEditable());
		logger.log(Level.FINEST, strings[23], isEditable() ? Boolean.TRUE : Boolean.FALSE);
		setEditor(comboBox.getEditor());
		logger.log(Level.FINEST, strings[21], getEditor());
		setFont(comboBox.getFont());
		logger.log(Level.FINEST, strings[19], getFont());
		setForeground(comboBox.getForeground());
		logger.log(Level.FINEST, strings[13], getForeground());
		setKeySelectionManager(comboBox.getKeySelectionManager());
		logger.log(Level.FINEST, strings[15], getKeySelectionManager());
		setMaximumRowCount(comboBox.getMaximumRowCount());
		logger.log(Level.FINEST, strings[18], new Integer(getMaximumRowCount()));
		setModel(comboBox.getModel());
		logger.log(Level.FINEST, strings[12], getModel());
		setRenderer(comboBox.getRenderer());
		logger.log(Level.FINEST, strings[17], getRenderer());
		setToolTipText(comboBox.getToolTipText());
		logger.log(Level.FINEST, strings[22], getToolTipText());
		setBorder(comboBox.getBorder());
		logger.log(Level.FINEST, strings[24], getBorder());
		setOpaque(comboBox.isOpaque());
		logger.log(Level.FINEST, strings[14], isOpaque() ? Boolean.TRUE : Boolean.FALSE);
		setComponentPopupMenu(comboBox.getComponentPopupMenu());
		logger.log(Level.FINEST, strings[20], getComponentPopupMenu());
		setEnabled(comboBox.isEnabled());
		logger.log(Level.FINEST, strings[26], isEnabled() ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean areAttributesEqual(ICellComponent component) {
		if (!(component instanceof ULCComboBox)) {
			return false;
		}
		ULCComboBox comboBox = (ULCComboBox) component;
		return equals(typeString(), comboBox.typeString())
				&& equals(getBackground(), comboBox.getBackground())
				&& getCursor() == comboBox.getCursor()
				&& isEditable() == comboBox.isEditable()
				&& equals(getEditor(), comboBox.getEditor())
				&& equals(getFont(), comboBox.getFont())
				&& equals(getForeground(), comboBox.getForeground())
				&& equals(getKeySelectionManager(), comboBox.getKeySelectionManager())
				&& getMaximumRowCount() == comboBox.getMaximumRowCount()
				&& equals(getModel(), comboBox.getModel())
				&& equals(getComponentPopupMenu(), comboBox.getComponentPopupMenu())
				&& equals(getRenderer(), comboBox.getRenderer())
				&& equals(getToolTipText(), comboBox.getToolTipText())
				&& equals(getBorder(), comboBox.getBorder())
				&& isOpaque() == comboBox.isOpaque()
				&& equals(getComponentPopupMenu(), comboBox.getComponentPopupMenu())
				&& isEnabled() == comboBox.isEnabled();
	}

	public int attributesHashCode() {
		int result = 17;
		result = 37 * result + (typeString() == null ? 0 : typeString().hashCode());
		result = 37 * result + (getBackground() == null ? 0 : getBackground().hashCode());
		result = 37 * result + getCursor();
		result = 37 * result + (isEditable() ? 0 : 1);
		result = 37 * result + (getEditor() == null ? 0 : getEditor().hashCode());
		result = 37 * result + (getFont() == null ? 0 : getFont().hashCode());
		result = 37 * result + (getForeground() == null ? 0 : getForeground().hashCode());
		result = 37 * result + (getKeySelectionManager() == null ? 0 : getKeySelectionManager().hashCode());
		result = 37 * result + getMaximumRowCount();
		result = 37 * result + (getModel() == null ? 0 : getModel().hashCode());
		result = 37 * result + (getComponentPopupMenu() == null ? 0 : getComponentPopupMenu().hashCode());
		result = 37 * result + (getRenderer() == null ? 0 : getRenderer().hashCode());
		result = 37 * result + (getToolTipText() == null ? 0 : getToolTipText().hashCode());
		result = 37 * result + (getBorder() == null ? 0 : getBorder().hashCode());
		result = 37 * result + (isOpaque() ? 1 : 0);
		result = 37 * result + (getComponentPopupMenu() == null ? 0 : getComponentPopupMenu().hashCode());
		return result + (isEnabled() ? 1 : 0);
	}

	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		IModelAdapterProvider provider = ULCSession.currentSession().getModelAdapterProvider();
		setStateUI(strings[9], null, model == null ? null : provider.getModelAdapter(IComboBoxModel.class, model));
		setStateUI(strings[1], 8, maximumRowCount);
		setStateUI(strings[8], false, editable);
		setStateUI(strings[7], false, keySelectionManager != null);
		setStateUI(rendererKey, renderer == null ? null : rendererComponentLists());
		setStateUI(strings[5], editor == null ? null : editor.getEditorComponent());
		setStateUI(strings[11], strings[6], actionCommand);
		setStateUI(strings[10], null, prototypeDisplayValue);
	}

	/**
	 * Fires an action event if the model's selection changed and, for a non-editable combo box, makes sure the selection
	 * is an item of the model.
	 */
	private void syncSelection() {
		Object selectedItem = getModel().getSelectedItem();
		if (!equals(lastSelectedItem, selectedItem)) {
			fireSelectionAction();
		}

		if (!isEditable() && selectedItem != null) {
			restoreSelection();
		}
	}

	/**
	 * Selects the first item, or clears the selection if the model is empty, when the selected item is not in the model.
	 */
	private void restoreSelection() {
		IComboBoxModel comboBoxModel = getModel();
		Object selectedItem = comboBoxModel.getSelectedItem();
		for (int i = 0; i < comboBoxModel.getSize(); i++) {
			if (equals(comboBoxModel.getElementAt(i), selectedItem)) {
				return;
			}
		}
		if (comboBoxModel.getSize() > 0) {
			setSelectedIndex(0);
		} else {
			setSelectedItem(null);
		}
	}

	private void fireSelectionAction() {
		lastSelectedItem = getModel().getSelectedItem();
		fireActionPerformed(new ActionEvent(this, getActionCommand(), 0));
		suppressAction = true;
	}

	/**
	 * Submits the renderer components to the UI.
	 */
	private void refreshRendererState() {
		setStateUI(rendererKey, renderer == null ? null : rendererComponentLists());
	}

	private List<List<ICellComponent>> rendererComponentLists() {
		List<List<ICellComponent>> result = new ArrayList<List<ICellComponent>>();
		result.add(itemRendererComponents());
		result.add(headerRendererComponents());
		return result;
	}

	/**
	 * Collects the renderer components of the list items.
	 */
	private List<ICellComponent> itemRendererComponents() {
		// a selected and a not selected renderer component for each index
		List<ICellComponent> result = new ArrayList<ICellComponent>(model.getSize() * 2);
		for (int i = 0; i < model.getSize(); i++) {
			Object item = getModel().getElementAt(i);
			result.add(renderCellComponent(itemTemplates, item, true, i));
			result.add(renderCellComponent(itemTemplates, item, false, i));
		}
		return result;
	}

	/**
	 * Collects the renderer components of the display area.
	 */
	private List<ICellComponent> headerRendererComponents() {
		// a selected and a not selected renderer component for no item and
		// for each item, all rendered with index -1
		List<ICellComponent> result = new ArrayList<ICellComponent>((model.getSize() + 1) * 2);
		result.add(renderCellComponent(headerTemplates, null, true, -1));
		result.add(renderCellComponent(headerTemplates, null, false, -1));
		for (int i = 0; i < model.getSize(); i++) {
			Object item = getModel().getElementAt(i);
			result.add(renderCellComponent(headerTemplates, item, true, -1));
			result.add(renderCellComponent(headerTemplates, item, false, -1));
		}
		return result;
	}

	private IRendererComponent renderCellComponent(CellComponentTemplateStorage templateStorage, Object item, boolean isSelected, int index) {
		return (IRendererComponent) templateStorage.getTemplate(getRenderer().getComboBoxCellRendererComponent(this, item, isSelected, index));
	}

	/**
	 * Creates a combo box with a new default model.
	 */
	public ULCComboBox() {
		this(new DefaultComboBoxModel());
	}

	/**
	 * @param aModel
	 *            the model to be used, but not <code>null</code>
	 * @throws IllegalArgumentException
	 *             if the given model is <code>null</code>
	 */
	public ULCComboBox(IComboBoxModel aModel) {
		lastSelectedItem = null;
		setModel(aModel);

		maximumRowCount = 8;
		editable = false;
		actionCommand = strings[6];
		renderer = null;
		headerTemplates = new CellComponentTemplateStorage();
		editor = null;
		keySelectionManager = null;
	}
	
	/**
	 * @see ULCComponent#createDispatcher()
	 */
	@Override
	protected IDispatcher createDispatcher() {
		return new ULCComboBoxDispatcher();
	}

	/**
	 * @param items
	 *            the combo box items
	 */
	public ULCComboBox(List items) {
		this(new DefaultComboBoxModel(items));
	}

	/**
	 * @param items
	 *            the combo box items
	 */
	public ULCComboBox(Object[] items) {
		this(new DefaultComboBoxModel(items));
	}

	@Override
	protected void processActionEvent(String clientId, String methodName, ActionEvent event) {
		if (!suppressAction) {
			super.processActionEvent(clientId, methodName, event);
		}
		suppressAction = false;
	}
	
	@Override
	protected String getPropertyPrefix() {
		return strings[31];
	}
	
	/**
	 * @param listener
	 *            receives action events when user operates this combo box
	 */
	public void addActionListener(IActionListener listener) {
		addListener(strings[2], listener);
	}

	/**
	 * Appends a new item to the end of this combo box's model.
	 * 
	 * @param anItem
	 *            the item to add
	 * @throws IllegalStateException
	 *             if the model is not mutable
	 */
	public void addItem(Object anItem) {
		requireMutableModel();
		((IMutableComboBoxModel) model).addElement(anItem);
	}

	/**
	 * @return the action command which is to be included in action events sent by this combo box
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * @return all action listeners registered to this combo box
	 */
	public IActionListener[] getActionListeners() {
		return (IActionListener[]) getListeners(strings[2], IActionListener.class);
	}

	/**
	 * @return the editor used to paint and edit the selected item in the <code>ULCComboBox</code> display area
	 */
	public IComboBoxEditor getEditor() {
		return editor;
	}

	/**
	 * Returns the list item at the specified index.
	 * 
	 * @param index
	 *            the item index where zero indicates the first item in the list
	 */
	public Object getItemAt(int index) {
		return model.getElementAt(index);
	}

	/**
	 * @return the number of items in the list
	 */
	public int getItemCount() {
		return model.getSize();
	}

	public IKeySelectionManager getKeySelectionManager() {
		return keySelectionManager;
	}

	/**
	 * @return the maximum number of rows the popup will paint without a scrollbar
	 */
	public int getMaximumRowCount() {
		return maximumRowCount;
	}

	/**
	 * @return the model that provides the displayed list of items
	 */
	public IComboBoxModel getModel() {
		return model;
	}

	/**
	 * @return the renderer used to paint the cells in the list portion of the <code>ULCComboBox</code>
	 */
	public IComboBoxCellRenderer getRenderer() {
		return renderer;
	}

	/**
	 * @return the selected item index or -1 if there is no selection
	 */
	public int getSelectedIndex() {
		Object currentSelection = getSelectedItem();

		for (int i = 0; i < getModel().getSize(); i++) {
			Object element = getModel().getElementAt(i);
			if (equals(currentSelection, element)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the currently selected item or null in case there is no selection
	 */
	public Object getSelectedItem() {
		return getModel().getSelectedItem();
	}

	/**
	 * Hides this combo box's popup showing the combo box's list.
	 */
	public void hidePopup() {
		setPopupVisible(false);
	}

	/**
	 * Inserts an item at a given position into this combo box's model.
	 * 
	 * @param anItem
	 *            the item to add
	 * @throws IllegalStateException
	 *             if the model is not mutable
	 */
	public void insertItemAt(Object anItem, int index) {
		requireMutableModel();
		((IMutableComboBoxModel) model).insertElementAt(anItem, index);
	}

	/**
	 * @return <code>true</code> if this is an editable combo box and <code>false</code> otherwise
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Removes all items from this combo box's model.
	 * 
	 * @throws IllegalStateException
	 *             if the model is not mutable
	 */
	public void removeAllItems() {
		requireMutableModel();
		IMutableComboBoxModel localModel = (IMutableComboBoxModel) model;

		if (localModel instanceof DefaultComboBoxModel) {
			((DefaultComboBoxModel) localModel).removeAllElements();
		} else {
			for (int i = localModel.getSize(); i > 0; i--) {
				localModel.removeElement(localModel.getElementAt(0));
			}
		}
	}

	/**
	 * @param listener
	 *            the listener to be removed
	 */
	public void removeActionListener(IActionListener listener) {
		removeListener(strings[2], listener);
	}

	/**
	 * Removes an item from this combo box's model.
	 * 
	 * @param anItem
	 *            the item to remove
	 * @throws IllegalStateException
	 *             if the model is not mutable
	 */
	public void removeItem(Object anItem) {
		requireMutableModel();
		((IMutableComboBoxModel) model).removeElement(anItem);
	}

	/**
	 * Removes an item at a given position from this combo box's model.
	 * 
	 * @param anIndex
	 *            position of the item
	 * @throws IllegalStateException
	 *             if the model is not mutable
	 */
	public void removeItemAt(int anIndex) {
		requireMutableModel();
		((IMutableComboBoxModel) model).removeElementAt(anIndex);
	}

	/**
	 * @param aCommand
	 *            the action command to be included in action events sent by this combo box
	 */
	public void setActionCommand(String aCommand) {
		actionCommand = (String) setStateUI(strings[11], actionCommand,
				aCommand);
	}

	/**
	 * @param isTrue
	 *            set to <code>true</code> to make this combo box editable and <code>false</code> otherwise
	 */
	public void setEditable(boolean isTrue) {
		editable = setStateUI(strings[8], editable, isTrue);
	}

	/**
	 * @param editor
	 *            the editor to be used by this <code>ULCComboBox</code>
	 */
	public void setEditor(IComboBoxEditor editor) {
		this.editor = editor;
		setStateUI(strings[5], this.editor == null ? null : this.editor.getEditorComponent());
	}
	
	public void setKeySelectionManager(IKeySelectionManager aManager) {
		keySelectionManager = aManager;
		setStateUI(strings[7], keySelectionManager != null);
	}

	/**
	 * Sets the maximum number of rows the combo box's drop down list can display before a scroll bar is used.
	 * 
	 * @param count
	 *            maximum row count
	 */
	public void setMaximumRowCount(int count) {
		maximumRowCount = setStateUI(strings[1], maximumRowCount, count);
	}

	/**
	 * @param model
	 *            the combo box data model
	 * @throws IllegalArgumentException
	 *             if the given model is <code>null</code>
	 */
	public void setModel(IComboBoxModel model) {
		if (model == null) {
			throw new IllegalArgumentException(strings[32]);
		}
		itemTemplates.clear();
		if (model == this.model) {
			return;
		}

		if (this.model != null) {
			this.model.removeListDataListener(this);
		}

		this.model = model;
		contentsChanged(new ListDataEvent(this, 0, 0, this.model.getSize() - 1));

		this.model.addListDataListener(this);

		IModelAdapterProvider provider = ULCSession.currentSession().getModelAdapterProvider();
		setStateUI(strings[9], provider.getModelAdapter(IComboBoxModel.class, this.model));
	}

	/**
	 * Shows or hides the combo box's popup.
	 * 
	 * @param popupVisible <code>true</code> to show the popup, <code>false</code> to hide it
	 */
	public void setPopupVisible(boolean popupVisible) {
		invokeUI(strings[30], new Object[] { popupVisible ? Boolean.TRUE : Boolean.FALSE });
	}

	/**
	 * Sets the renderer used to paint the list items in the combo box dropdown list.
	 * 
	 * @param aRenderer
	 *            the renderer used to render each cell in the dropdown list.
	 */
	public void setRenderer(IComboBoxCellRenderer aRenderer) {
		this.renderer = aRenderer;
		setStateUI(rendererKey, renderer == null ? null : rendererComponentLists());
	}

	/**
	 * Sets the item at <code>index</code> to be selected. If the index is <code>-1</code> the selection will be cleared.
	 * 
	 * @param index
	 *            an integer specifying the list index where 0 specifies the first item in the list, 1 specifies the second item, and so on. The <code>-1</code> index
	 *            indicates an empty selection.
	 * @throws IllegalArgumentException
	 *             if <code>index</code> is in an illegal range of indices
	 */
	public void setSelectedIndex(int index) {
		if (index == -1) {
			setSelectedItem(null);
		} else if (index < -1 || index >= getModel().getSize()) {
			throw new IllegalArgumentException(strings[28] + index + strings[27]);
		} else {
			setSelectedItem(getModel().getElementAt(index));
		}
	}

	/**
	 * Sets the selected item in the model and fires an action event unless the model change already fired one.
	 * 
	 * @param item the item to select
	 */
	public void setSelectedItem(Object item) {
		suppressAction = false;
		getModel().setSelectedItem(item);
		if (!suppressAction) {
			fireActionPerformed(new ActionEvent(this, getActionCommand(), 0));
		}
		suppressAction = false;
	}

	/**
	 * Shows this combo box's popup.
	 */
	public void showPopup() {
		setPopupVisible(true);
	}

	public void setAction(IAction action) {
		if (this.action != null) {
			this.action.removePropertyChangeListener(actionPropertyListener);
			if (hasActionListener(this.action)) {
				removeActionListener(this.action);
			}
		}
		this.action = action;
		if (this.action == null) {
			return;
		}

		configurePropertiesFromAction(this.action);
		if (!hasActionListener(this.action)) {
			addActionListener(this.action);
		}
		actionPropertyListener = createActionPropertyChangeListener(this.action);
		this.action.addPropertyChangeListener(actionPropertyListener);
	}

	/**
	 * @return the combo box action or <code>null</code> if no action has been set
	 */
	public IAction getAction() {
		return action;
	}

	/**
	 * @return the "prototype value" which is used to compute the width and height of this combo box. By default its value
	 *         is <code>null</code>.
	 */
	public Object getPrototypeDisplayValue() {
		return prototypeDisplayValue;
	}

	/**
	 * Sets a "prototype value" which is used to compute the width and height of this combo box.
	 * 
	 * @param prototypeDisplayValue
	 *            <code>Object</code> which is used as prototype
	 */
	public void setPrototypeDisplayValue(Object prototypeDisplayValue) {
		this.prototypeDisplayValue = setStateUI(strings[10], this.prototypeDisplayValue, prototypeDisplayValue);
	}

	/**
	 * @param listener
	 *            popup menu listener to add
	 */
	public void addPopupMenuListener(IPopupMenuListener listener) {
		addListener(strings[4], listener);
	}

	/**
	 * @param listener
	 *            popup menu listener to remove
	 */
	public void removePopupMenuListener(IPopupMenuListener listener) {
		removeListener(strings[4], listener);
	}

	/**
	 * @return all registered popup menu listeners
	 */
	public IPopupMenuListener[] getPopupMenuListeners() {
		return (IPopupMenuListener[]) getListeners(strings[4],
				IPopupMenuListener.class);
	}

	/**
	 * Configures this combo box from the given action: tool tip text, enabled state and enabler.
	 * The method can be overwritten to add more property configuration.
	 * 
	 * @param action
	 *            the action this combo box is bound to
	 */
	protected void configurePropertiesFromAction(IAction action) {
		setToolTipText((String) action.getValue(strings[29]));
		setEnabled(action.isEnabled());
		setEnabler(action.getEnabler());
	}

	/**
	 * Creates property change listener for this combo box action.
	 * 
	 * @param a
	 *            the action whose changes the listener is to process
	 * @return property change listener to process changes of the properties that are set from <code>action</code>
	 */
	protected PropertyChangeListener createActionPropertyChangeListener(
			IAction a) {
		return new ActionPropertyListener();
	}

	private boolean hasActionListener(IAction aActionListener) {
		Object[] listeners = getListeners(strings[2]);
		return Arrays.asList(listeners).contains(aActionListener);
	}

	private void requireMutableModel() {
		if (!(model instanceof IMutableComboBoxModel)) {
			throw new IllegalStateException(strings[3]);
		}
	}

	/**
	 * @see IListDataListener#contentsChanged(ListDataEvent)
	 */
	public void contentsChanged(ListDataEvent e) {
		syncSelection();
		// a change of the selection only has both indices at -1
		if (e.getIndex0() <= -1 && e.getIndex1() <= -1) {
			return;
		}
		refreshRendererState();
	}

	/**
	 * @see IListDataListener#intervalAdded(ListDataEvent)
	 */
	public void intervalAdded(ListDataEvent e) {
		syncSelection();
		refreshRendererState();
	}

	/**
	 * @see IListDataListener#intervalRemoved(ListDataEvent)
	 */
	public void intervalRemoved(ListDataEvent e) {
		syncSelection();
		refreshRendererState();
	}

	/**
	 * @return the type string of this component
	 */
	@Override
	protected String typeString() {
		return strings[0];
	}
}
