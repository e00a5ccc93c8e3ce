/*
 * Wraps each inherited Jemmy key action so that, when called off the event dispatch thread, it
 * waits for the active UI session to go idle before and after the event. The shared
 * SynchronisingMouseEventDriver.syncDepth gates all of it: only at depth 0 is the event sent at
 * all. At a nonzero depth these methods send nothing and, off the EDT, go straight to the trailing
 * wait. All four overrides follow the same pattern, and an interrupt during a wait sets the
 * thread's interrupt flag again instead of propagating.
 */
package com.solvozo.testframework.driver;

import com.solvozo.base.client.UISession;
import com.solvozo.testframework.TestContext;

import javax.swing.SwingUtilities;

import org.netbeans.jemmy.Timeout;
import org.netbeans.jemmy.drivers.input.KeyEventDriver;
import org.netbeans.jemmy.operators.ComponentOperator;

/**
 * {@link KeyEventDriver} substitute that waits with {@link UISession#waitForIdle()} for the active session before and
 * after each key event when not called on the event dispatch thread.
 * 
 */
public class SynchronisingKeyEventDriver extends KeyEventDriver {

	@Override
	public void pressKey(ComponentOperator oper, int keyCode, int modifiers) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = SynchronisingMouseEventDriver.syncDepth == 0;
			// The leading wait happens only off the EDT and at depth 0. A null active session
			// skips it, so keys pressed before any session exists are sent without
			// synchronisation.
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
				super.pressKey(oper, keyCode, modifiers);
				// wasEDT is read again after the event, and that value decides whether the
				// trailing wait below runs.
				wasEDT = SwingUtilities.isEventDispatchThread();
			}

			// In the trailing wait, a null session at depth 0 ends the call quietly. At a nonzero
			// depth the method waits on whatever getActiveSession returns, without a null check.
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
			// Sets the interrupt flag again so callers can still see the interruption. Any wait or
			// event not yet reached is skipped.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Uses the same wait, event, wait sequence as pressKey, here around the inherited pushKey.
	 */
	@Override
	public void pushKey(ComponentOperator oper, int keyCode, int modifiers, Timeout busyKeyTimeout) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = SynchronisingMouseEventDriver.syncDepth == 0;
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
				super.pushKey(oper, keyCode, modifiers, busyKeyTimeout);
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
	 * Uses the same wait, event, wait sequence as pressKey, here around the inherited releaseKey.
	 */
	@Override
	public void releaseKey(ComponentOperator oper, int keyCode, int modifiers) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = SynchronisingMouseEventDriver.syncDepth == 0;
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
				super.releaseKey(oper, keyCode, modifiers);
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
	 * Uses the same wait, event, wait sequence as pressKey around the inherited typeKey;
	 * modifierDelay is passed through unchanged.
	 */
	@Override
	public void typeKey(ComponentOperator oper, int keyCode, char keyChar, int modifiers, Timeout modifierDelay) {
		try {
			boolean wasEDT = SwingUtilities.isEventDispatchThread();
			boolean edtSync = SynchronisingMouseEventDriver.syncDepth == 0;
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
				super.typeKey(oper, keyCode, keyChar, modifiers, modifierDelay);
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
