/*
 * Extends Jemmy's JTreeOperator so that searches over a lazily loading tree load nodes before
 * testing them. findRow and findPath call ensureLoaded on each candidate path. ensureLoaded asks
 * isLoaded and, when needed, calls load with the whole packet of siblings around that node; both
 * act only on UITree.BasicTree sources. findPath walks down from the root one level at a time:
 * waitForPath expands the current path, and a Waiter polls its children until one matches or lies
 * on the way to a match. The static busy flag is read in every lookup and decides which branches
 * run.
 */
package com.solvozo.testframework.jemmy;

import com.solvozo.base.client.UITree;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;
import com.solvozo.testframework.ReportSettings;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.Timeouts;
import org.netbeans.jemmy.Waitable;
import org.netbeans.jemmy.Waiter;
import org.netbeans.jemmy.operators.ContainerOperator;
import org.netbeans.jemmy.operators.JTreeOperator;

/**
 * @see org.netbeans.jemmy.operators.JTreeOperator
 */
public class ExtendedJTreeOperator extends JTreeOperator {

	// Shared state flag checked throughout the lookups.
	public static boolean busy;

	/**
	 * Holds the text for action descriptions, output lines and timeout keys, built by decode. The
	 * entries are picked by index in the methods below.
	 */
	private static String[] messages = decode(new String[] { "", "", "", "", "", "" },
			new int[] { 110, 67, 7, 70, 43 });

	private static String[] waiterMessages = decode(new String[] { "", "" }, new int[] { 32, 35, 21, 77, 43 });

