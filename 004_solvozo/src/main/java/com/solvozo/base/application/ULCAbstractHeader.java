/*
 * Base for header components that keep reordering and resizing flags and an action command. The
 * flags go to the client through setStateUI, and client actions come back as ActionEvents. The
 * dispatcher receives a column id, the header resolves it in the session registry as an
 * AbstractColumn, and builds the event with the stored action command. Listeners are registered
 * under string keys. The class used to type the returned listener array is loaded once by name and
 * cached.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractHeader extends ULCComponent {

    /**
     * Null until getActionListeners first loads it, then reused by every instance.
     */
    static Class actionListenerClass;

    /**
     * 0 is the reordering state key, 1 the action listener key, 2 the listener class name, 3 the
     * resizing state key, 4 the property prefix.
     */
    private static String[] keys;

    static {
        keys = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    // Decodes an obfuscated key with a repeating five-value XOR mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private boolean reorderingAllowed = true;
    private boolean resizingAllowed = true;
    private String actionCommand = null;

    /**
     * Sends both current flags along with the superclass state when the component uploads.
     */
    @Override protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(keys[0], true, reorderingAllowed);
        setStateUI(keys[3], true, resizingAllowed);
    }

    @Override protected String getPropertyPrefix() {
        return keys[4];
    }

    protected ActionEvent createActionEvent(int modifiers, int id) {
        // The event source is the column found for the id, not the header; a registry entry of
        // another type throws ClassCastException.
        AbstractColumn selectedColumn = (AbstractColumn) getSession().getRegistry().find(id);
        return new ActionEvent(selectedColumn, actionCommand, modifiers);
    }

    public void addActionListener(IActionListener listener) {
        addListener(keys[1], listener);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        // On the first call the class is loaded and stored in the static field; later calls reuse
        // it.
        return (IActionListener[]) getListeners(keys[1], actionListenerClass == null
                ? (actionListenerClass = loadClass(keys[2]))
                : actionListenerClass);
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(keys[1], listener);
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    protected ULCAbstractHeader() {
        // Headers are created non-focusable.
        internalSetFocusable(false);
    }

    public boolean getReorderingAllowed() {

        return reorderingAllowed;

    }

    public boolean getResizingAllowed() {

        return resizingAllowed;

    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        // Stores what setStateUI returns, so the field holds the value it accepted.
        this.reorderingAllowed = setStateUI(keys[0], this.reorderingAllowed, reorderingAllowed);
    }

    public void setResizingAllowed(boolean resizingAllowed) {
        this.resizingAllowed = setStateUI(keys[3], this.resizingAllowed, resizingAllowed);
    }

    @Override protected IDispatcher createDispatcher() {
        return new ULCAbstractHeaderDispatcher();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
     * cause, so callers need no catch.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    public class ULCAbstractHeaderDispatcher extends ULCComponentDispatcher {

        protected ULCAbstractHeaderDispatcher() {
            super();
        }

        /**
         * Final, so subclasses keep this routing; it forwards to the outer header's overridable
         * createActionEvent.
         */
        public final ActionEvent createActionEvent(int modifier, int columnId) {
            return ULCAbstractHeader.this.createActionEvent(modifier, columnId);
        }

    }

}
