/*
 * Reports column moves to the server as ULC column-moved events. Moves caused while the session is
 * handling a request are ignored. Outside user interaction, each move is sent at once. During an
 * interaction, moves are merged into one pending event, which userInteractionEnded sends.
 */
package com.solvozo.base.client;

public abstract class UIAbstractColumnModel extends UIProxy implements IUserInteractionListener
{
    /**
     * True while a merged move is waiting to be sent when the interaction ends.
     */
    protected boolean fShouldSendColumnMovedEvent;

    protected int fFromColumn;

    protected int fToColumn;

    private boolean userInteractionActive = false;

    private static final String[] STRINGS = {decode(""), decode("")};

    // Strings are stored XOR-encoded with a five-element key.
    private static String decode(String encoded)
    {
        final int[] key = {58, 74, 44, 74, 69};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public void userInteractionEnded()
    {
        if (fShouldSendColumnMovedEvent)
        {
            fShouldSendColumnMovedEvent = false;
            // The flag is cleared before firing, so a second end call does not resend the move.
            fireColumnMovedULC(fFromColumn, fToColumn);
        }
        userInteractionActive = false;
    }

    @Override
    public void userInteractionStarted()
    {
        userInteractionActive = true;
    }

    protected void fireColumnMovedULC(final int fromColumn, final int toColumn)
    {
        fireEventULC(STRINGS[0], STRINGS[1], new Object[] {new Integer(fromColumn), new Integer(toColumn)});
    }

    protected void handleColumnMoved(int fromColumn, int toColumn)
    {
        if (getSession().isHandlingRequest()) {
            return;
        }
        if (!userInteractionActive)
        {
            fireColumnMovedULC(fromColumn, toColumn);
            return;
        }
        // during user interaction, remember the first source and the latest target until the interaction ends
        if (fShouldSendColumnMovedEvent == false)
        {
            fShouldSendColumnMovedEvent = true;
            fFromColumn = fromColumn;
        }
        fToColumn = toColumn;
    }
}
