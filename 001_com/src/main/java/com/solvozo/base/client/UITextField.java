/*
 * Wraps a Swing text field (BasicTextField) as a client component and lets that same field act as
 * the editor for tables, trees, table trees and combo boxes. postInitializeState registers this
 * object as the field's action listener, installs a UiPlainDocument and computes a font-based
 * minimum size. Enter in the field then runs actionPerformed, which confirms input and then either
 * fires the action event or clicks the root pane's default button. Each editor is created lazily
 * and kept, and every one reads and writes through setValue and getValue on this component and
 * hands out the same basic component, so all editors share one Swing field.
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
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Client representation of text fields. The field can also serve as editor in tables, trees, table trees and combo boxes.
 * The minimum width is derived from the width of the "m" character in the text field's font.
 */
public class UITextField extends UITextComponent implements ActionListener, IEditorComponent {

	/**
	 * Set by an explicit setMinimumSize call; once true, prepareBasicComponent leaves the minimum
	 * size alone instead of deriving it from the font.
	 */
	private boolean minimumSizeSet = false;
	/**
	 * Cached editors, null until the matching getter first creates them.
	 */
	private DefaultCellEditor tableCellEditor;
	private TableTreeCellEditor tableTreeCellEditor;
	private DefaultCellEditor treeCellEditor;
	private ComboBoxEditor comboBoxEditor;

	public void actionPerformed(ActionEvent event) {
		// Input is confirmed before either branch runs, so whatever handles the action works on
		// the confirmed value.
		confirmInput();
		if (isOptionalEventEnabled(actionEventName)) {
			fireActionPerformedULC(event.getActionCommand(), getCurrentModifiers());
		} else {
			// The root pane is null while the field is not in a window, and a pane without a
			// default button is skipped, so Enter then has no further effect.
			JRootPane rootPane = ((JComponent) getBasicComponent()).getRootPane();
			if (rootPane != null && rootPane.getDefaultButton() != null) {
				rootPane.getDefaultButton().doClick();
			}
		}
	}

	public void setColumns(int fColumns) {
		// fColumns also drives the minimum width in prepareBasicComponent, but changing it here
		// does not recompute that width.
		this.fColumns = fColumns;
		getBasicTextField().setColumns(fColumns);
	}

	protected void postInitializeState() {
		super.postInitializeState();
		// The listener and document are installed only after the superclass state exists, and the
		// minimum size is computed last from the field's font.
		getBasicTextField().addActionListener(this);
		getBasicTextField().setDocument(new UiPlainDocument(this));
		prepareBasicComponent(getBasicTextField());
	}

	/**
	 * initialValues is not used; getBasicTextField relies on this always being a BasicTextField,
	 * which it casts to JTextField.
	 */
	protected Object createBasicObject(Object[] initialValues) {
		return new BasicTextField();
	}

	public JTextField getBasicTextField() {
		return (JTextField) getBasicObject();
	}

	protected void prepareBasicComponent(JTextField basicTextField) {
		if (!minimumSizeSet) {
			FontMetrics fontMetrics = basicTextField.getFontMetrics(basicTextField.getFont());
			// at most 10 columns
			int minColumns = fColumns < 10 ? fColumns : 10;
			basicTextField.setMinimumSize(new Dimension(minColumns * fontMetrics.charWidth('m'),
					fontMetrics.getHeight() + 4));
		}
	}

	public void setDataType(IDataType dataType) {
		this.fDataType = dataType;
	}

	public void setMinimumSize(Dimension minimumSize) {
		// The flag is set before delegating, so a later prepareBasicComponent call keeps this
		// size.
		this.minimumSizeSet = true;
		super.setMinimumSize(minimumSize);
	}
	
	/**
	 * Created on first call and reused afterwards; the table, tree and combo getters below follow
	 * the same pattern.
	 */
	@Override
	public TableTreeCellEditor getTableTreeCellEditor() {
		if (tableTreeCellEditor == null) {
			tableTreeCellEditor = new TableTreeEditor();
		}
		return tableTreeCellEditor;
	}
	
	@Override
	public TableCellEditor getTableCellEditor() {
		if (tableCellEditor == null) {
			tableCellEditor = new TableEditor();
		}
		return tableCellEditor;
	}
	
	@Override
	public TreeCellEditor getTreeCellEditor() {
		if (treeCellEditor == null) {
			treeCellEditor = new TreeEditor();
		}
		return treeCellEditor;
	}
	
