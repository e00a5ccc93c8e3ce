/*
 * Holds the packet size that ensureLoaded uses to batch lazy tree loads.
 */
package com.solvozo.testframework.jemmy;

public class JemmyUtilities {
	public static final int LAZY_PACKET_SIZE = 20;

	private JemmyUtilities() {
	}
}
