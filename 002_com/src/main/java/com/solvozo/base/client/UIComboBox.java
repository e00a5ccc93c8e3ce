/*
 * Wraps a Swing combo box so it can serve as a plain widget, as a renderer and editor for table,
 * tree, list and table-tree cells, and as a source that enables other components. Setup runs in
 * order: preInitializeState saves the combo's default renderer, editor and key selection manager
 * before replacing them, and postInitializeState then attaches the action listener. Enabling
 * targets are re-checked on every action, every text edit in an editable text-field editor and
 * every model swap. Renderer pairs set through setRendererComponents drive the list renderer,
 * which picks one pair by row or by the current selection.
 */
package com.solvozo.base.client;

import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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

public class UIComboBox extends UIComponent implements ActionListener, IRendererComponent, IEditorComponent, TableTreeCellRenderer, TableCellRenderer, TreeCellRenderer, ListCellRenderer, IEnablingSource {

	/**
	 * Installed by setModel; setRendererComponents reads its size once initialization is over, so
	 * a model must be set before renderers change after setup.
	 */
	private UIComboBoxModelAdapter comboModel;

	/**
	 * Saved in preInitializeState so that setEditorComponent(null) can restore it.
	 */
	private ComboBoxEditor defaultEditor;
	/**
	 * When true, typed keys go to invokeULC instead of selecting locally.
	 */
	private boolean keySelectionManagerInstalled;
	/**
	 * Saved before the custom manager replaces it; MyKeySelectionManager falls back to it.
	 */
	private javax.swing.JComboBox.KeySelectionManager defaultKeySelectionManager;
	/**
	 * Each entry is a pair: element 0 renders a selected row, element 1 an unselected one; entries
	 * are indexed by list row.
	 */
	private List<IRendererComponent[]> itemRendererComponents;
	/**
	 * Same pair layout, but indexed by selected index plus one, so entry 0 covers "nothing
	 * selected".
	 */
	private List<IRendererComponent[]> displayRendererComponents;
	private ComboCellEditor cellEditor;
	private ListCellRenderer defaultRenderer;
	private ListCellRenderer listCellRenderer;
	/**
	 * Each target's enabled state mirrors isEnabling().
	 */
	private List<IEnablingTarget> enablingTargets = new ArrayList<IEnablingTarget>();
	private ComboPopupHandler popupHandler;
	/**
	 * One shared instance, so removeDocumentListener2 can detach exactly the listener that
	 * addDocumentListener2 attached.
	 */
	private DocumentListener documentListener = new ComboDocumentListener();

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new BasicComboBox();
	}

	public BasicComboBox getBasicComboBox() {
		return (BasicComboBox) getBasicObject();
	}

	@Override
	public void addTarget(IEnablingTarget enablingTarget) {
		enablingTargets .add(enablingTarget);
        // A new target is synced at once rather than waiting for the next change.
        enablingTarget.setEnabled(isEnabling()); 
	}

	@Override
	public boolean isEnabling() {
        // An editable combo with a text-field editor counts as enabling when its text is
        // non-empty; any other combo counts only when an item is selected. Example: editable, text
        // "" and an item still selected gives false.
        return getBasicComboBox().isEditable() ? getBasicComboBox().getEditor().getEditorComponent() instanceof JTextField ? ((JTextField)getBasicComboBox().getEditor().getEditorComponent()).getText() != null && ((JTextField)getBasicComboBox().getEditor().getEditorComponent()).getText().length() > 0 : getBasicComboBox().getSelectedIndex() != -1 : getBasicComboBox().getSelectedIndex() != -1;

     }

	@Override
	public void removeTarget(IEnablingTarget enablingTarget) {
		enablingTargets.remove(enablingTarget);
	}

	 private void updateEnablingTargets() { 
         for (IEnablingTarget enablingTarget :enablingTargets) {
           enablingTarget.setEnabled(isEnabling()); 
         } 
     } 	

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		BasicComboBox basicComponent = getBasicComboBox();
		defaultRenderer = basicComponent.getRenderer();
		listCellRenderer = createListCellRenderer();
		itemRendererComponents = new ArrayList();
		displayRendererComponents = new ArrayList();
		defaultEditor = basicComponent.getEditor();
		defaultKeySelectionManager = basicComponent.getKeySelectionManager();
		// The custom manager still delegates to the saved default unless server key selection is
		// switched on.
		basicComponent.setKeySelectionManager(createKeySelectionManager());
		popupHandler = new ComboPopupHandler();
		basicComponent.addPopupMenuListener(popupHandler);
	}

	protected ListCellRenderer createListCellRenderer() {
		return new ComboListCellRenderer();
	}

	protected javax.swing.JComboBox.KeySelectionManager createKeySelectionManager() {
		return new MyKeySelectionManager();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicComboBox().addActionListener(this);
	}

	public void setEditorComponent(IEditorComponent editorComponent) {
        // Detaches from the outgoing editor's document first, otherwise the old document would
        // keep updating targets after the swap.
        removeDocumentListener2();
        if (editorComponent == null) {
			// A null argument restores the editor saved in preInitializeState.
			getBasicComboBox().setEditor(defaultEditor);
		} else {
			getBasicComboBox().setEditor(editorComponent.getComboBoxEditor());
		}
		addDocumentListener2();
	}

	@Override
	public ComboBoxEditor getComboBoxEditor() {
		// Always throws, so a combo box cannot supply the editor for another combo box.
		throw new IllegalStateException(messages[1]);
	}

	private void addDocumentListener2() {
		Component component = getBasicComboBox().getEditor().getEditorComponent();
        if (component instanceof JTextField) {
			final JTextField textField = (JTextField) component;
			textField.getDocument().addDocumentListener(documentListener);
		}
	}

	private void removeDocumentListener2() {
		Component component = getBasicComboBox().getEditor().getEditorComponent();
        if (component instanceof JTextField) {
			final JTextField textField = (JTextField) component;
			textField.getDocument().removeDocumentListener(documentListener);
		}
	}

	
    /**
     * Expects exactly two flat lists, item renderers and then display renderers, each read two at
     * a time as [selected, unselected]. For example, four components give two pairs. An odd length
     * makes get(i + 1) throw. A null argument restores the default renderer but leaves the stored
     * pairs unchanged.
     */
    public void setRendererComponents(List<List<IRendererComponent>> rendererComponents) {
        final BasicComboBox basicComboBox = getBasicComboBox();
        if (rendererComponents == null) {
            basicComboBox.setRenderer(defaultRenderer);
        } else {
            if (rendererComponents.size() != 2)
                throw new IllegalArgumentException(messages[2]);
            basicComboBox.setRenderer(listCellRenderer);
            List<IRendererComponent> itemRendererComponentsList = rendererComponents.get(0);
            itemRendererComponents.clear();
            for (int i = 0; i < itemRendererComponentsList.size(); i += 2) {
                IRendererComponent[] components = new IRendererComponent[2];
                components[0] = itemRendererComponentsList.get(i);
                components[1] = itemRendererComponentsList.get(i + 1);
                itemRendererComponents.add(components);
            }
            List<IRendererComponent> displayRendererComponentsList = rendererComponents.get(1);
            displayRendererComponents.clear();
            for (int i = 0; i < displayRendererComponentsList.size(); i += 2) {
                IRendererComponent[] components = new IRendererComponent[2];
                components[0] = displayRendererComponentsList.get(i);
                components[1] = displayRendererComponentsList.get(i + 1);
                displayRendererComponents.add(components);
            }
        }

        // While initializing, no change event is fired; afterwards the whole range is reported so
        // the list redraws with the new renderers.
        if (isInitializingState())
            return;

        fireContentsChanged(0, comboModel.getSize());
    }
		
	public void setKeySelectionManagerInstalled(boolean flag) {
		this.keySelectionManagerInstalled = flag;
	}

	private void fireContentsChanged(int startIndex, int endIndex) {
		comboModel.fireContentsChanged(startIndex, endIndex);
	}

	public void setModel(UIComboBoxModelAdapter comboModel) {
		// Moves the popup handler from the old model to the new one, so only the installed model
		// drives popup updates.
		getBasicComboBox().getModel().removeListDataListener(popupHandler);
		this.comboModel = comboModel;
		// The new model's selected item is read before installing and written back afterwards, so
		// the combo ends up showing that selection.
		Object selectedItem = this.comboModel.getSelectedItem();
		getBasicComboBox().setModel(this.comboModel);
		this.comboModel.setSelectedItem(selectedItem);
		getBasicComboBox().getModel().addListDataListener(popupHandler);
		updateEnablingTargets();
	}

	protected void setPreferredSizeForEmptyString(JLabel label) {
		preserveLabelSize(label);
	}

	/**
	 * Gives an empty label the preferred size of a single space, so an empty row keeps its height.
	 * The label is then tagged with a client property keyed on UIComboBox.class. A label whose
	 * preferred size was already set by other code is left alone.
	 */
	static void preserveLabelSize(JLabel label) {
		assert label != null : messages[0];
        String text = label.getText();
		if (StringUtilities.isEmpty(text)) {
            if (!label.isPreferredSizeSet()) {
				label.setText(" ");
				label.setPreferredSize(label.getPreferredSize());
				label.putClientProperty(UIComboBox.class, Boolean.TRUE);
				label.setText(text);
			}
		} else if (label.getClientProperty(UIComboBox.class) != null) {
			// a shared renderer label drops the blank's size it got for an earlier empty value
			label.putClientProperty(UIComboBox.class, null);
			// Clearing the preferred size lets the label measure its real text again.
			label.setPreferredSize(null);
		}
	}

	public void actionPerformed(ActionEvent event) {
		updateEnablingTargets();
        // Targets are updated on every action, but the action is forwarded only when the session
        // is not already handling a request.
        if (!getSession().isHandlingRequest()) {
            fireActionPerformedULC(event.getActionCommand(), getCurrentModifiers());
		}
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		// The combo itself is the renderer for every cell kind; the cell editors all share one
		// lazily created ComboCellEditor.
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
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public TreeCellEditor getTreeCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public TableTreeCellEditor getTableTreeCellEditor() {
		return getOrCreateCellEditor();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, boolean hasFocus, Object userObject, int row, int column) {
		return prepareRendererComponent(value);
	}

	/**
	 * Every cell gets the same Swing component: it is marked as a template so invalidate() is
	 * skipped, the cell value is selected, and the component is returned to be painted.
	 */
	private Component prepareRendererComponent(Object value) {
		getBasicComboBox().setIsTemplate(true);
		getBasicComboBox().setSelectedItem(value);
		return getBasicComponent();
	}

	private ComboCellEditor getOrCreateCellEditor() {
		if (cellEditor == null) {
			cellEditor = new ComboCellEditor();
		}
		return cellEditor;
	}
	
	public class BasicComboBox extends javax.swing.JComboBox implements IComponentTemplate {

        private boolean template = false;

        public BasicComboBox() {
            keySelectionManager = createDefaultKeySelectionManager();
        }
		public void setIsTemplate(boolean flag) {
			this.template = flag;
		}

		public boolean isTemplate() {
			return template;
		}

		/**
		 * Suppressing invalidate while used as a template keeps each cell render from invalidating
		 * the container hierarchy.
		 */
		@Override
		public void invalidate() {
	        if (!isTemplate()) {
				super.invalidate();
			}
		}
	}

	private class ComboDocumentListener implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent arg0) {
			// not needed
		}

		@Override
		public void insertUpdate(DocumentEvent arg0) {
			// Every insert or remove in the editor text re-checks enabling; changedUpdate reports
			// attribute changes only and is ignored.
			notifyChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent arg0) {
			notifyChanged();
		}
		
		private void notifyChanged() {
			updateEnablingTargets();
			// Casts whatever model is installed, so only UIComboBoxModelAdapter models may be set.
			UIComboBoxModelAdapter comboModel = (UIComboBoxModelAdapter) getBasicComboBox().getModel();
			comboModel.fireChanged();
		}
	}

	private class ComboCellEditor extends DefaultCellEditor implements TableTreeCellEditor {
		public ComboCellEditor() { 
			 // Wraps the same BasicComboBox; DefaultCellEditor's combo delegate turns setValue
			 // into a selected-item change.
			 super(getBasicComboBox()); 
		 }

		@Override
		public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean selected, boolean expanded, boolean leaf, Object userObject, int row, int column) {
			delegate.setValue(value);
			return getBasicComponent();
		}
	}

	public class MyKeySelectionManager implements javax.swing.JComboBox.KeySelectionManager {

		/**
		 * Method name handed to invokeULC, with the typed character as the only argument.
		 */
		private static final String keySearchMethod;

		static {
			char ac[] = "".toCharArray();
			for (int k = 0, j = ac.length; j > k; k++)
				ac[k] = (char) (ac[k] ^ "\034\003\fs\027"
					.charAt(k % "\034\003\fs\027".length()));

			keySearchMethod = (new String(ac)).intern();
		}

		@Override
		public int selectionForKey(char aKey, ComboBoxModel aModel) {
		    if (keySelectionManagerInstalled) {
				invokeULC(keySearchMethod, new Object[] { new Character(aKey) });
				// Returning -1 tells JComboBox that no item matched, so nothing changes locally
				// and the selection is left to the invoked call.
				return -1;
			}
			return defaultKeySelectionManager.selectionForKey(aKey, aModel);

		}
	}

	private class ComboListCellRenderer implements ListCellRenderer {
		private Component getRendererComponent(List<IRendererComponent[]> rendererComponents, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus, int rendererIndex) {
			// The row index is clamped to the last pair. For example, with 3 pairs, row 7 uses
			// pair 2. The list must hold at least one pair.
			IRendererComponent[] rendererComponent = rendererComponents.get(Math.min(rendererIndex, rendererComponents.size() - 1));
			return rendererComponent[isSelected ? 0 : 1].getListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component component = null;
			// Index -1 is the closed combo's display area. Selected index plus one maps "none"
			// (-1) to pair 0 and item 0 to pair 1.
			if (index == -1) {
				component = getRendererComponent(displayRendererComponents, list, value, index, isSelected, cellHasFocus, getBasicComboBox().getSelectedIndex() + 1);
			} else {
				component = getRendererComponent(itemRendererComponents, list, value, index, isSelected, cellHasFocus, index);
			}
            // Only JLabel results get the empty-string sizing.
            if (component instanceof JLabel) {
				JLabel label = (JLabel) component;
				setPreferredSizeForEmptyString(label);
			}
			return component;
		}
	}
	
    /**
     * Passes popup visibility events on, except those caused by updatePopup itself, and refreshes
     * the open popup when the model's items change.
     */
    private class ComboPopupHandler extends AbstractPopupHandler implements ListDataListener {

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            firePopupMenuCanceledULC();
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (!isInUpdatePopup()) {
                firePopupMenuHasBecomeInvisibleULC();
            }
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            if (!isInUpdatePopup()) {
                firePopupMenuHasBecomeVisibleULC();
            }
        }

        public void contentsChanged(ListDataEvent e) {
            // Events with a negative index, such as Swing combo models send for a selection
            // change, do not refresh the popup.
            if (e.getIndex0() >= 0 && e.getIndex1() >= 0)
                updatePopup();
        }

        public void intervalAdded(ListDataEvent e) {
            updatePopup();
        }

        public void intervalRemoved(ListDataEvent e) {
            updatePopup();
        }

        @Override
        protected boolean isPopupVisible() {
            return getBasicComboBox().isPopupVisible();
        }

        @Override
        protected void setPopupVisible(boolean aFlag) {
            getBasicComboBox().setPopupVisible(aFlag);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getEnablingTargets() {
        return enablingTargets;
    }

    public javax.swing.JComboBox.KeySelectionManager getDefaultKeySelectionManager() {
        return defaultKeySelectionManager;
    }

    public boolean isServerKeySelectionManagerInstalled() {
        return keySelectionManagerInstalled;
    }

    /**
     * Texts used by index: 0 for the null-label assertion, 1 and 2 for the two exceptions.
     */
    private static final String messages[];

    static {
        String as[] = new String[3];

        char ac[] = "".toCharArray();
        for(int k = 0, j = ac.length; j > k; k++)
            ac[k] = (char)(ac[k] ^ "u\fRAR"
                .charAt(k % "u\fRAR".length()));

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int l = 0, i1 = ac.length; i1 > l; l++)
            ac[l] = (char)(ac[l] ^ "u\fRAR"
                .charAt(l % "u\fRAR".length()));

        as[1] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int i1 = 0, j1 = ac.length; j1 > i1; i1++)
            ac[i1] = (char)(ac[i1] ^ "u\fRAR"
                .charAt(i1 % "u\fRAR".length()));

        as[2] = (new String(ac)).intern();
        messages = as;
    }
}