	@Override
	public ComboBoxEditor getComboBoxEditor() {
		if (comboBoxEditor == null) {
			comboBoxEditor = new ComboEditor();
		}
		return comboBoxEditor;
	}
	
	  
	// ///////////////////////////////////////
	// inner classes
	// ///////////////////////////////////////

	public class BasicTextField extends JTextField implements Autoscroll, IComponentTemplate {

		/**
		 * While true, invalidate returns without the Swing implementation, so the field and its
		 * parents are not marked for relayout.
		 */
		private boolean template = false;

		protected void processMouseEvent(MouseEvent mouseEvent) {
			// Mouse events that the component's DefaultDragGestureRecognizer reports as blocking
			// are dropped before normal Swing handling such as caret placement and listeners.
			if (UITextField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
				DefaultDragGestureRecognizer recognizer = (DefaultDragGestureRecognizer) UITextField.this.getDragGestureRecognizer();
				if (recognizer.isBlockingMouseEvent(mouseEvent))
					return;
			}
			super.processMouseEvent(mouseEvent);
		}

		protected void processMouseMotionEvent(MouseEvent mouseEvent) {
			// Same filter for motion events; other recognizer types never block anything.
			if (UITextField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
				DefaultDragGestureRecognizer recognizer = (DefaultDragGestureRecognizer) UITextField.this.getDragGestureRecognizer();
				if (recognizer.isBlockingMouseEvent(mouseEvent))
					return;
			}
			super.processMouseMotionEvent(mouseEvent);
		}

		public void autoscroll(Point p) {
			// Both the scroll step and the insets come from DnDUtilities.
			DnDUtilities.autoscroll(p, this);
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

		public void invalidate() {
			if (isTemplate()) {
				return;
			}
			super.invalidate();
		}

	}
	
	/**
	 * DefaultCellEditor wraps the shared basic field, so its default two-click start and
	 * stop-on-Enter apply; the value passes through setValue and getValue of this component rather
	 * than the raw field text.
	 */
	private class TableEditor extends DefaultCellEditor {
		public TableEditor() {
			super((JTextField) getBasicComponent());
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Table, selection, row and column are ignored; every cell reuses the same component.
			UITextField.this.setValue(value);
			return getBasicComponent();
		}

		public Object getCellEditorValue() {
			return UITextField.this.getValue();
		}
	}
	
	private class TreeEditor extends DefaultCellEditor {
		public TreeEditor() {
			super((JTextField) getBasicComponent());
			// A single click starts tree editing, unlike the two clicks the table editor keeps
			// from DefaultCellEditor.
			setClickCountToStart(1);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
			UITextField.this.setValue(value);
			return getBasicComponent();
		}

		public Object getCellEditorValue() {
			return UITextField.this.getValue();
		}
		
		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			// Focus moves into the field before the selection decision so typing goes straight
			// into the editor.
			getComponent().requestFocus();
			return super.shouldSelectCell(anEvent);
		}
	}
	
	/**
	 * Action listeners are registered directly on the Swing field, so Enter reaches the combo box
	 * as well as actionPerformed of this component.
	 */
	private class ComboEditor implements ComboBoxEditor {
		

		public Component getEditorComponent() {
			return getBasicComponent();
		}
		

		public void setItem(Object anObject) {
			UITextField.this.setValue(anObject);
		}

		public Object getItem() {
			return UITextField.this.getValue();
		}

		public void selectAll() {
			((JTextField) getBasicComponent()).selectAll();
		}

		public void addActionListener(ActionListener l) {
			((JTextField) getBasicComponent()).addActionListener(l);
		}

		public void removeActionListener(ActionListener l) {
			((JTextField) getBasicComponent()).removeActionListener(l);
		}
	}
	
	/**
	 * Same scheme for JTableTree; expansion, leaf, compound, row and column are ignored.
	 */
	private class TableTreeEditor extends DefaultCellEditor implements TableTreeCellEditor {
		
		public  TableTreeEditor() {
			super((JTextField) getBasicComponent());
		}

		public Component getTableTreeCellEditorComponent(JTableTree table, Object value, boolean isSelected, boolean expanded, boolean leaf, Object compound, int row, int column) {
			UITextField.this.setValue(value);
			return getBasicComponent();
		}

		public Object getCellEditorValue() {
			return UITextField.this.getValue();
		}
	  }

	// -- event names
	private static String actionEventName;

	static {
		// Set once at class load; within this class it is read only in actionPerformed.
		actionEventName = decode("");
	}

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		int[] key = { 49, 40, 77, 121, 33 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each character is XORed with the key entry at its index modulo 5, so the sixth
			// character reuses the first entry; interning makes equal results share one String
			// instance.
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
}
