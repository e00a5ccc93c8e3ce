package com.solvozo.base.client;

import java.awt.AWTEvent;

/**
 * Interface for providing feedback for the user concerning how to proceed with enabled but
 * inactive ui components and user input blocked events. Depending on various use cases
 * components are disabled for a certain period of time and programmatically enabled at the end.
 */
public interface IUserFeedbackStrategy {
    /**
     * Sets the components to inactive state (gray out until the working state is finished)
     */
    public void startBlockingFeedback(UISession session);

    /**
     * Sets all components back to active state
     */
    public void stopBlockingFeedback(UISession session);

    /**
     * If the components are in inactive state and the user tries to interact with this components, the call is blocked and
     * the user gets a feedback with the AWTEvent
     * 
     * @param event The Event which is blocked
     */
    public void giveUserInputBlockedFeedback(UISession session, AWTEvent event);
}
