/*
 * Reports column moves to the server, ignoring moves made while a server request is handled and
 * merging all moves of one user interaction into a single event sent when it ends.
 */
package com.solvozo.base.client;

public abstract class UIAbstractColumnModel extends UIProxy implements IUserInteractionListener {
    private boolean interacting = false;
    /*
     * A combined column moved event will be send in case there was more than one column move which was not taken into account so far
     */
    protected boolean fShouldSendColumnMovedEvent;
    /**
     * fFromColumn holds the source of the first move in an interaction and fToColumn the target of
     * the latest; moves 1→2 then 2→4 give one event (1, 4).
     */
    protected int fFromColumn;
    protected int fToColumn;

    /**
     * The two name arguments fireColumnMovedULC passes to fireEventULC.
     */
    private static final String[] NAMES = {decode(""), decode("")};

    // Reverses the XOR masking of a string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected void fireColumnMovedULC(int fromIndex, int toIndex) {
        fireEventULC(NAMES[0], NAMES[1], new Object[]{new Integer(fromIndex), new Integer(toIndex)});
    }

    protected void handleColumnMoved(int fromIndex, int toIndex) {
        // Moves applied while a server request is handled are not echoed back to the server.
        final boolean handlingRequest = this.getSession().isHandlingRequest();
        if (handlingRequest) {
            return;
        }
        if (!interacting) {
            fireColumnMovedULC(fromIndex, toIndex);
        } else {
            // Only the first move sets the start column, so later moves extend the same combined
            // move.
            if (!fShouldSendColumnMovedEvent) {
                fShouldSendColumnMovedEvent = true;
                fFromColumn = fromIndex;
            }
            fToColumn = toIndex;
        }
    }
    
    @Override
    public void userInteractionEnded() { 
        if (fShouldSendColumnMovedEvent) {
            fShouldSendColumnMovedEvent = false;
            fireColumnMovedULC(fFromColumn, fToColumn);
        }
        // Cleared after the combined event is sent; userInteractionStarted sets it again.
        interacting = false;
    }

    @Override
    public void userInteractionStarted() {
        interacting = true;
    }
}
