/*
 * Holds a tree drag-and-drop payload: the UITree and a set of node paths, each path an int array.
 * toAnything adds the paths under one key to the map built by DnDData.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITree;
import com.solvozo.base.shared.internal.Anything;

public class DnDTreeData extends DnDData {
	private final UITree tree;
	private final int[][] paths;
	private static final String DATA_KEY = decode("");

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 32;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public DnDTreeData(final UITree tree, final int[][] paths, final String type) {
		super(type);
		this.tree = tree;
		this.paths = paths;
	}

	@Override
	public UIComponent getComponent() {
		return tree;
	}

	@Override
	public Anything toAnything() {
		final Anything anything = super.toAnything();
		anything.put(DATA_KEY, paths);
		return anything;
	}

}
