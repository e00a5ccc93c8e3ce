package com.solvozo.applicationframework.application;

import com.solvozo.base.application.IApplication;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Base class of applications built on this framework. The session starts it as an
 * {@link IApplication}: {@link #start()} runs the {@link #startup()} lifecycle event, {@link #stop()}
 * runs {@link #shutdown()}.
 */
public abstract class Application implements IApplication, Serializable{

    private ApplicationContext fContext;

    /**
     * Returns the context of this application: its resource maps and actions.
     * 
     * @return the application context, created on first use.
     */
    public final ApplicationContext getContext(){
        // Kept after the first call, so all callers share one action map and one resource map
        // cache.
        if(fContext == null){
            fContext = new ApplicationContext(this);
        }
        return fContext;
    }

    @Override
    public void start(){
        startup();
    }

    /**
     * The startup lifecycle event: create and show the application's user interface.
     */
    protected abstract void startup();

    @Override
    public void stop(){
        shutdown();
    }

    /**
     * The shutdown lifecycle event, called when the session stops the application. The default
     * implementation does nothing.
     */
    protected void shutdown(){
    }

    /**
     * The remaining IApplication callbacks do nothing; subclasses override the ones they need.
     */
    @Override
    public void activate(){
    }

    @Override
    public void passivate(){
    }

    @Override
    public void handleMessage(final String message){
    }

    @Override
    public void pause(){
    }

    @Override
    public void resume(){
    }

    /**
     * Shows the given view.
     * 
     * @param view
     *            the view to show; not <code>null</code>.
     */
    public void show(final View view){
        if(view == null) throw new IllegalArgumentException("view must not be null");
        view.show();
    }

    /**
     * Hides the given view.
     * 
     * @param view
     *            the view to hide; not <code>null</code>.
     */
    public void hide(final View view){
        if(view == null) throw new IllegalArgumentException("view must not be null");
        view.hide();
    }

    /**
     * Ends the application in response to the given event (for example the closing of the main
     * frame).
     * 
     * @param event
     *            the event that caused the exit, may be <code>null</code>.
     */
    public void exit(final EventObject event){
        // The event is ignored: every exit ends the session the same way.
        endApplication();
    }

    /**
     * Ends the application by terminating its session.
     */
    public void endApplication(){
        // Fully qualified because this package has its own ApplicationContext class.
        com.solvozo.base.application.ApplicationContext.terminate();
    }
}
