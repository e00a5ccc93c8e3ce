/*
 * Wraps a Swing combo box as a UIComponent that reports actions, typed keys and popup changes
 * through the fire…ULC and invokeULC methods, and lets the same combo act as a renderer and editor
 * for tables, trees, lists and table trees. preInitializeState captures Swing's default renderer,
 * editor and key selection manager and installs replacements. postInitializeState then registers
 * the action listener. setModel, setEditorComponent and setRendererComponents swap collaborators
 * and move the shared listeners along with them. Enabling targets follow whether the combo has a
 * selection or, when editable with a text field, non-empty text, and are recomputed on each action
 * and text edit. As a renderer, the combo enters template mode, takes the cell value as its
 * selection and returns itself.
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
import java.util.Iterator;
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
     * Adapter installed by setModel; setRendererComponents reads its size to refresh every row, so
     * it must be set before renderers change outside initialization.
     */
    private UIComboBoxModelAdapter model;
    /**
     * The combo's own editor as captured in preInitializeState; setEditorComponent(null)
     * reinstalls it.
     */
    private ComboBoxEditor editor;
    /**
     * Set through setKeySelectionManagerInstalled; when true, MyKeySelectionManager sends typed
     * keys to the remote side instead of selecting locally.
     */
    private boolean keySelectionManagerInstalled;
    private JComboBox.KeySelectionManager defaultKeySelectionManager;
    /**
     * Renderer pairs for list rows, each array holding a selected-state renderer at 0 and an
     * unselected one at 1; rebuilt by setRendererComponents.
     */
    private List<IRendererComponent[]> itemRendererPairs;
    /**
     * Renderer pairs of the same shape that ItemRenderer uses for the value the combo itself
     * displays (row index -1).
     */
    private List<IRendererComponent[]> popupRendererPairs;
    private TableTreeEditor cellEditor;
    /**
     * Swing's renderer from before initialization, reinstalled when setRendererComponents gets
     * null.
     */
    private ListCellRenderer defaultRenderer;
    private ListCellRenderer listCellRenderer;
    private List<IEnablingTarget> enablingTargets = new ArrayList();
    private UIComboBox.ComboPopupListener popupHandler;
    private DocumentListener textListener;
    /**
     * Message texts used by the assertion and the exceptions, built once in the static
     * initializer.
     */
    private static final String[] messages;

    @Override
    protected Object createBasicObject(Object[] constructorParams) {
        // Called by the base class to create the wrapped Swing object; getBasicComboBox casts that
        // object back.
        return new UIComboBox.BasicComboBox();
    }

    public UIComboBox() {
        // The same listener instance is needed for both add and remove, so it is created once here
        // and moved between editors.
        this.textListener = new UIComboBox.TextChangeListener();
    }

    public BasicComboBox getBasicComboBox() {
        return (BasicComboBox)this.getBasicObject();
    }

    public void addTarget(IEnablingTarget target) {
        this.enablingTargets.add(target);
        // A new target is synced at once instead of waiting for the next action or text edit.
        target.setEnabled(this.isEnabling());
    }

    /**
     * Editable combos with a text field are enabling when that field holds at least one character,
     * whatever the selection; every other case needs a selected index other than -1. Example:
     * editable with text "a" and no selection gives true; non-editable with index -1 gives false.
     */
    public boolean isEnabling() {
        int count;
        if (this.getBasicComboBox().isEditable()) {
            if (this.getBasicComboBox().getEditor().getEditorComponent() instanceof JTextField) {
                JTextField field = (JTextField)this.getBasicComboBox().getEditor().getEditorComponent();
                String text = field.getText();
                if (text == null) {
                    return false;
                }
                text = field.getText();
                return text.length() > 0;
            } else {
                count = this.getBasicComboBox().getSelectedIndex();
            }
        } else {
            count = this.getBasicComboBox().getSelectedIndex();
        }

        return count != -1;
    }

    public void removeTarget(IEnablingTarget target) {
        this.enablingTargets.remove(target);
    }

    private void updateEnablingTargets() {
        // isEnabling is recomputed for each target, so each one reads the combo's current state.
        Iterator iterator = this.enablingTargets.iterator();
        while (iterator.hasNext()) {
            IEnablingTarget target = (IEnablingTarget)iterator.next();
            target.setEnabled(this.isEnabling());
        }
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        BasicComboBox combobox = this.getBasicComboBox();
        this.defaultRenderer = combobox.getRenderer();
        this.listCellRenderer = this.createListCellRenderer();
        this.itemRendererPairs = new ArrayList();
        this.popupRendererPairs = new ArrayList();
        this.editor = combobox.getEditor();
        // Read before setKeySelectionManager replaces it, so MyKeySelectionManager can fall back
        // to the Swing manager that BasicComboBox's constructor installed.
        this.defaultKeySelectionManager = combobox.getKeySelectionManager();
        combobox.setKeySelectionManager(this.createKeySelectionManager());
        this.popupHandler = new UIComboBox.ComboPopupListener();
        // One handler serves popup events here and list data events once setModel registers it on
        // the model.
        combobox.addPopupMenuListener(this.popupHandler);
    }

    protected ListCellRenderer createListCellRenderer() {
        return new UIComboBox.ItemRenderer();
    }

    protected JComboBox.KeySelectionManager createKeySelectionManager() {
        return new UIComboBox.MyKeySelectionManager();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Listening starts only after state initialization; from then on each action updates
        // enabling targets and may be forwarded.
        this.getBasicComboBox().addActionListener(this);
    }

    public void setEditorComponent(IEditorComponent editorComponent) {
        // The text listener is detached from the outgoing editor's field first, or that field
        // would keep notifying after being replaced; it is then attached to the incoming editor's
        // field, if there is one.
        this.removeTextDocumentListener();
        if (editorComponent == null) {
            this.getBasicComboBox().setEditor(this.editor);
        } else {
            this.getBasicComboBox().setEditor(editorComponent.getComboBoxEditor());
        }

        this.addTextDocumentListener();
    }

    private void addTextDocumentListener() {
        Component component = this.getBasicComboBox().getEditor().getEditorComponent();
        // Only text field editors are watched; with other editor components, enabling depends on
        // the selected index alone.
        if (!(component instanceof JTextField)) {
            return;
        }

        ((JTextField)component).getDocument().addDocumentListener(this.textListener);
    }

    private void removeTextDocumentListener() {
        Component component = this.getBasicComboBox().getEditor().getEditorComponent();
        if (!(component instanceof JTextField)) {
            return;
        }

        ((JTextField)component).getDocument().removeDocumentListener(this.textListener);
    }

    public void setRendererComponents(List<List<IRendererComponent>> rendererComponents) {
        BasicComboBox combobox = this.getBasicComboBox();
        // null restores Swing's renderer; otherwise exactly two lists are required, item renderers
        // at 0 and display-value renderers at 1.
        if (rendererComponents == null) {
            combobox.setRenderer(this.defaultRenderer);
        } else {
            if (rendererComponents.size() != 2) {
                throw new IllegalArgumentException(messages[2]);
            }

            combobox.setRenderer(this.listCellRenderer);

            // each list holds consecutive (selected, unselected) renderer pairs
            List<IRendererComponent> itemComponents = rendererComponents.get(0);
            this.itemRendererPairs.clear();
            // Components are read two at a time, so each list should hold an even count. Example:
            // four components give two pairs, [c0,c1] and [c2,c3].
            for (int i = 0; i < itemComponents.size(); i += 2) {
                IRendererComponent[] pair = new IRendererComponent[]{itemComponents.get(i), itemComponents.get(i + 1)};
                this.itemRendererPairs.add(pair);
            }

            List<IRendererComponent> popupComponents = rendererComponents.get(1);
            this.popupRendererPairs.clear();
            for (int i = 0; i < popupComponents.size(); i += 2) {
                IRendererComponent[] pair = new IRendererComponent[]{popupComponents.get(i), popupComponents.get(i + 1)};
                this.popupRendererPairs.add(pair);
            }
        }

        // Outside initialization, every row is marked changed so the combo repaints with the new
        // renderers.
        if (!this.isInitializingState()) {
            this.fireContentsChangedRange(0, this.model.getSize());
        }
    }

    public void setKeySelectionManagerInstalled(boolean keySelectionManagerInstalled) {
        this.keySelectionManagerInstalled = keySelectionManagerInstalled;
    }

    private void fireContentsChangedRange(int fromIndex, int toIndex) {
        this.model.fireContentsChanged(fromIndex, toIndex);
    }

    public void setModel(UIComboBoxModelAdapter model) {
        // The shared handler leaves the old model before the swap, so only the new model drives
        // popup updates.
        this.getBasicComboBox().getModel().removeListDataListener(this.popupHandler);
        this.model = model;
        // The selection is read before setModel and written back after it, so the combo keeps the
        // selection the new model arrived with.
        Object selectedItem = this.model.getSelectedItem();
        this.getBasicComboBox().setModel(this.model);
        this.model.setSelectedItem(selectedItem);
        this.getBasicComboBox().getModel().addListDataListener(this.popupHandler);
        // Targets are refreshed because the new model may carry a different selection.
        this.updateEnablingTargets();
    }

    /**
     * Overridable hook that delegates to adjustEmptyLabelSize.
     */
    protected void setPreferredSizeForEmptyString(JLabel label) {
        adjustEmptyLabelSize(label);
    }

    /**
     * Gives an empty label the size of a label holding one blank, so an empty row does not
     * collapse, and marks it with a client property keyed by UIComboBox.class. Example: with text
     * "" and no preferred size, the size of " " is fixed and marked; when the same label later
     * gets "abc", the mark is removed and the preferred size is reset to null so it sizes from its
     * text.
     */
    static void adjustEmptyLabelSize(JLabel label) {
        assert label != null : messages[1];
        String text = label.getText();
        if (!StringUtilities.isEmpty(text)) {
            // a shared renderer label drops the blank's size it got for an earlier empty value
            if (label.getClientProperty(UIComboBox.class) != null) {
                label.putClientProperty(UIComboBox.class, null);
                label.setPreferredSize(null);
            }
            return;
        }
        // A preferred size that is already set, whether by this method earlier or by other code,
        // is kept.
        if (label.isPreferredSizeSet()) {
            return;
        }
        // size an empty label as if it held a single blank
        label.setText(" ");
        label.setPreferredSize(label.getPreferredSize());
        label.putClientProperty(UIComboBox.class, Boolean.TRUE);
        // The original text is restored; only the measured size stays.
        label.setText(text);
    }

    public void actionPerformed(ActionEvent e) {
        this.updateEnablingTargets();
        // Targets update for every action, but actions raised while the session is handling a
        // request are not forwarded to the remote side.
        if (this.getSession().isHandlingRequest()) {
            return;
        }

        this.fireActionPerformedULC(e.getActionCommand(), this.getCurrentModifiers());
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
        return this.getOrCreateCellEditor();
    }

    public TreeCellEditor getTreeCellEditor() {
        return this.getOrCreateCellEditor();
    }

    public TableTreeCellEditor getTableTreeCellEditor() {
        return this.getOrCreateCellEditor();
    }

    /**
     * This component cannot supply an editor for another combo; the call always throws.
     */
    public ComboBoxEditor getComboBoxEditor() {
        throw new IllegalStateException(messages[0]);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return this.prepareRendererComponent(value);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        return this.prepareRendererComponent(value);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return this.prepareRendererComponent(value);
    }

    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, boolean hasFocus, Object userData, int row, int column) {
        return this.prepareRendererComponent(value);
    }

    /**
     * All four renderer entry points end here: template mode suppresses invalidate, the cell value
     * becomes the selection, and the combo component itself is returned for painting.
     */
    private Component prepareRendererComponent(Object value) {
        this.getBasicComboBox().setIsTemplate(true);
        this.getBasicComboBox().setSelectedItem(value);
        return this.getBasicComponent();
    }

    private TableTreeEditor getOrCreateCellEditor() {
        // Created lazily, then shared by the table, tree and table-tree editor getters.
        if (this.cellEditor == null) {
            this.cellEditor = new UIComboBox.TableTreeEditor();
        }
        return this.cellEditor;
    }

    public JComboBox.KeySelectionManager getDefaultKeySelectionManager() {
        return this.defaultKeySelectionManager;
    }

    public List getEnablingTargets() {
        return this.enablingTargets;
    }

    public boolean isServerKeySelectionManagerInstalled() {
        return this.keySelectionManagerInstalled;
    }

    /**
     * Returns one of five keys for a character position, cycling by index modulo 5; the static
     * initializer XORs each message character with it.
     */
    private static int stringKey(int index) {
        switch (index % 5) {
            case 0:
                return 50;
            case 1:
                return 94;
            case 2:
                return 63;
            case 3:
                return 79;
            default:
                return 56;
        }
    }

    static {
        // Each of the three entries is built the same way: every char is XORed with stringKey(i),
        // then the result is interned.
        String[] temp = new String[3];
        char[] data = "".toCharArray();

        for(int i = 0; i < data.length; ++i) {
            data[i] = (char)(data[i] ^ stringKey(i));
        }

        temp[0] = (new String(data)).intern();
        data = "".toCharArray();

        for(int i = 0; i < data.length; ++i) {
            data[i] = (char)(data[i] ^ stringKey(i));
        }

        temp[1] = (new String(data)).intern();
        data = "".toCharArray();

        for(int i = 0; i < data.length; ++i) {
            data[i] = (char)(data[i] ^ stringKey(i));
        }

        temp[2] = (new String(data)).intern();
        messages = temp;
    }

    public class BasicComboBox extends JComboBox implements IComponentTemplate {
        private boolean template = false;

        public BasicComboBox() {
            // Sets JComboBox's protected keySelectionManager field to Swing's default, which
            // preInitializeState later records as the fallback.
            this.keySelectionManager = this.createDefaultKeySelectionManager();
        }

        public void setIsTemplate(boolean isTemplate) {
            this.template = isTemplate;
        }

        public boolean isTemplate() {
            return this.template;
        }

        @Override
        public void invalidate() {
            // In template mode invalidation is skipped, so changing the selection for each
            // rendered cell does not invalidate the combo or its containers.
            if (!this.isTemplate()) {
                this.superInvalidate();
            }
        }

        private void superInvalidate() {
            super.invalidate();
        }
    }

    private class TextChangeListener implements DocumentListener {
        private TextChangeListener() {
        }

        /**
         * Attribute-only changes leave the text as it is, so they are ignored.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        public void insertUpdate(DocumentEvent e) {
            this.onDocumentChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            this.onDocumentChanged();
        }

        /**
         * Casts the combo's current model, so a UIComboBoxModelAdapter must be installed while the
         * editor field is being edited.
         */
        private void onDocumentChanged() {
            UIComboBox.this.updateEnablingTargets();
            ((UIComboBoxModelAdapter)UIComboBox.this.getBasicComboBox().getModel()).fireChanged();
        }
    }

    private class ItemRenderer implements ListCellRenderer {
        private ItemRenderer() {
        }

        private Component renderComponent(List<IRendererComponent[]> componentsPairs, JList list, Object value, int index, boolean isSelected, boolean hasFocus, int rendererIndex) {
            // The renderer index is clamped to the last pair, so rows beyond the pair count reuse
            // the last pair. Example: with 2 pairs, row 5 gives pair 1.
            IRendererComponent[] pair = componentsPairs.get(Math.min(rendererIndex, componentsPairs.size() - 1));
            // first of a pair renders selected cells, second unselected ones
            int pairIndex = isSelected ? 0 : 1;

            return pair[pairIndex].getListCellRenderer().getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component component;
            // Index -1 is the value Swing paints in the closed combo; it uses the display pairs at
            // selected index + 1, so no selection (-1) picks pair 0 and selected row 0 picks pair
            // 1.
            if (index == -1) {
                component = this.renderComponent(UIComboBox.this.popupRendererPairs, list, value, index, isSelected, cellHasFocus, UIComboBox.this.getBasicComboBox().getSelectedIndex() + 1);
            } else {
                component = this.renderComponent(UIComboBox.this.itemRendererPairs, list, value, index, isSelected, cellHasFocus, index);
            }

            // Only label results get the empty-text sizing.
            if (component instanceof JLabel) {
                UIComboBox.this.setPreferredSizeForEmptyString((JLabel)component);
            }

            return component;
        }
    }

    private class TableTreeEditor extends DefaultCellEditor implements TableTreeCellEditor {
        public TableTreeEditor() {
            super(UIComboBox.this.getBasicComboBox());
        }

        public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, Object userValue, int row, int column) {
            // delegate is DefaultCellEditor's helper, which for a combo box sets the selected
            // item.
            this.delegate.setValue(value);
            return UIComboBox.this.getBasicComponent();
        }
    }

    public class MyKeySelectionManager implements JComboBox.KeySelectionManager {
        /**
         * Name of the remote method, built in the static initializer by XORing each char with a
         * key from a five-value cycle.
         */
        private static final String remoteMethodName;

        static {
            char[] ca = "".toCharArray();

            for(int i = 0; i < ca.length; ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 100;
                        break;
                    default:
                        key = 87;
                        break;
                }
                ca[i] = (char)(ca[i] ^ key);
            }

            remoteMethodName = (new String(ca)).intern();
        }

        public int selectionForKey(char aKey, ComboBoxModel aModel) {
            // Without the server flag, key matching falls back to the Swing default manager
            // captured at initialization.
            if (!UIComboBox.this.keySelectionManagerInstalled) {
                return UIComboBox.this.defaultKeySelectionManager.selectionForKey(aKey, aModel);
            }

            UIComboBox.this.invokeULC(remoteMethodName, new Object[]{new Character(aKey)});
            // -1 tells JComboBox that no item matched, so the local selection stays unchanged and
            // the remote side decides.
            return -1;
        }
    }

    private class ComboPopupListener extends AbstractPopupHandler implements ListDataListener {
        private ComboPopupListener() {
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            // Cancel is forwarded even during updatePopup, unlike the visibility changes below.
            UIComboBox.this.firePopupMenuCanceledULC();
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Visibility changes made while isInUpdatePopup reports true are not reported.
            if (!this.isInUpdatePopup()) {
                this.getOwner().firePopupMenuHasBecomeInvisibleULC();
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            if (!this.isInUpdatePopup()) {
                this.getOwner().firePopupMenuHasBecomeVisibleULC();
            }
        }

        public void contentsChanged(ListDataEvent e) {
            int index0 = e.getIndex0();
            // Only events with both indices non-negative refresh the popup; Swing combo models
            // signal a selection change with -1, -1, which is skipped here.
            if (index0 < 0) {
                return;
            }

            index0 = e.getIndex1();

            if (index0 >= 0) {
                this.updatePopup();
            }

        }

        public void intervalAdded(ListDataEvent e) {
            // Additions and removals always refresh the popup, since the row count changes.
            this.updatePopup();
        }

        public void intervalRemoved(ListDataEvent e) {
            this.updatePopup();
        }

        @Override
        protected boolean isPopupVisible() {
            return UIComboBox.this.getBasicComboBox().isPopupVisible();
        }

        @Override
        protected void setPopupVisible(boolean visible) {
            UIComboBox.this.getBasicComboBox().setPopupVisible(visible);
        }

        private UIComboBox getOwner() {
            return UIComboBox.this;
        }
    }
}
