/*
 * Abstract header component that holds reordering, resizing and action-command settings and sends
 * the two flags to the client through setStateUI. Property names, the listener type and the
 * listener class name are read by index from the static strings array. The dispatcher forwards
 * action events from the client: the column is found by session id in the session registry and
 * paired with the stored action command.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractHeader extends ULCComponent {

	private boolean reorderingAllowed = true;	

	private boolean resizingAllowed = true;

	private String actionCommand = null;

	protected ULCAbstractHeader() {
		super();

		// The header is made non-focusable when it is constructed.
		internalSetFocusable(false);
	}

	public boolean getReorderingAllowed() {
		return reorderingAllowed;
	}

	public boolean getResizingAllowed() {
		return resizingAllowed;
	}

	public void setReorderingAllowed(boolean b) {
		// The stored flag becomes whatever setStateUI returns for the old and the new value.
		reorderingAllowed = setStateUI(strings[2], reorderingAllowed, b);
	}

	public void setResizingAllowed(boolean b) {
		resizingAllowed = setStateUI(strings[3], resizingAllowed, b);
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCAbstractHeaderDispatcher();
	}

	protected class ULCAbstractHeaderDispatcher extends com.solvozo.base.application.ULCComponent.ULCComponentDispatcher {

        /**
         * Declared final, so subclass dispatchers cannot change this entry point; it delegates to
         * the overridable outer method.
         */
        public final ActionEvent createActionEvent(int modifiers, int columnSessionId) {
		    return ULCAbstractHeader.this.createActionEvent(modifiers, columnSessionId);
        }	             
	}

	protected ActionEvent createActionEvent(int modifiers, int columnSessionId) {
		// The id is looked up in the session registry and cast to AbstractColumn, so it must
		// identify a column. The event carries the current action command, which may be null.
		AbstractColumn source = (AbstractColumn) getSession().getRegistry().find(columnSessionId);
		return new ActionEvent(source, actionCommand, modifiers);
	}

	@Override
	protected void uploadStateUI() {
	    super.uploadStateUI();	    
	    // After the superclass state is uploaded, each flag is sent with true as the old value,
	    // the same as the fields' defaults.
	    setStateUI(strings[2], true, reorderingAllowed);
	    setStateUI(strings[3], true, resizingAllowed);
	}

	@Override
	protected String getPropertyPrefix() {
		return strings[4];
	}

	public void addActionListener(IActionListener l) {
		addListener(strings[0], l);
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public IActionListener[] getActionListeners() {
		// The same listener-type key is used by add, get and remove, so all three act on one
		// listener list.
		String listenerType = strings[0];
		// the listener class is resolved lazily by name and cached
		if (actionListenerClass == null) {
			// Loaded on the first call and cached in a static field that all headers share.
			actionListenerClass = loadClass(strings[1]);
		}
		return (IActionListener[]) getListeners(listenerType, actionListenerClass);
	}

	public void removeActionListener(IActionListener l) {
		removeListener(strings[0], l);
	}
	
    public void setActionCommand(String actionCommand)
    {
        // Only stores the value; unlike the two flags, nothing is sent to the client. It is read
        // when an action event is created.
        this.actionCommand = actionCommand;
    }

        private static String[] strings;
    	static {
    	    // decode the XOR-encoded string constants
    	    String[] encoded = { "", "", "", "", "" };
    	    int[] key = { 2, 109, 57, 90, 82 };
    	    strings = new String[encoded.length];
    	    for (int n = 0; n < encoded.length; n++) {
    	        char[] chars = encoded[n].toCharArray();
    	        for (int i = 0; i < chars.length; i++) {
    	            chars[i] ^= key[i % 5];
    	        }
    	        strings[n] = new String(chars).intern();
    	    }
    	}

        static Class actionListenerClass;

    /**
     * A missing class is turned into a NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class loadClass(String className) {
    	try {
    		try {
    			return Class.forName(className);
    		} catch (ClassNotFoundException e) {
    			throw new NoClassDefFoundError().initCause(e);
    		}
    	} catch (Throwable t) {
    		throw rethrow(t);
    	}
    }
    /**
     * The unchecked cast lets any Throwable, checked or not, escape without being declared. The
     * return type exists only so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
    	throw (T)x;
    }
}
