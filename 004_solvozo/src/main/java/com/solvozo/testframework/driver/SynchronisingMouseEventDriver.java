/*
 * Wraps each inherited Jemmy mouse action so that a caller off the event dispatch thread waits for
 * the active UI session to go idle before and after the event. The public static syncDepth is read
 * by this driver and by SynchronisingKeyEventDriver: only at depth 0 is any event sent or any
 * leading wait made. At a nonzero depth the methods send nothing and, off the EDT, only make the
 * trailing wait. Each override repeats one pattern, and an interrupt during a wait sets the
 * thread's interrupt flag again instead of propagating.
 */
package com.solvozo.testframework.driver;

import com.solvozo.base.client.UISession;
import com.solvozo.testframework.TestContext;

import javax.swing.SwingUtilities;

import org.netbeans.jemmy.Timeout;
import org.netbeans.jemmy.drivers.input.MouseEventDriver;
import org.netbeans.jemmy.operators.ComponentOperator;

/**
 * {@link MouseEventDriver} substitute that waits with {@link UISession#waitForIdle()} for the active session before and
 * after each mouse event when not called on the event dispatch thread.
 * 
 */
public class SynchronisingMouseEventDriver extends MouseEventDriver {

	/**
	 * A nesting counter shared by both synchronising drivers and every instance of them. These
	 * drivers only read it; at 0 they send events, and any other value suppresses them.
	 */
	public static int syncDepth = 0;

	@Override
	public void clickMouse(ComponentOperator oper, int x, int y, int numberOfClicks, int buttonMask, int modifiers, Timeout timeBetweenButtonsAndMove) {
		try {
			// For example, on a test thread at depth 0 with an active session, the call waits for
			// idle, clicks, then waits for idle again. The same call at depth 1 sends no click and
			// waits once, afterwards. On the EDT at depth 0 it clicks with no waits, since waiting
			// there would block the thread that handles the events.
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			// The leading wait runs only off the EDT and at depth 0. With no active session it is
			// skipped, and the click is still sent.
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.clickMouse(oper, x, y, numberOfClicks, buttonMask, modifiers, timeBetweenButtonsAndMove);
				// wasEDT is read again after the event, and that value decides whether the
				// trailing wait below runs.
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			// In the trailing wait, a null session at depth 0 returns without waiting. At a
			// nonzero depth the method waits on whatever getActiveSession returns, without a null
			// check.
			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so callers can still see the interruption. The rest of
			// the sequence, possibly including the event itself, is skipped.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse, here around the inherited
	 * enterMouse.
	 */
	@Override
	public void enterMouse(ComponentOperator oper) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.enterMouse(oper);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse, here around the inherited exitMouse.
	 */
	@Override
	public void exitMouse(ComponentOperator oper) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.exitMouse(oper);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse around the inherited pressMouse. A
	 * press and the matching release are synchronised separately, so the session idles between
	 * them.
	 */
	@Override
	public void pressMouse(ComponentOperator oper, int x, int y, int buttonMask, int modifiers) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.pressMouse(oper, x, y, buttonMask, modifiers);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse, here around the inherited
	 * releaseMouse.
	 */
	@Override
	public void releaseMouse(ComponentOperator oper, int x, int y, int buttonMask, int modifiers) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.releaseMouse(oper, x, y, buttonMask, modifiers);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse, here around the inherited moveMouse.
	 */
	@Override
	public void moveMouse(ComponentOperator oper, int x, int y) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.moveMouse(oper, x, y);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as clickMouse, here around the inherited dragMouse.
	 */
	@Override
	public void dragMouse(ComponentOperator oper, int x, int y, int buttonMask, int modifiers) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.dragMouse(oper, x, y, buttonMask, modifiers);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same sequence as clickMouse, but the two waits bracket the whole inherited
	 * dragNDrop call. Both timeouts are passed through unchanged.
	 */
	@Override
	public void dragNDrop(ComponentOperator oper, int pressX, int pressY, int releaseX, int releaseY, int buttonMask, int modifiers, Timeout beforeX,
			Timeout afterX) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = syncDepth == 0;
			if (!wasEDT && edtSync) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession != null) {
						serverSession = TestContext.getActiveSession();
						serverSession.waitForIdle();
					}
				} else {
					serverSession.waitForIdle();
				}
			}

			if (edtSync) {
				super.dragNDrop(oper, pressX, pressY, releaseX, releaseY, buttonMask, modifiers, beforeX, afterX);
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			if (!wasEDT) {
				UISession serverSession = TestContext.getActiveSession();
				if (edtSync) {
					if (serverSession == null) {
						return;
					}
					serverSession = TestContext.getActiveSession();
				}
				serverSession.waitForIdle();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
