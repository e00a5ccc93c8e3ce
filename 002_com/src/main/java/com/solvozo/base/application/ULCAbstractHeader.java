/*
 * Holds the server-side state of a table column header: whether columns may be reordered or
 * resized, and which command string goes with its action events. Both flags are pushed to the UI
 * through setStateUI, once when the whole state is uploaded and again on each setter call. Action
 * listeners sit in the inherited listener registry under the first entry of propertyKeys. The
 * dispatcher lets the client side build action events through createActionEvent, which wraps the
 * column, the current command and the modifiers.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.server.IDispatcher;

public abstract class ULCAbstractHeader extends ULCComponent {

    private static final long serialVersionUID = 1L;

    private boolean reorderingAllowed = true;

    private boolean resizingAllowed = true;

    private String actionCommand = null;

    /**
     * Index 0 keys the action listeners, 1 the reordering flag, 2 the resizing flag and 3 the
     * property prefix, so reordering this array breaks every lookup below.
     */
    private final static String[] propertyKeys = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Restores a string constant that is stored in masked form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its position modulo 5, and the
        // result is interned so equal keys share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // True is passed here as the previous value of both flags, whereas the setters pass the
        // current field.
        setStateUI(propertyKeys[1], true, reorderingAllowed);
        setStateUI(propertyKeys[2], true, resizingAllowed);
    }

    @Override
    protected String getPropertyPrefix() {
        return propertyKeys[3];
    }

    /**
     * The column becomes the event source; the command is null until setActionCommand is called.
     */
    protected ActionEvent createActionEvent(int modifiers, AbstractColumn column) {
        return new ActionEvent(column, actionCommand, modifiers);
    }

    public void addActionListener(IActionListener listener) {
        addListener(propertyKeys[0], listener);
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[]) getListeners(propertyKeys[0], IActionListener.class);
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(propertyKeys[0], listener);
    }

    /**
     * Sets the command string that is passed with the action events of this header.
     */
    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    /**
     * Headers never take keyboard focus, so this is set once at construction.
     */
    protected ULCAbstractHeader() {
        internalSetFocusable(false);
    }

    /**
     * Returns reordering allowed.
     * 
     * @return true if the columns can be reordered
     */
    public boolean getReorderingAllowed() {
        return reorderingAllowed;
    }

    /**
     * Returns resizing allowed.
     * 
     * @return true if the columns can be resized
     */
    public boolean getResizingAllowed() {
        return resizingAllowed;
    }

    /**
     * Sets reordering allowed.
     * 
     * @param reorderingAllowed
     *            true if columns can be reordered
     */
    public void setReorderingAllowed(boolean reorderingAllowed) {
        // The field is assigned whatever setStateUI returns, not the argument itself.
        this.reorderingAllowed = setStateUI(propertyKeys[1], this.reorderingAllowed, reorderingAllowed);
    }

    /**
     * Sets resizing allowed.
     * 
     * @param resizingAllowed
     *            true if columns can be resized by the user
     */
    public void setResizingAllowed(boolean resizingAllowed) {
        this.resizingAllowed = setStateUI(propertyKeys[2], this.resizingAllowed, resizingAllowed);
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCAbstractHeaderDispatcher();
    }

    public class ULCAbstractHeaderDispatcher extends ULCComponentDispatcher {
        private static final long serialVersionUID = 1L;

        protected ULCAbstractHeaderDispatcher() {
        }

        /**
         * Final, so dispatcher subclasses cannot change this path; it always delegates to the
         * header's overridable createActionEvent.
         */
        public final ActionEvent createActionEvent(int modifiers, AbstractColumn column) {
            return ULCAbstractHeader.this.createActionEvent(modifiers, column);
        }

    }

}
