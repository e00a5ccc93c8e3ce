/*
 * Wraps a Swing table header for a table tree so that it shows the columns of the tree's
 * underlying table. When a header column is clicked, its view index is mapped to the table tree's
 * column identifier and sent, with the mouse modifiers, through fireActionPerformedULC.
 * setTableTree must run before postInitializeState, because that step reads the table tree's basic
 * component.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.tabletree.JTableTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public class UITableTreeHeader extends UIAbstractHeader {

	public static class BasicTableTreeHeader extends JTableHeader {
		private final UITableTreeHeader header;

		public BasicTableTreeHeader(UITableTreeHeader header) {
			this.header = header;
		}
	}

	private UITableTree tableTree;

	private static class HeaderClickListener extends MouseAdapter {
		private final UITableTreeHeader header;

		private HeaderClickListener(UITableTreeHeader header) {
			this.header = header;
		}

		public void mouseClicked(final MouseEvent e) {
			// columnAtPoint returns -1 when the click falls outside every column, and such clicks
			// are ignored.
			int colIndex = this.header.getBasicTableTreeHeader().columnAtPoint(e.getPoint());
			if(colIndex != -1){
				// The view index is replaced by the table tree's column id, so the reported column
				// stays the same after columns are moved.
				colIndex = this.header.tableTree.getColumnOid(colIndex);			
				this.header.fireActionPerformedULC(e.getModifiers(), colIndex);
			}
		}
	}

	@Override
	protected Object createBasicObject(final Object[] args) {
		return new BasicTableTreeHeader(this);
	}
	
	public BasicTableTreeHeader getBasicTableTreeHeader() {
		return (BasicTableTreeHeader) getBasicObject();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		JTableTree basicTableTree = (JTableTree) this.tableTree.getBasicComponent();
		// Reusing the table's column model keeps the header's columns in step with the table's own
		// columns.
		getBasicTableTreeHeader().setColumnModel(basicTableTree.getBasicTable().getColumnModel());
		getBasicTableTreeHeader().addMouseListener(new HeaderClickListener(this));
	}

	public void setTableTree(final UITableTree tableTree) {
		this.tableTree = tableTree;
	}
}
