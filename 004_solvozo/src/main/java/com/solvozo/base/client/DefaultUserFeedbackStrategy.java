/*
 * Shows that a UI session is busy by making the glass panes of its root panes visible with a wait
 * cursor. It hides them again when blocking stops and beeps when user input is blocked. Start and
 * stop each ask InputBlocker for the root panes afresh, so stop may cover different panes than
 * start did. Each pass logs at FINER before and after.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JRootPane;

public class DefaultUserFeedbackStrategy implements IUserFeedbackStrategy {

	private static final Logger LOG;
	private static final Cursor waitCursor;
	private static String[] texts = { decode(prepare("")), decode(prepare("")) };

	static {
		LOG = Logger.getLogger(decode(prepare("")));
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	}

	@Override
	public void startBlockingFeedback(final UISession session) {
		LOG.log(Level.FINER, texts[0], session);
		final Component[] componentsToBlock = collectBlockedComponents(session);
		for (int i = 0; i < componentsToBlock.length; i++) {
			// The glass pane lies over the root pane's content, so showing it with the wait cursor
			// puts that cursor over the whole window.
			componentsToBlock[i].setVisible(true);
			componentsToBlock[i].setCursor(waitCursor);
		}
		LOG.log(Level.FINER, texts[1]);

	}

	@Override
	public void stopBlockingFeedback(final UISession session) {
		LOG.log(Level.FINER, texts[0], session);
		final Component[] componentsToBlock = collectBlockedComponents(session);
		for (int i = 0; i < componentsToBlock.length; i++) {
			// Only visibility is reset; the wait cursor stays set on the pane for the next time it
			// is shown.
			componentsToBlock[i].setVisible(false);
		}
		LOG.log(Level.FINER, texts[1]);
	}

	@Override
	public void giveUserInputBlockedFeedback(final UISession session, final AWTEvent e) {
		Toolkit.getDefaultToolkit().beep();
	}

	private Component[] collectBlockedComponents(final UISession session) {
		// Uses a set so that a glass pane reached through two list entries is added only once.
		final Set<Component> result = new HashSet<Component>();

		final List<JRootPane> rootPanesToBlock = InputBlocker.getRootPanesToBlock(session);
		// A null list gives an empty array, so both callers loop zero times.
		if (rootPanesToBlock == null) {
			return result.toArray(new Component[result.size()]);
		}

		for (final JRootPane rootPane : rootPanesToBlock) {
			result.add(rootPane.getGlassPane());
		}
		return result.toArray(new Component[result.size()]);
	}

	// First step of unmasking a stored text; short texts get their first char flipped.
	private static char[] prepare(final String masked) {
		final char[] chars = masked.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	// Second step of unmasking a stored text: xor each char with a rotating key.
	private static String decode(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
