package com.solvozo.base.application;

/**
 * Must be implemented by all ULC applications.
 */
public interface IApplication {

    /**
     * Starts the application.
     * 
     * @see #stop()
     */
    public void start();

    /**
     * Stops the application.
     * 
     * @see #activate()
     * @see #passivate()
     */
    public void stop();

    /**
     * Activates the application.
     * 
     * @see #passivate()
     * @see #stop()
     */
    public void activate();

    /**
     * Passivates (deactivates) the application.
     * 
     * @see #activate()
     * @see #start()
     */
    public void passivate();

    /**
     * Handles a message sent to this application instance.
     * 
     * @see ApplicationContext#publishMessage(String)
     */
    public void handleMessage(String message);

    /**
     * Pauses the application
     * 
     * @see ApplicationContext#pauseApplication(String)
     */
    public void pause();

    /**
     * Resumes the application
     * 
     * @see ApplicationContext#resumeApplication(String)
     */
    public void resume();

}
