/*
 * Client-side text field that wraps a JTextField and reuses that one field as the editor for
 * tables, trees, table trees and combo boxes. Each editor loads the cell value with setValue and
 * reads it back with getValue. The editors are created lazily and cached, so all of them share
 * this instance's field and document. Pressing Enter confirms input and then either fires an
 * action event, when the optional event is enabled, or clicks the root pane's default button. The
 * minimum width is derived from the column count unless setMinimumSize was called.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

public class UITextField extends UITextComponent implements ActionListener, IEditorComponent {

    private DefaultCellEditor tableCellEditor;
    private DefaultCellEditor treeCellEditor;

    private ComboBoxEditor comboBoxEditor;
    private TableTreeCellEditor tableTreeCellEditor;
    /**
     * This flag becomes true once setMinimumSize is called, and from then on prepareBasicComponent
     * leaves the minimum size alone.
     */
    private boolean minimumSizeFixed = false;

    /**
     * The optional action event is checked under this name.
     */
    private static final String optionalActionEventName = "";

    public void actionPerformed(ActionEvent e) {
        // Input is confirmed before either branch, so both the fired event and the default-button
        // click come after it.
        confirmInput();
        if (isOptionalEventEnabled(optionalActionEventName)) {
            fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
            return;
        }

        // Without the optional event, Enter falls through to the default button. A field not yet
        // in a root pane, or a root pane with no default button, does nothing.
        JRootPane rootPane = ((JComponent) getBasicComponent()).getRootPane();
        if (rootPane == null) {
            return;
        }

        JButton defaultButton = rootPane.getDefaultButton();
        if (defaultButton == null) {
            return;
        }

        rootPane.getDefaultButton().doClick();
    }

    public void setColumns(int cols) {
        fColumns = cols;
        getBasicTextField().setColumns(fColumns);
    }

    protected void postInitializeState() {
        super.postInitializeState();
        getBasicTextField().addActionListener(this);
        getBasicTextField().setDocument(new UiPlainDocument(this));
        prepareBasicComponent(getBasicTextField());
    }

    protected Object createBasicObject(Object[] arguments) {
        return new BasicTextField();
    }

    public JTextField getBasicTextField() {
        return (JTextField) getBasicObject();
    }

    protected void prepareBasicComponent(JTextField textField) {
        // minimum width is at most ten characters, unless a minimum size was set explicitly
        if (!minimumSizeFixed) {
            FontMetrics fm = textField.getFontMetrics(textField.getFont());
            // With a 'm' width of 8 px: 5 columns give 40 px, and 25 columns are capped at 10 × 8
            // = 80 px. 0 columns give a width of 0. The height is the font height plus 4.
            textField.setMinimumSize(new Dimension((fColumns >= 10) ? 10 * fm.charWidth('m') : fColumns * fm.charWidth('m'), fm.getHeight() + 4));
        }
    }

    public void setDataType(IDataType dataType) {
        fDataType = dataType;
    }

    @Override
    public void setMinimumSize(Dimension minimumSize) {
        // The flag is set before delegating, so later calls to prepareBasicComponent keep this
        // explicit size.
        minimumSizeFixed = true;
        super.setMinimumSize(minimumSize);
    }

    public TableTreeCellEditor getTableTreeCellEditor() {
        if (tableTreeCellEditor == null) {
            // The editor is created once and wraps the same JTextField that the other editors use.
            tableTreeCellEditor = new TableTreeCellEditorImpl();
        }
        return tableTreeCellEditor;
    }

    private class TableTreeCellEditorImpl extends DefaultCellEditor implements TableTreeCellEditor {
        public TableTreeCellEditorImpl() {
            // DefaultCellEditor registers its own action listener on the field, so Enter both
            // stops cell editing and runs actionPerformed above.
            super((JTextField) UITextField.this.getBasicComponent());
        }

        public Component getTableTreeCellEditorComponent(JTableTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, Object node,
                int row, int column) {
            // The value goes through this component's setValue instead of DefaultCellEditor's
            // default of writing value.toString() into the field.
            UITextField.this.setValue(value);
            return UITextField.this.getBasicComponent();
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the converted component value rather than the field's raw text, which
            // DefaultCellEditor would return.
            return UITextField.this.getValue();
        }
    }

    public TableCellEditor getTableCellEditor() {
        if (tableCellEditor == null) {
            tableCellEditor = new TableCellEditorImpl();
        }
        return tableCellEditor;
    }

    public TreeCellEditor getTreeCellEditor() {
        if (treeCellEditor == null) {
            treeCellEditor = new TreeCellEditorImpl();
        }
        return treeCellEditor;
    }

    public ComboBoxEditor getComboBoxEditor() {
        if (comboBoxEditor == null) {
            comboBoxEditor = new ComboBoxEditorImpl();
        }
        return comboBoxEditor;
    }

    /**
     * Every call acts on the shared field, so listeners added by a combo box sit next to this
     * component's own action listener on that field.
     */
    private class ComboBoxEditorImpl implements ComboBoxEditor {
        public Component getEditorComponent() {
            return UITextField.this.getBasicComponent();
        }

        public void setItem(Object anObject) {
            UITextField.this.setValue(anObject);
        }

        public Object getItem() {
            return UITextField.this.getValue();
        }

        public void selectAll() {
            ((JTextField) UITextField.this.getBasicComponent()).selectAll();
        }

        public void addActionListener(ActionListener l) {
            ((JTextField) UITextField.this.getBasicComponent()).addActionListener(l);
        }

        public void removeActionListener(ActionListener l) {
            ((JTextField) UITextField.this.getBasicComponent()).removeActionListener(l);
        }
    }

    private class TreeCellEditorImpl extends DefaultCellEditor {

        public TreeCellEditorImpl() {
            super((JTextField) UITextField.this.getBasicComponent());
            // Editing starts on a single click, whereas DefaultCellEditor needs two clicks for a
            // text field by default.
            setClickCountToStart(1);
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                boolean leaf, int row) {
            UITextField.this.setValue(value);
            return UITextField.this.getBasicComponent();
        }

        @Override
        public Object getCellEditorValue() {
            return UITextField.this.getValue();
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            // Focus is requested on the field before the default check, so keystrokes go to the
            // editor right after the selecting click.
            getComponent().requestFocus();
            return super.shouldSelectCell(anEvent);
        }
    }

    private class TableCellEditorImpl extends DefaultCellEditor {
        public TableCellEditorImpl() {
            super((JTextField) UITextField.this.getBasicComponent());
        }


        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            UITextField.this.setValue(value);
            return UITextField.this.getBasicComponent();
        }

        @Override
        public Object getCellEditorValue() {
            return UITextField.this.getValue();
        }
        
    }

    public class BasicTextField extends JTextField implements Autoscroll, IComponentTemplate {

        /**
         * While this flag is true, invalidate is skipped.
         */
        private boolean template = false;

        @Override
        protected void processMouseEvent(MouseEvent e) {
            // The same blocking rule as in the text area applies: mouse events that a
            // DefaultDragGestureRecognizer blocks never reach JTextField.
            if (UITextField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) UITextField.this.getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if (UITextField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
                if (((DefaultDragGestureRecognizer) UITextField.this.getDragGestureRecognizer()).isBlockingMouseEvent(e)) {
                    return;
                }
            }
            super.processMouseMotionEvent(e);
        }

        public void autoscroll(Point cursorLocn) {
            DnDUtilities.autoscroll(cursorLocn, this);
        }

        public Insets getAutoscrollInsets() {
            return DnDUtilities.getAutoscrollInsets(this);
        }

        public void setIsTemplate(boolean isTemplate) {
            template = isTemplate;
        }

        public boolean isTemplate() {
            return template;
        }

        @Override
        public void invalidate() {
            // A template field does not mark itself or its parents as needing layout again.
            if (isTemplate()) {
                return;
            }
            super.invalidate();
        }

    }
}
