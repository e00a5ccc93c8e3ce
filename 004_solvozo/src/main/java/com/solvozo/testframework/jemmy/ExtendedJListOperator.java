/*
 * Extends Jemmy's list operator for lists whose items load on demand. Before the chooser examines
 * an item, findItemIndex calls ensureLoaded, which asks isLoaded and, if the item is missing,
 * fetches the 20-item block holding it through load. Both isLoaded and load cast the wrapped
 * component to UIList.BasicList and run through runMapping.
 */
package com.solvozo.testframework.jemmy;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JList;
import javax.swing.ListModel;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JListOperator;

public class ExtendedJListOperator extends JListOperator {
	// Decodes the XOR-masked descriptions of the mapping actions.
	private static java.lang.String[] decodeStrings() {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 71;
						break;
					default:
						mask = 53;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
	/**
	 * Filled once when the class initializes; entry 0 labels the isLoaded action and entry 1 the
	 * load action handed to runMapping.
	 */
	private static java.lang.String[] strings = ExtendedJListOperator.decodeStrings();

	public boolean isLoaded(final int startIndex,final int endIndex) {
		return runMapping(new MapBooleanAction(strings[0]) {
			public boolean map() {
				// The cast requires the wrapped list to be a UIList.BasicList; any other JList
				// throws ClassCastException here, and the same holds in load.
				return ((com.solvozo.base.client.UIList.BasicList)ExtendedJListOperator.this.getSource()).isLoaded(startIndex, endIndex);
			}
		});
	}

	public void load(final int startIndex,final int endIndex) {
		runMapping(new MapVoidAction(strings[1]) {
			public void map() {
				((com.solvozo.base.client.UIList.BasicList)ExtendedJListOperator.this.getSource()).load(startIndex, endIndex);
			}
		});
	}

	@Override
    public int findItemIndex(ListItemChooser chooser, int index) {
		final ListModel model = getModel();
		// Counts matches in model order and returns the position of the match numbered index
		// (0-based), or -1 when fewer match; e.g. index 1 with matches at 3 and 7 returns 7.
		for (int i = 0, numFound = 0; i < model.getSize(); ++i) {
			// Loading before checkItem means the chooser never checks an item that has not been
			// fetched.
			ensureLoaded(i);
			if (chooser.checkItem(this, i)) {
				if (numFound == index)
					return i;
				numFound++;
			}
		}
		return -1;
	}

	@Override
    public void selectItem(String str) {
		selectItem(findItemIndex(str));
	}

	private void ensureLoaded(final int index) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				if (isLoaded(index, index)) {
					return;
				}
				// Loads the whole 20-item page holding index, clamped to the last item: index 45
				// in a 50-item list gives page 2, fromIndex 40 and toIndex min(59, 49) = 49.
				int blockSize = 20;
				int page = index / blockSize;
				int fromIndex = page * blockSize;
				int toIndex = Math.min(fromIndex + blockSize - 1, getModel().getSize() - 1);
				load(fromIndex, toIndex);
			}
		});
	}

	public ExtendedJListOperator(ContainerOperator owner, ComponentChooser chooser, int index) {
		super(owner, chooser, index);
	}

	public ExtendedJListOperator(ContainerOperator owner, ComponentChooser chooser) {
		super(owner, chooser);
	}

	public ExtendedJListOperator(ContainerOperator owner, int index) {
		super(owner, index);
	}

	public ExtendedJListOperator(ContainerOperator owner, String item, int index, int row) {
		super(owner, item, index, row);
	}

	public ExtendedJListOperator(ContainerOperator owner, String item, int index) {
		super(owner, item, index);
	}

	public ExtendedJListOperator(ContainerOperator owner, String item) {
		super(owner, item);
	}

	public ExtendedJListOperator(ContainerOperator owner) {
		super(owner);
	}

	public ExtendedJListOperator(JList list) {
		super(list);
	}
}
