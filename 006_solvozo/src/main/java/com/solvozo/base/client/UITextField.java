/*
 * Wraps a Swing text field that serves both as a standalone input and as the shared editor for
 * tables, trees, table trees and combo boxes. postInitializeState installs a UiPlainDocument, sets
 * a minimum size from the font and column count, and creates one editor adapter for each host.
 * Every adapter writes the cell value in through setValue and reads it back through getValue on
 * this same text field. Pressing Enter commits the input, then either fires an action event or
 * clicks the root pane's default button.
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
import javax.swing.text.Document;
import javax.swing.tree.TreeCellEditor;

public class UITextField extends UITextComponent implements ActionListener, IEditorComponent {

	/**
	 * A JTextField that implements its own autoscroll behavior.
	 */
	public static class BasicTextField extends JTextField implements Autoscroll, IComponentTemplate {
		
		/**
		 * When true, invalidate does nothing, so template instances never trigger layout
		 * invalidation.
		 */
		private boolean template;
		private final UITextField textField;

		public BasicTextField(UITextField textField) {
			this.textField = textField;
		}
		
		public void setIsTemplate(boolean isTemplate) {
			template = isTemplate;
		}

		public boolean isTemplate() {
			return template;
		}

		/**
		 * does nothing for template instances
		 */
		@Override
		public void invalidate() {
			if (!isTemplate())
			{
				super.invalidate();
			}
		}

		@Override
		protected void processMouseEvent( final MouseEvent event) {
			// A mouse event that a DefaultDragGestureRecognizer reports as blocked is dropped
			// before Swing's normal handling.
			if(this.textField.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer){
				if(((DefaultDragGestureRecognizer)this.textField.getDragGestureRecognizer()).isBlockingMouseEvent( event))
					return;
			}
			super.processMouseEvent( event);
		}
		
		@Override
		protected void processMouseMotionEvent( final MouseEvent event){
			if(this.textField.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer){
				if(((DefaultDragGestureRecognizer)this.textField.getDragGestureRecognizer()).isBlockingMouseEvent( event))
					return;
			}
			super.processMouseMotionEvent( event);
		}
		
		public void autoscroll(Point cursorLocn) {
			DnDUtilities.autoscroll(cursorLocn, this);
		}

		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}
	}

	private DefaultCellEditor tableCellEditor;

	private DefaultCellEditor treeCellEditor;

	private ComboBoxEditor comboBoxEditor;

	private boolean minimumSizeSet = false;

	private TableTreeCellEditor tableTreeCellEditor;
	

	/**
	 * Every editor adapter is built on the same basic JTextField, so only one of them can be
	 * editing with it at any moment.
	 */
	private static class TableTreeCellEditorImpl extends DefaultCellEditor implements TableTreeCellEditor {

		private final UITextField textField;

		public TableTreeCellEditorImpl(final UITextField textField) {
			super((JTextField) textField.getBasicComponent());
			this.textField = textField;
		}

		public Component getTableTreeCellEditorComponent(JTableTree table,
				Object value, boolean isSelected, boolean leaf, boolean expanded, Object columnId, int row,
				int modelColumn) {
			this.textField.setValue(value);
			return this.textField.getBasicComponent();
		}

		public Object getCellEditorValue() {
			return this.textField.getValue();
		}

	}

	private static class TableCellEditorImpl extends DefaultCellEditor {

		private final UITextField textField;

		public TableCellEditorImpl(final UITextField textField) {
			super((JTextField) textField.getBasicComponent());
			this.textField = textField;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			this.textField.setValue(value);
			return this.textField.getBasicComponent();
		}

		public Object getCellEditorValue() {
			return this.textField.getValue();
		}
	}

	private static class TreeCellEditorImpl extends DefaultCellEditor {

		private final UITextField textField;

		public TreeCellEditorImpl(final UITextField textField) {
			super((JTextField) textField.getBasicComponent());
			this.textField = textField;
			// Editing starts on a single click, not the default double click of a text field
			// editor.
			setClickCountToStart( 1);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
				boolean leaf, int row) {
			this.textField.setValue(value);
			return this.textField.getBasicComponent();
		}

		public Object getCellEditorValue() {
			return this.textField.getValue();
		}
		
		@Override
		public boolean shouldSelectCell( final EventObject anEvent) {
			// Focus is requested before the usual selection handling, so typing reaches the field
			// at once.
			getComponent().requestFocus();
			return super.shouldSelectCell( anEvent);
		}
	}

	private class ComboBoxEditorImpl implements ComboBoxEditor {

		public Component getEditorComponent() {
			return getBasicComponent();
		}

		public void setItem(Object anObject) {
			setValue(anObject);
		}

		public Object getItem() {
			return getValue();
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
	
	private static String OPTIONAL_EVENT_KEY = "".intern();

	/**
	 * confirmInput runs first so the typed value is committed before any action is reported. If
	 * the optional event is enabled, the action command and current modifiers go to
	 * fireActionPerformedULC; otherwise the root pane's default button is clicked if one exists. A
	 * field not in a root pane does nothing further.
	 */
	public void actionPerformed(final ActionEvent e) {
		confirmInput();
		if(isOptionalEventEnabled( OPTIONAL_EVENT_KEY)) {
			fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
		}else{
			JRootPane rootPane = ((JComponent) getBasicComponent()).getRootPane();
			if(rootPane != null) {
				JButton defaultButton = rootPane.getDefaultButton();
				if(defaultButton != null) {
					defaultButton = rootPane.getDefaultButton();
					defaultButton.doClick();
				}
			}
		}				


	}

	public void setColumns(int fColumns) {
		this.fColumns = fColumns;
		getBasicTextField().setColumns(fColumns);
	}

	protected void postInitializeState() {
		super.postInitializeState();
		// Registers this wrapper for Enter key actions, which actionPerformed handles.
		getBasicTextField().addActionListener(this);
		Document document = new UiPlainDocument(this);
		getBasicTextField().setDocument(document);
		// The minimum size is computed after the document is replaced and uses the field's current
		// font.
		prepareBasicComponent(getBasicTextField());
		// The editors are created only here, so getTableTreeCellEditor and the other getters
		// return null until postInitializeState has run.
		tableTreeCellEditor = new TableTreeCellEditorImpl(this);
		tableCellEditor = new TableCellEditorImpl(this);
		treeCellEditor = new TreeCellEditorImpl(this);
		comboBoxEditor = new ComboBoxEditorImpl();
	}

	protected Object createBasicObject(final Object[] args) {
		return new BasicTextField(this);
	}

	public JTextField getBasicTextField() {
		return (JTextField) getBasicObject();
	}

	/**
	 * The minimum width is at most 10 wide characters, measured with 'm', and the height is the
	 * font height plus 4. For example, with fColumns 15, an 'm' 8 pixels wide and a font height of
	 * 16, the minimum size is 80 by 20. The step is skipped once setMinimumSize has been called.
	 */
	protected void prepareBasicComponent(JTextField basicComponent) {
		if (!minimumSizeSet) {
			FontMetrics fontMetrics = basicComponent.getFontMetrics(basicComponent.getFont());
			char width = 'm';
			// at most 10 characters wide
			int dumbbelCharacters = fColumns >= 10 ? 10 : fColumns;
			Dimension minimumSize = new Dimension(dumbbelCharacters * fontMetrics.charWidth(width), fontMetrics
					.getHeight()
					+ 4);
			basicComponent.setMinimumSize(minimumSize);
		}
	}

	public void setDataType(final IDataType dataType) {
		fDataType = dataType;
	}

	/**
	 * Setting the flag stops any later prepareBasicComponent call from overwriting this explicit
	 * size.
	 */
	public void setMinimumSize(Dimension size) {
		minimumSizeSet = true;
		super.setMinimumSize(size);
	}

	public TableTreeCellEditor getTableTreeCellEditor() {
		return tableTreeCellEditor;
	}

	public TableCellEditor getTableCellEditor() {
		return tableCellEditor;
	}

	public TreeCellEditor getTreeCellEditor() {
		return treeCellEditor;
	}

	public ComboBoxEditor getComboBoxEditor() {
		return comboBoxEditor;
	}


}
