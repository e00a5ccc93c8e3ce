/*
 * Wraps a Swing JComboBox (BasicComboBox) as a proxied component that takes its items and
 * selection from a UIComboBoxModelAdapter. The same widget also serves as the renderer and editor
 * for tables, trees, lists and table-trees. preInitializeState saves the combo box's own renderer,
 * editor and key selection manager before replacing any of them, and the null branches of
 * setEditorComponent and setRendererComponents restore those saved values. Action events reach
 * actionPerformed, which refreshes the enabling targets and forwards the action with
 * fireActionPerformedULC unless the session is handling a request. Typed keys go through invokeULC
 * while the key selection flag is on.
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
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class UIComboBox extends UIComponent implements ActionListener, IRendererComponent, IEditorComponent, TableTreeCellRenderer, TableCellRenderer,
	TreeCellRenderer, ListCellRenderer, IEnablingSource {

	private static final String KEY_SELECTION_METHOD = decode("", 85, 116, 3, 40, 56); //$NON-NLS-1$

	/**
	 * Installed in preInitializeState. While the flag is on, it sends the typed character with
	 * invokeULC and returns the combo box's selected index as it stands after that call. Otherwise
	 * it defers to the manager the combo box had before.
	 */
	private class KeySelectionManagerAdapter implements JComboBox.KeySelectionManager {
		@Override
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
			if (keySelectionManagerInstalled) {
				invokeULC(KEY_SELECTION_METHOD, new Object[] { new Character(aKey) });
				return getBasicComboBox().getSelectedIndex();
			}
			else {
				return originalKeySelectionManager.selectionForKey(aKey, aModel);
			}
		}
	}

	private class PairedListCellRenderer implements ListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList paramList, Object paramObj, int paramInt, boolean paramBoolean1, boolean paramBoolean2) {
			// Index -1 is the combo box's own display area rather than a popup row, and it uses
			// secondRendererPairs. That list is offset by one so that no selection (-1) maps to
			// pair 0. For example, a selected index of 2 picks pair 3.
			if (paramInt == -1) {
				int currentSelection = getBasicComboBox().getSelectedIndex();
				return renderWith(secondRendererPairs, paramList, paramObj, paramInt, paramBoolean1, paramBoolean2, currentSelection + 1);
			}
			else {
				return renderWith(rendererPairs, paramList, paramObj, paramInt, paramBoolean1, paramBoolean2, paramInt);
			}
		}

		private Component renderWith(List pairs, JList paramList, Object paramObj, int paramInt, boolean paramBoolean1, boolean paramBoolean2, int index) {
			// The index is clamped to the last pair, so a shorter list reuses its final pair for
			// all higher rows. With 2 pairs, index 5 picks pair 1.
			IRendererComponent[] pair = (IRendererComponent[]) pairs.get(Math.min(index, pairs.size() - 1));
			// the first renderer of a pair is used for selected cells
			return pair[paramBoolean1 ? 0 : 1].getListCellRenderer().getListCellRendererComponent(paramList, paramObj, paramInt, paramBoolean1, paramBoolean2);
		}
	}

	/**
	 * Built on DefaultCellEditor around the same BasicComboBox. For table-trees it puts the value
	 * through the delegate and returns the wrapped component.
	 */
	private static class ComboBoxCellEditor extends DefaultCellEditor implements TableTreeCellEditor {

		private final UIComboBox comboBox;

		public ComboBoxCellEditor(UIComboBox comboBox) {
			super(comboBox.getBasicComboBox());
			this.comboBox = comboBox;
		}

		@Override
		public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, Object node, int row,
			int column) {
			delegate.setValue(value);
			return comboBox.getBasicComponent();
		}
	}

	public static class BasicComboBox extends JComboBox implements IComponentTemplate {

		private boolean template;
		private final UIComboBox comboBox;

		public BasicComboBox(UIComboBox comboBox) {
			this.comboBox = comboBox;

			// Fills the protected JComboBox field with a default manager during construction, so
			// preInitializeState has one to keep as the fallback for KeySelectionManagerAdapter.
			this.keySelectionManager = createDefaultKeySelectionManager();
		}

		@Override
		public void setIsTemplate(boolean isTemplate) {
			this.template = isTemplate;
		}

		@Override
		public boolean isTemplate() {
			return template;
		}

		@Override
		public void invalidate() {
			if (!isTemplate()) {
				super.invalidate();
			}
		}
	}

	private UIComboBoxModelAdapter model;
	private ComboBoxEditor editor;
	private boolean keySelectionManagerInstalled;
	private JComboBox.KeySelectionManager originalKeySelectionManager;
	private List rendererPairs; // of IRendererComponent[]
	private List secondRendererPairs; // of IRendererComponent[]
	private ComboBoxCellEditor cellEditor;
	private ListCellRenderer defaultRenderer;

	/**
	 * Each target is enabled exactly while the model has a non-null selection. The value is set
	 * when the target is added and refreshed on every action event.
	 */
	private List targets = new ArrayList();

	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected Object createBasicObject(Object[] parameters) {
		return new BasicComboBox(this);
	}

	public BasicComboBox getBasicComboBox() {
		return (BasicComboBox) getBasicObject();
	}

	@Override
	public void addTarget(IEnablingTarget target) {
		targets.add(target);

		// Syncs a new target at once instead of waiting for the next action. isEnabling reads the
		// model, so setModel must run before addTarget.
		target.setEnabled(isEnabling());
	}

	@Override
	public boolean isEnabling() {
		return model.getSelectedItem() != null;
	}

	@Override
	public void removeTarget(IEnablingTarget target) {
		targets.remove(target);
	}

	private void updateTargets() {
		for (Iterator it = targets.iterator(); it.hasNext();) {
			IEnablingTarget target = (IEnablingTarget) it.next();
			target.setEnabled(isEnabling());
		}
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		defaultRenderer = getBasicComboBox().getRenderer();
		rendererPairs = new ArrayList();
		secondRendererPairs = new ArrayList();
		editor = getBasicComboBox().getEditor();
		originalKeySelectionManager = getBasicComboBox().getKeySelectionManager();
		getBasicComboBox().setKeySelectionManager(new KeySelectionManagerAdapter());
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Registered only after state setup, so action events raised while the initial state is
		// applied never reach actionPerformed.
		getBasicComboBox().addActionListener(this);
	}

	public void setEditorComponent(IEditorComponent state) {
		if (state == null) {
			// Null restores the editor saved in preInitializeState.
			getBasicComboBox().setEditor(editor);
		}
		else {
			getBasicComboBox().setEditor(state.getComboBoxEditor());
		}
	}

	/**
	 * Expects a list of two flat lists: element 0 for popup rows and element 1 for the display
	 * area. Each flat list alternates the selected-cell and unselected-cell renderers and must
	 * have even length, so [a, b, c, d] becomes pairs {a, b} and {c, d}.
	 */
	public void setRendererComponents(List paramList) {
		List firstRenderPairs;
		if (paramList == null) {
			getBasicComboBox().setRenderer(defaultRenderer);
		}
		else {
			getBasicComboBox().setRenderer(new PairedListCellRenderer());
			Object item = paramList.get(0);
			firstRenderPairs = (List) item;
			rendererPairs.clear();
			for (int i = 0; i < firstRenderPairs.size(); i = i + 2) {
				IRendererComponent first = (IRendererComponent) firstRenderPairs.get(i);
				IRendererComponent second = (IRendererComponent) firstRenderPairs.get(i + 1);
				IRendererComponent[] pair = new IRendererComponent[] { first, second };
				rendererPairs.add(pair);
			}

			List secondRenderPairs = (List) paramList.get(1);
			secondRendererPairs.clear();
			for (int i = 0; i < secondRenderPairs.size(); i = i + 2) {
				IRendererComponent first = (IRendererComponent) secondRenderPairs.get(i);
				IRendererComponent second = (IRendererComponent) secondRenderPairs.get(i + 1);
				IRendererComponent[] pair = new IRendererComponent[] { first, second };
				secondRendererPairs.add(pair);
			}
		}
		// No event is fired during state initialization. Otherwise all rows are reported changed
		// so that they repaint with the new renderers.
		if (!isInitializingState()) {
			fireContentsChanged(0, model.getSize());
		}
	}

	public void setKeySelectionManagerInstalled(boolean keySelectionManagerInstalled) {
		this.keySelectionManagerInstalled = keySelectionManagerInstalled;
	}

	private void fireContentsChanged(int startIndex, int endIndex) {
		model.fireContentsChanged(startIndex, endIndex);
	}

	public void setModel(UIComboBoxModelAdapter model) {
		this.model = model;
		// The selection read before the combo box gets the model is written back afterwards. The
		// adapter's setSelectedItem returns at once for the identical item, so this only acts if
		// the selection changed during setModel.
		Object selectedItem = this.model.getSelectedItem();
		this.getBasicComboBox().setModel(this.model);
		this.model.setSelectedItem(selectedItem);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Targets are refreshed even for changes made while a request is handled. Only forwarding
		// is skipped then, so a change arising from request handling is not sent on as a new
		// action.
		updateTargets();

		if (getSession().isHandlingRequest()) {
			return;
		}

		fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return this;
	}

	@Override
	public TreeCellRenderer getTreeCellRenderer() {
		return this;
	}

	@Override
	public ListCellRenderer getListCellRenderer() {
		return this;
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return getCellEditor();
	}

	@Override
	public TreeCellEditor getTreeCellEditor() {
		return getCellEditor();
	}

	@Override
	public TableTreeCellEditor getTableTreeCellEditor() {
		return getCellEditor();
	}

	@Override
	public ComboBoxEditor getComboBoxEditor() {
		// Always throws, so a combo box cannot act as another combo box's editor component.
		throw new com.solvozo.base.shared.internal.IllegalStateException(ERROR_MESSAGE);
	}

	private static final String ERROR_MESSAGE = decode("", 119, 114, 125, 30, 121); //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object,
	 * boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable arg0, Object value, boolean arg2, boolean arg3, int arg4, int arg5) {
		return renderValue(value);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object,
	 * boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree arg0, Object value, boolean arg2, boolean arg3, boolean arg4, int arg5, boolean arg6) {
		return renderValue(value);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int,
	 * boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList arg0, Object value, int arg2, boolean arg3, boolean arg4) {
		return renderValue(value);
	}

	/**
	 * Every renderer path shares this one widget. The value becomes the selected item and the same
	 * component is returned, so each call overwrites what the previous one set.
	 */
	private Component renderValue(Object value) {
		getBasicComboBox().setSelectedItem(value);
		return (JComponent) getBasicComponent();
	}

	@Override
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvozo.base.client.tabletree.TableTreeCellRenderer#getTableTreeCellRendererComponent(com.solvozo.base.client.tabletree.JTableTree,
	 * java.lang.Object, boolean, boolean, boolean, boolean, java.lang.Object, int, int)
	 */
	@Override
	public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, boolean hasFocus,
		Object node, int row, int column) {
		return renderValue(value);
	}

	/**
	 * Created lazily and reused, so the table, tree and table-tree getters all return one editor.
	 */
	private ComboBoxCellEditor getCellEditor() {
		if (cellEditor == null) {
			cellEditor = new ComboBoxCellEditor(this);
		}
		return cellEditor;
	}
}
