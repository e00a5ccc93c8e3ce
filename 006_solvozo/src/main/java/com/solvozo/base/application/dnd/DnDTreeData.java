package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCTree;
import com.solvozo.base.application.tree.TreePath;
import com.solvozo.base.server.ULCTreeModelAdapter;
import com.solvozo.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.List;

/**
 * This Data object holds the temporary values if a data was transferred from/to a {@link ULCTree}. 
 */
public class DnDTreeData extends DnDData {
	/**
	 * The tree, the data was dragged from or drop upon.
	 */
	private ULCTree tree;
	/**
	 * The selected tree paths of the tree.
	 */
	private TreePath[] treePaths;

	private DnDTreeData(ULCTree tree, TreePath[] treePaths, String text) {
		super(text);
		this.tree = tree;
		this.treePaths = treePaths;
	}

	/**
	 * Get the tree the data was transferred to.
	 * @return the tree the data was transferred to.
	 */
	public ULCTree getTree() {
		return tree;
	}

	/**
	 * Get the tree paths that are dragged from or dropped upon the tree.
	 * @return the tree paths.
	 */
	public TreePath[] getTreePaths() {
		return treePaths;
	}

	private static String key = decode("");

	// The key is stored obfuscated and decoded once when the class is loaded.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 71;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Create a new DnDTreeData object from the given Anything.
	 * 
	 * @param anything the anything to create the DnDTreeData from.
	 * @return the created DnDTreeData object.
	 */
	public static DnDTreeData fromAnything(Anything anything) {
		ULCTree tree = (ULCTree) DnDData.extractComponent(anything);
		String text = DnDData.extractTextualRepresentation(anything);
		int[][] descriptions = anything.get(key).asIntSquareArray(-1);
		List paths = new ArrayList(descriptions.length);
		ULCTreeModelAdapter adapter = ULCTreeModelAdapter.getInstance(tree.getModel());
		int i = 0;
		while (i < descriptions.length) {
			paths.add(adapter.getPathForDescription(descriptions[i]));
			i++;
		}
		return new DnDTreeData(tree, (TreePath[]) paths.toArray(new TreePath[paths.size()]), text);
	}

}
