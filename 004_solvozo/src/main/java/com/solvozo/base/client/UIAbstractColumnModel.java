/*
 * Reports column moves as ULC events. While a user interaction is in progress, consecutive moves
 * are merged and sent as one event when the interaction ends.
 */
package com.solvozo.base.client;

public abstract class UIAbstractColumnModel extends UIProxy implements IUserInteractionListener
{
    private static final String[] eventNames = new String[] { "".intern(), "".intern() };
    protected boolean fShouldSendColumnMovedEvent; 
    protected int fFromColumn;
    protected int fToColumn;
    private boolean userInteracting = false;

	@Override
	public void userInteractionEnded() {
        if (fShouldSendColumnMovedEvent) {
            fShouldSendColumnMovedEvent = false;
            fireColumnMovedULC(fFromColumn, fToColumn);
        }
        // Cleared after the pending move is sent, so later moves go out immediately again.
        userInteracting = false;
	}

	@Override
	public void userInteractionStarted()
	{
		userInteracting = true;
	}
    
    protected void fireColumnMovedULC(int from, int to){
        fireEventULC(eventNames[1], eventNames[0], new Object[] {new Integer(from), new Integer(to)});
    }
    
    protected void handleColumnMoved(int fromColumn, int toColumn) {
        boolean handlingRequest = getSession().isHandlingRequest();
        // Moves made while the session is handling a request are not reported.
        if (handlingRequest) return;
        
        if (!userInteracting) {
            fireColumnMovedULC(fromColumn, toColumn);
            return;
        }
        // during user interaction the move is sent once the interaction ends
        if (!fShouldSendColumnMovedEvent) {
            fShouldSendColumnMovedEvent = true;
            // Only the first source column is kept while the target keeps updating. For example,
            // moves 2→3 and then 3→4 are sent as one move 2→4.
            fFromColumn = fromColumn;  
        }
        fToColumn = toColumn;
    }
}
