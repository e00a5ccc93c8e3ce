/*
 * A table-tree model with no columns and one root node that is a leaf. Asking for column details,
 * cell values or children throws UnsupportedOperationException, so callers must check
 * getColumnCount and isLeaf first.
 */
package com.solvozo.base.client.tabletree;

class EmptyTableTreeModel implements TableTreeModel {
	/**
	 * A fresh plain Object, so the root is its own identity and stays the same for the model's
	 * lifetime.
	 */
	private final Object rootNode = new Object();

	public int getColumnCount() {
		return 0;
	}

	public String getColumnName(int column) {
		throw new UnsupportedOperationException();
	}

	public boolean isCellEditable(Object node, int column) {
		throw new UnsupportedOperationException();
	}

	public Object getValueAt(Object node, int column) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Listeners are not stored because this model never changes.
	 */
	public void addTableTreeModelListener(TableTreeModelListener listener) {
	}

	public void removeTableTreeModelListener(TableTreeModelListener listener) {
	}

	public Object getRoot() {
		return rootNode;
	}

	public Object getChild(Object parent, int index) {
		throw new UnsupportedOperationException();
	}

	public int getChildCount(Object parent) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Every node is reported as a leaf, so callers that check this never ask for children.
	 */
	public boolean isLeaf(Object node) {
		return true;
	}

	public int getIndexOfChild(Object parent, Object child) {
		throw new UnsupportedOperationException();
	}

	public Class getColumnClass(int column) {
		throw new UnsupportedOperationException();
	}

	public int getTreeColumn() {
		// Returns 0 even though there are no columns, so this is not a usable column index.
		return 0;
	}

	public void setValueAt(Object value, Object node, int column) {
		throw new UnsupportedOperationException();
	}
}
