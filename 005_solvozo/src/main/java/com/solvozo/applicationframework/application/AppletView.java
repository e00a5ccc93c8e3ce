package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ULCRootPane;
import com.solvozo.environment.applet.application.ULCAppletPane;

/**
 * A view whose root pane is the {@link ULCAppletPane} of the session, the main view of an applet.
 */
public class AppletView extends View{

    public AppletView(final Application application){
        super(application);
    }

    public ULCAppletPane getAppletPane(){
        // Nothing is created here: every AppletView returns the same pane instance from
        // ULCAppletPane.getInstance().
        return ULCAppletPane.getInstance();
    }

    @Override
    public ULCRootPane getRootPane(){
        return getAppletPane();
    }
}