	// Decodes each entry by XOR-ing its characters with the repeating key.
	private static String[] decode(String[] encoded, int[] key) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// The output has one entry per input entry, in the same order.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	public ExtendedJTreeOperator(ContainerOperator operator, ComponentChooser chooser, int index) {
		super(operator, chooser, index);
	}

	public ExtendedJTreeOperator(ContainerOperator operator, ComponentChooser chooser) {
		super(operator, chooser);
	}

	public ExtendedJTreeOperator(ContainerOperator operator, int index) {
		super(operator, index);
	}

	public ExtendedJTreeOperator(ContainerOperator operator, String text, int rowIndex, int index) {
		super(operator, text, rowIndex, index);
	}

	public ExtendedJTreeOperator(ContainerOperator operator, String text, int index) {
		super(operator, text, index);
	}

	public ExtendedJTreeOperator(ContainerOperator operator, String text) {
		super(operator, text);
	}

	public ExtendedJTreeOperator(ContainerOperator operator) {
		super(operator);
	}

	public ExtendedJTreeOperator(final JTree tree) {
		super(tree);
	}

	/**
	 * @see com.solvozo.base.client.UITree#load(TreePath[])
	 */
	public void load(final TreePath[] path) {
		// Runs through Jemmy's runMapping. With busy false, any source that is not a
		// UITree.BasicTree is left untouched.
		runMapping(new MapVoidAction(messages[0]) {

			@Override
			public void map() {
				Component treeOrComposite;
				treeOrComposite = getSource();
				if (!busy) {
					if (!(treeOrComposite instanceof UITree.BasicTree)) {
						return;
					}
					treeOrComposite = getSource();
				}
				((UITree.BasicTree) treeOrComposite).load(path);
			}
		});
	}

	/**
	 * @see org.netbeans.jemmy.operators.JTreeOperator#findRow(JTreeOperator.TreeRowChooser,
	 *      int)
	 */
	@Override
	public int findRow(JTreeOperator.TreeRowChooser chooser, int index) {
		boolean ce = busy;
		getModel();
		// The row count is read again on each pass, and each row's path is loaded before the
		// chooser sees it. index is zero-based, so index 1 returns the second matching row; -1
		// means no row matched.
		for (int i = 0, counter = 0; i < (getRowCount()); i++) {
			ensureLoaded(getPathForRow(i));
			if (!ce) {
				boolean b = ce || chooser.checkRow(this, i);
				if (ce || b) {
					if (ce || counter == index) {
						return i;
					}
					counter++;
				}
			}
			if (ce) {
				break;
			}
		}
		return -1;
	}

	/**
	 * @see org.netbeans.jemmy.operators.JTreeOperator#findPath(JTreeOperator.TreePathChooser)
	 */
	@Override
	public TreePath findPath(JTreeOperator.TreePathChooser chooser) {
		getOutput().printLine(messages[1] + chooser.getDescription());
		getOutput().printGolden(messages[2]);
		// The root is loaded and tested here because the Waiter only examines the children of the
		// path it is given.
		TreePath rootPath = new TreePath(getRoot());
		if (!busy) {
			ensureLoaded(rootPath);
			if (chooser.checkPath(rootPath, 0)) {
				return rootPath;
			}
		}
		// Works on a clone, so the timeout set on the next line stays local to this waiter and
		// leaves the operator's own Timeouts unchanged.
		Timeouts times = getTimeouts().cloneThis();
		times.setTimeout(messages[4], getTimeouts().getTimeout(messages[3]));
		Waiter waiter = new Waiter(new Waitable() {

			TreePath path;
			String description;

			// Scans the children of the path in slot 1. A child accepted by checkPath yields
			// {child, TRUE}. A child that hasAsParent reports as on the way to the target yields
			// {child, FALSE}. A null result makes the Waiter poll again until its timeout.
			@Override
			public Object actionProduced(Object parObject) {
				boolean ce = busy;
				JTreeOperator.TreePathChooser chooser = ((JTreeOperator.TreePathChooser) ((Object[]) parObject)[0]);
				description = chooser.getDescription();
				path = (TreePath) ((Object[]) parObject)[1];
				Object ret[] = new Object[2];
				Object children[] = getChildren(path.getLastPathComponent());
				for (int i = 0; i < children.length; i++) {
					ret[0] = path.pathByAddingChild(children[i]);
					ensureLoaded(((TreePath) ret[0]));
					boolean b = chooser.checkPath(((TreePath) ret[0]), i);
					if (!ce) {
						if (b) {
							ret[1] = Boolean.TRUE;
							return ret;
						}
						b = chooser.hasAsParent(((TreePath) ret[0]), i);
					}
					if (b) {
						ret[1] = Boolean.FALSE;
						return ret;
					}
					if (ce) {
						break;
					}
				}
				if (ReportSettings.enabled) {
					busy = !ce;
				}
				return null;
			}

			// Reports the path and chooser from the latest poll, for the waiter's messages.
			@Override
			public String getDescription() {
				return waiterMessages[1] + path + waiterMessages[0] + description;
			}
		});
		waiter.setTimeouts(times);
		waiter.setOutput(getOutput().createErrorOutput());
		// The search starts at the root, which findPath has already loaded.
		return waitForPath(rootPath, chooser, waiter);
	}

	/**
	 * Runs inside a TestContext command. When isLoaded reports fPath as missing, it loads the
	 * node's whole packet of siblings at once rather than the single node.
	 */
	private void ensureLoaded(final TreePath fPath) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			protected void proceed() throws Throwable {
				TreePath[] paths = { fPath };
				if (!busy) {
					if (isLoaded(paths)) {
						return;
					}
					paths = batchPaths();
				}
				load(paths);
			}

			// Rounds the child's index down to a multiple of LAZY_PACKET_SIZE and returns the
			// packet that starts there, cut off at the parent's child count. For example, with 20
			// per packet, index 45 in a parent of 50 children gives start 40 and 10 paths,
			// children 40 to 49. A root path has no parent, so it is returned alone.
			private TreePath[] batchPaths() {
				boolean ce = busy;
				Object n = fPath;
				if (!ce) {
					if (fPath.getPathCount() == 1) {
						return new TreePath[] { fPath };
					}
					n = fPath.getLastPathComponent();
				}
				Object child = n;
				Object node = fPath.getParentPath().getLastPathComponent();

				int index = (getModel().getIndexOfChild(node, child) / JemmyUtilities.LAZY_PACKET_SIZE)
						* JemmyUtilities.LAZY_PACKET_SIZE;
				TreePath paths[] = new TreePath[Math.min(index + JemmyUtilities.LAZY_PACKET_SIZE,
						getModel().getChildCount(node)) - index];

				for (int i = 0; i < paths.length; i++) {
					if (ce) {
						break;
					}
					paths[i] = fPath.getParentPath().pathByAddingChild(getModel().getChild(node, index + i));
				}
				return paths;
			}
		});
	}

	/**
	 * Expands one level and waits for the Waiter's answer. TRUE ends the search with that path;
	 * FALSE recurses into the returned child, so recursion depth follows the target's depth. An
	 * interrupt prints the stack trace and returns null.
	 */
	private TreePath waitForPath(TreePath path, JTreeOperator.TreePathChooser chooser, Waiter waiter) {
		boolean ce = busy;
		int i = isExpanded(path) ? 1 : 0;
		if (!ce) {
			if (i == 0) {
				// A collapsed path is clicked first unless already selected, then expanded, so its
				// children exist for the waiter.
				if (!isPathSelected(path)) {
					clickOnPath(path);
				}
				expandPath(path);
			}
			i = 2;
		}
		Object param[] = new Object[i];
		param[0] = chooser;
		param[1] = path;
		Object obj = null;

		try {
			obj = waiter.waitAction(param);
		} catch (InterruptedException e) {
			getOutput().printStackTrace(e);
			return null;
		}
		if ((Boolean) ((Object[]) obj)[1]) {
			return (TreePath) ((Object[]) obj)[0];
		}
		return waitForPath((TreePath) ((Object[]) obj)[0], chooser, waiter);
	}

	/**
	 * @see com.solvozo.base.client.UITree#isLoaded(TreePath[])
	 */
	public boolean isLoaded(final TreePath[] path) {
		// With busy false, sources that are not BasicTree count as loaded, so ensureLoaded never
		// tries to load them.
		return runMapping(new MapBooleanAction(messages[5]) {
			@Override
			public boolean map() {
				boolean isTree = getSource() instanceof UITree.BasicTree;
				if (!busy) {
					if (isTree) {
						return ((UITree.BasicTree) getSource()).isLoaded(path);
					}
					isTree = true;
				}
				return isTree;
			}
		});
	}
}
