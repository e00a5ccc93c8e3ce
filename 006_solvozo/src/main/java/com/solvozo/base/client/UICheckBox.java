/*
 * Lets one check box serve as cell renderer for tables, table trees, trees and lists, and as cell
 * editor for tables, table trees and trees. Each renderer call goes through prepareRenderer, which
 * sets the selection from the cell value and returns the same basic component, so one component
 * serves every cell. Editing goes through a DefaultCellEditor wrapped around that same check box
 * and created in preInitializeState. A combo box editor is refused with an exception.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class UICheckBox extends UIToggleButton implements IRendererComponent, IEditorComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer
{
    /**
     * Null until preInitializeState runs, so the three editor getters return null before then.
     */
    private TableTreeEditor cellEditor;
    private static String[] strings;
    
    @Override
    protected Object createBasicObject(final Object[] array) {
        return new BasicCheckBox(this);
    }
    
    public BasicCheckBox getBasicCheckBox() {
        return (BasicCheckBox)this.getBasicObject();
    }
    
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Built over getBasicCheckBox(), so the basic check box must already exist here; the
        // renderer and the editor then share one Swing component.
        this.cellEditor = new TableTreeEditor(this);
    }
    
    public TableCellRenderer getTableCellRenderer() {
        return this;
    }
    
    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }
    
    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }
    
    public ListCellRenderer getListCellRenderer() {
        return this;
    }
    
    public TableCellEditor getTableCellEditor() {
        return this.cellEditor;
    }
    
    public TreeCellEditor getTreeCellEditor() {
        return this.cellEditor;
    }
    
    public ComboBoxEditor getComboBoxEditor() {
        // No combo box editor is offered; callers get an IllegalStateException carrying
        // strings[0].
        throw new com.solvozo.base.shared.internal.IllegalStateException(UICheckBox.strings[0]);
    }
    
    public TableTreeCellEditor getTableTreeCellEditor() {
        return this.cellEditor;
    }
    
    public Component getTableCellRendererComponent(final JTable table, final Object o, final boolean b, final boolean b2, final int n, final int n2) {
        return this.prepareRenderer(o);
    }
    
    public Component getTableTreeCellRendererComponent(final JTableTree tableTree, final Object o, final boolean b, final boolean b2, final boolean b3, final boolean b4, final Object o2, final int n, final int n2) {
        return this.prepareRenderer(o);
    }
    
    public Component getTreeCellRendererComponent(final JTree tree, final Object o, final boolean b, final boolean b2, final boolean b3, final int n, final boolean b4) {
        return this.prepareRenderer(o);
    }
    
    public Component getListCellRendererComponent(final JList list, final Object o, final int n, final boolean b, final boolean b2) {
        return this.prepareRenderer(o);
    }
    
    /**
     * With sanity checks on, a Boolean is used as is, and a String selects only when it equals
     * strings[1]. Anything else, null included, leaves the box unselected; e.g. Boolean.TRUE
     * selects and Integer 1 does not.
     */
    private Component prepareRenderer(final Object o) {
        boolean booleanValue = false;
        if (!UIComponent.sanityChecksOff) {
            if (o instanceof Boolean) {
                booleanValue = (Boolean)o;
            }
            else if (o instanceof String) {
                booleanValue = o.equals(UICheckBox.strings[1]);
            }
        }
        else {
            booleanValue = o instanceof Boolean;
        }
        this.getButton().setSelected(booleanValue);
        // The same component comes back for every cell, so each call must reset the selection
        // before that cell is painted.
        return (JComponent)this.getBasicComponent();
    }
    
    private static String[] decodeStringArray() {
        final String[] array = new String[2];
        array[0] = decodeString("");
        array[1] = decodeString("");
        return array;
    }
    
    // Strings are stored XOR-masked with a five-character key.
    private static String decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int n = 0;
        while (n < length) {
            // Each char is XORed with the key for its position modulo 5; position 6 uses
            // xorKey(1), which is 18.
            charArray[n] ^= xorKey(n % 5);
            ++n;
        }
        return new String(charArray).intern();
    }
    
    /**
     * Positions 0 to 3 have their own value; 4 and any other index get 65.
     */
    private static char xorKey(final int index) {
        switch (index) {
            case 0:
                return 120;
            case 1:
                return 18;
            case 2:
                return 51;
            case 3:
                return 88;
            default:
                return 65;
        }
    }
    
    static {
        UICheckBox.strings = decodeStringArray();
    }
    
    private static class TableTreeEditor extends DefaultCellEditor implements TableTreeCellEditor
    {
        private final UICheckBox owner;
        
        public TableTreeEditor(final UICheckBox owner) {
            super(owner.getBasicCheckBox());
            this.owner = owner;
        }
        
        public Component getTableTreeCellEditorComponent(final JTableTree tableTree, final Object value, final boolean b, final boolean b2, final boolean b3, final Object o, final int n, final int n2) {
            // The DefaultCellEditor delegate sets the selection from the value, and the returned
            // component is the same check box handed to super.
            this.delegate.setValue(value);
            return this.owner.getBasicComponent();
        }
    }
    
    public static class BasicCheckBox extends JCheckBox implements IComponentTemplate
    {
        private final UICheckBox owner;
        /**
         * While true, and with sanity checks on, invalidate() is ignored, so a check box used only
         * as a template does not pass layout invalidation to its parents.
         */
        private boolean template;
        
        public BasicCheckBox(final UICheckBox owner) {
            this.owner = owner;
            this.template = false;
        }
        
        @Override
        public void invalidate() {
            if (!UIComponent.sanityChecksOff && this.isTemplate()) {
                return;
            }
            super.invalidate();
        }
        
        @Override
        public void setIsTemplate(final boolean template) {
            this.template = template;
        }
        
        @Override
        public boolean isTemplate() {
            return this.template;
        }
    }
}
