/*
 * Client-side combo box that wraps a BasicComboBox, forwards its actions, typed keys and popup
 * events through the ULC fire and invoke methods of UIComponent, and renders cells for tables,
 * trees, lists and table trees with that same component. preInitializeState records the original
 * renderer, editor and key selection manager before replacing any of them, so setEditorComponent
 * and setRendererComponents can restore them when given null. postInitializeState then registers
 * the action listener. setModel installs a UIComboBoxModelAdapter and moves the popup handler onto
 * it as a list data listener. Enabling targets are re-evaluated on each action, model change and
 * editor text edit, using the rule in isEnabling.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class UIComboBox extends UIComponent implements ActionListener,
		IRendererComponent, IEditorComponent, TableTreeCellRenderer,
		TableCellRenderer, TreeCellRenderer, ListCellRenderer, IEnablingSource {

	private UIComboBoxModelAdapter model;
	private ComboBoxEditor originalEditor;
	/**
	 * When true, MyKeySelectionManager sends typed keys through invokeULC instead of choosing an
	 * item locally; set only through setKeySelectionManagerInstalled.
	 */
	private boolean keySelectionManagerInstalled;
	private JComboBox.KeySelectionManager defaultKeySelectionManager;
	/**
	 * Two-element IRendererComponent arrays built by setRendererComponents, one per popup row;
	 * rows past the end reuse the last array.
	 */
	private List listRendererComponents;
	/**
	 * Same arrays as above, used only for the closed combo box's display cell (index -1), chosen
	 * by selected index + 1.
	 */
	private List selectedRendererComponents;
	private TableTreeEditor tableTreeEditor;
	private ListCellRenderer originalRenderer;
	/**
	 * Each target's enabled state mirrors isEnabling and is refreshed by updateEnablingTargets.
	 */
	private List enablingTargets = new ArrayList();
	private ComboPopupHandler popupHandler;
	private DocumentListener documentListener = new DocumentChangeListener();
	private static String EXCEPTION_MESSAGE;

	// decodes the stored message text once at class load
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		EXCEPTION_MESSAGE = new String(chars).intern();
	}

	protected Object createBasicObject(Object[] args) {
		return new BasicComboBox();
	}

	public BasicComboBox getBasicComboBox() {
		return (BasicComboBox) getBasicObject();
	}

	/**
	 * Sets the new target's state at once, so it is correct before the next change arrives.
	 */
	public void addTarget(IEnablingTarget target) {
		enablingTargets.add(target);
		target.setEnabled(isEnabling());
	}

	/**
	 * With an editable JTextField editor, only the typed text counts, whatever the selection: ""
	 * gives false and "a" gives true. With any other editor, or when not editable, a selected
	 * index other than -1 is required.
	 */
	public boolean isEnabling() {
		boolean result;
		if (getBasicComboBox().isEditable()) {
			if (getBasicComboBox().getEditor().getEditorComponent() instanceof JTextField) {
				JTextField editorTextField = (JTextField)getBasicComboBox().getEditor().getEditorComponent();
				String enteredText = editorTextField.getText();
				if (enteredText == null) {
					result = false;
				} else {
					result = editorTextField.getText().length() > 0;
				}
			} else {
				result = getBasicComboBox().getSelectedIndex() != -1;
			}
		} else {
			result = getBasicComboBox().getSelectedIndex() != -1;
		}
		return result;
	}

	public void removeTarget(IEnablingTarget target) {
		enablingTargets.remove(target);
	}
	
	/**
	 * Called from actionPerformed, setModel and on every insert or removal in the editor's
	 * document.
	 */
	private void updateEnablingTargets() {
		for (Iterator iterator = enablingTargets.iterator(); iterator.hasNext();) {
			IEnablingTarget target = (IEnablingTarget) iterator.next();
			target.setEnabled(isEnabling());
		}
	}

	/**
	 * Must run before anything is replaced: the renderer, editor and key selection manager
	 * captured here are what the setters restore on null, and what MyKeySelectionManager falls
	 * back to.
	 */
	protected void preInitializeState() {
		super.preInitializeState();
		originalRenderer = getBasicComboBox().getRenderer();
		listRendererComponents = new ArrayList();
		selectedRendererComponents = new ArrayList();
		originalEditor = getBasicComboBox().getEditor();
		defaultKeySelectionManager = getBasicComboBox()
				.getKeySelectionManager();
		getBasicComboBox().setKeySelectionManager(
				createKeySelectionManager());
		popupHandler = new ComboPopupHandler();
		getBasicComboBox().addPopupMenuListener(popupHandler);
	}

	protected JComboBox.KeySelectionManager createKeySelectionManager() {
		return new MyKeySelectionManager();
	}
	
	/**
	 * Registered only after initialization, so actions fired earlier are neither forwarded nor
	 * used to refresh targets.
	 */
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicComboBox().addActionListener(this);
	}
	
	/**
	 * The document listener is taken off the old editor's text field and put on the new one, so
	 * text edits keep refreshing targets; null restores the editor captured in preInitializeState.
	 */
	public void setEditorComponent(IEditorComponent editor) {
		detachDocumentListener();
		if (editor == null) {
			getBasicComboBox().setEditor(originalEditor);
		} else {
			getBasicComboBox().setEditor(editor.getComboBoxEditor());
		}
		attachDocumentListener();
	}

	private void attachDocumentListener() {
		Component editorComponent = getBasicComboBox().getEditor().getEditorComponent();
		if (editorComponent instanceof JTextField) {
			((JTextField)editorComponent).getDocument().addDocumentListener(documentListener);
		}
	}


	private void detachDocumentListener() {
		Component editorComponent = getBasicComboBox().getEditor().getEditorComponent();
		if (editorComponent instanceof JTextField) {
			((JTextField)editorComponent).getDocument().removeDocumentListener(documentListener);
		}
	}

	/**
	 * Element 0 fills the popup-row list and element 1 the display-cell list, each a flat list
	 * read two at a time: [a, b, c, d] gives {a, b} and {c, d}. In each array, element 0 renders
	 * selected cells and element 1 the others.
	 */
	public void setRendererComponents(List rendererComponents) {
		if (rendererComponents == null) {
			getBasicComboBox().setRenderer(originalRenderer);
		} else {
			getBasicComboBox().setRenderer(new DelegatingListRenderer());
			List unselectedComponents = (List) rendererComponents.get(0);
			listRendererComponents.clear();
			for (int i = 0; i < unselectedComponents.size(); i += 2) {
				listRendererComponents
						.add(new IRendererComponent[] {
								(IRendererComponent) unselectedComponents.get(i),
								(IRendererComponent) unselectedComponents.get(i + 1) });
			}
			List selectedComponents = (List) rendererComponents.get(1);
			selectedRendererComponents.clear();
			for (int i = 0; i < selectedComponents.size(); i += 2) {
				selectedRendererComponents.add(new IRendererComponent[] {
						(IRendererComponent) selectedComponents.get(i),
						(IRendererComponent) selectedComponents.get(i + 1) });
			}
		}
		// Outside initialization, a contents-changed event over the whole model makes listeners
		// repaint with the new renderers.
		if (!isInitializingState()) {
			fireModelContentsChanged(0, model.getSize());
		}
	}

    public void setKeySelectionManagerInstalled(boolean keySelectionManagerInstalled) {
        this.keySelectionManagerInstalled = keySelectionManagerInstalled;
    }

	private void fireModelContentsChanged(int index0, int index1) {
		model.fireContentsChanged(index0, index1);
	}

	/**
	 * The popup handler leaves the old model before the swap and joins the new one, so it only
	 * hears the installed model. The selection read beforehand is set again afterwards; since
	 * setSelectedItem returns early for the same object, this only acts if setModel changed it.
	 */
	public void setModel(UIComboBoxModelAdapter model) {
		getBasicComboBox().getModel().removeListDataListener(popupHandler);
		this.model = model;
		Object selectedItem = this.model.getSelectedItem();
		getBasicComboBox().setModel(this.model);
		this.model.setSelectedItem(selectedItem);
		getBasicComboBox().getModel().addListDataListener(popupHandler);
		//the combo box model was changed, all enabling targets
		//have to be updated too
		updateEnablingTargets();
	}

	/**
	 * Targets are refreshed even for changes made while the session is handling a request; only
	 * the forwarding is skipped, so those changes are not sent back.
	 */
	public void actionPerformed(ActionEvent evt) {
		//update the enabling targets to reflect the new value
		updateEnablingTargets();
		
		if (getSession().isHandlingRequest())
			return;

		fireActionPerformedULC(evt.getActionCommand(), getCurrentModifiers());
	}

	public TableCellRenderer getTableCellRenderer() {
		return this;
	}

	public TreeCellRenderer getTreeCellRenderer() {
		return this;
	}

	public ListCellRenderer getListCellRenderer() {
		return this;
	}

	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	public TableCellEditor getTableCellEditor() {
		return getSharedTableTreeEditor();
	}

	public TreeCellEditor getTreeCellEditor() {
		return getSharedTableTreeEditor();
	}

	public TableTreeCellEditor getTableTreeCellEditor() {
		return getSharedTableTreeEditor();
	}

	/**
	 * Always throws, so setEditorComponent, which calls this method on its argument, cannot be
	 * given a UIComboBox.
	 */
	public ComboBoxEditor getComboBoxEditor() {
		throw new com.solvozo.base.shared.internal.IllegalStateException(
				EXCEPTION_MESSAGE);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		return prepareRendererComponent(value);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		return prepareRendererComponent(value);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		return prepareRendererComponent(value);
	}

	public Component getTableTreeCellRendererComponent(JTableTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			Object userObject, int row, int column) {

		return prepareRendererComponent(value);
	}

	/**
	 * One component renders every cell. It is flagged as a template so BasicComboBox.invalidate
	 * does nothing, the cell value is selected into it, and the same instance is returned. Nothing
	 * shown resets the flag.
	 */
	private Component prepareRendererComponent(Object value) {
		getBasicComboBox().setIsTemplate(true);
		getBasicComboBox().setSelectedItem(value);
		return getBasicComponent();
	}

	/**
	 * Created lazily on first use and shared by the table, tree and table tree editor getters.
	 */
	private TableTreeEditor getSharedTableTreeEditor() {
		if (tableTreeEditor == null) {
			tableTreeEditor = new TableTreeEditor();
		}
		return tableTreeEditor;
	}

	/**
	 * DefaultCellEditor around the same BasicComboBox; for table trees it loads the value through
	 * the inherited delegate and returns that component.
	 */
	private class TableTreeEditor extends DefaultCellEditor implements
			TableTreeCellEditor {

		public TableTreeEditor() {
			super(getBasicComboBox());
		}

		public Component getTableTreeCellEditorComponent(JTableTree tableTree,
				Object value, boolean isSelected, boolean expanded, boolean leaf,
				Object userObject, int row, int column) {
			delegate.setValue(value);
			return getBasicComponent();
		}

	}

	public class BasicComboBox extends JComboBox implements IComponentTemplate {

		private boolean template = false;

		public BasicComboBox() {
			super();
			// Puts JComboBox's default manager in place, which preInitializeState then records as
			// the fallback.
			this.keySelectionManager = createDefaultKeySelectionManager();
		}

		public void setIsTemplate(boolean template) {
			this.template = template;
		}

		public boolean isTemplate() {
			return template;
		}

		/*
		 * skipped while this combo box serves as a renderer template
		 * 
		 * @see java.awt.Component#invalidate()
		 */
		public void invalidate() {
			if (isTemplate()) {
				return;
			}
			super.invalidate();
		}

	}

	private class DelegatingListRenderer implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// Index -1 is the closed box's display cell, so selected index + 1 is used: no
			// selection (-1) picks entry 0, and selection 2 picks entry 3.
			if (index == -1) {
				return getRendererComponent(selectedRendererComponents, list,
						value, index, isSelected, cellHasFocus,
						getBasicComboBox().getSelectedIndex() + 1);
			} else {
				return getRendererComponent(listRendererComponents, list, value,
						index, isSelected, cellHasFocus, index);
			}
		}

		private Component getRendererComponent(List rendererComponents,
				JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus, int checkIndex) {
			// The index is clamped to the last entry: row 7 with three entries uses entry 2.
			IRendererComponent[] rendererComponent = (IRendererComponent[]) rendererComponents
					.get(Math.min(checkIndex, rendererComponents.size() - 1));
			return rendererComponent[isSelected ? 0 : 1]
					.getListCellRenderer().getListCellRendererComponent(list,
							value, index, isSelected, cellHasFocus);

		}
	}

    public class MyKeySelectionManager implements JComboBox.KeySelectionManager {

		private static String INVOKE_METHOD_NAME;

		// decodes the stored method name once at class load
		static {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 88;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			INVOKE_METHOD_NAME = new String(chars).intern();
		}

		/**
		 * Returning -1 tells JComboBox that no item matched, so the selection stays unchanged
		 * while the key is passed on through invokeULC.
		 */
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
            if(keySelectionManagerInstalled) {
                invokeULC(INVOKE_METHOD_NAME, new Object[]{new Character(aKey)});
                return -1;
            } else {
                return defaultKeySelectionManager.selectionForKey(aKey, aModel);
            }
		}
	}

	private class DocumentChangeListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
		}

		public void insertUpdate(DocumentEvent e) {
			onDocumentChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			onDocumentChanged();
		}

		/**
		 * Runs on each insert or removal; attribute-only changes (changedUpdate) are ignored. The
		 * cast requires the installed model to be a UIComboBoxModelAdapter.
		 */
		private void onDocumentChanged() {
			UIComboBox.this.updateEnablingTargets();
            ((UIComboBoxModelAdapter)getBasicComboBox().getModel()).fireChanged();
		}
		
	}
	
	private class ComboPopupHandler extends AbstractPopupHandler implements
			ListDataListener {

		public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
			firePopupMenuCanceledULC();
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			// Visibility changes made while updatePopup is running are not reported.
			if (isInUpdatePopup()) {
				return;
			}
			
			firePopupMenuHasBecomeInvisibleULC();
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			if (isInUpdatePopup()) {
				return;
			}
			
			firePopupMenuHasBecomeVisibleULC();
		}

		/**
		 * Only events whose indices are both non-negative refresh the popup. The (-1, -1) events
		 * fired by setSelectedItem are skipped, so a selection change alone does not call
		 * updatePopup.
		 */
		public void contentsChanged(ListDataEvent e) {
			int index0 = e.getIndex0();
			if (index0 < 0) {
				return;
			}
			int index1 = e.getIndex1();
			if (index1 >= 0) {
				updatePopup();
			}
		}

		public void intervalAdded(ListDataEvent e) {
			updatePopup();
		}

		public void intervalRemoved(ListDataEvent e) {
			updatePopup();
		}

		protected boolean isPopupVisible() {
			return getBasicComboBox().isPopupVisible();
		}

		protected void setPopupVisible(final boolean visible) {
			getBasicComboBox().setPopupVisible(visible);
		}
		
	}
	
	public JComboBox.KeySelectionManager getDefaultKeySelectionManager() {
		return defaultKeySelectionManager;
	}

	/**
	 * Returns the live list, so changes to it alter which targets updateEnablingTargets reaches.
	 */
	public List getEnablingTargets() {
		return enablingTargets;
	}

    public boolean isServerKeySelectionManagerInstalled() {
        return keySelectionManagerInstalled; 
    }

}
