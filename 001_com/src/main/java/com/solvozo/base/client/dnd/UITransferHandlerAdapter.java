/*
 * Proxies a transfer handler and keeps separately settable source and target action values. On a
 * drop, handleDrop packs the action, both components, both payload serializations and a flag into
 * one Anything. It sends that map through sendULC under a single request name.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.internal.Anything;

public class UITransferHandlerAdapter extends UIProxy {

	private int sourceActions = 1;
	private int targetActions = 1073741827;
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	// strings are stored masked and decoded on class load
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 115;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public int getSourceActions() {
		return sourceActions;
	}

	public void setSourceActions(final int actions) {
		sourceActions = actions;
	}

	public int getTargetActions() {
		return targetActions;
	}

	public void setTargetActions(final int actions) {
		targetActions = actions;
	}

	/**
	 * inputData and outputData must both be non-null, since getComponent and toAnything are called
	 * on each before anything is sent.
	 */
	public void handleDrop(int action, IDnDData inputData, IDnDData outputData, boolean droppedInTransferHandlerAdapter) {
		Anything anything = new Anything();
		anything.put(STRINGS[4], action);
		anything.put(STRINGS[6], inputData.getComponent());
		anything.put(STRINGS[0], outputData.getComponent());
		anything.put(STRINGS[5], inputData.toAnything());
		anything.put(STRINGS[3], outputData.toAnything());
		anything.put(STRINGS[2], droppedInTransferHandlerAdapter);
		sendULC(STRINGS[1], anything);
	}

}
