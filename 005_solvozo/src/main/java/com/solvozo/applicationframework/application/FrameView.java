package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ULCFrame;
import com.solvozo.base.application.ULCRootPane;

/**
 * A view whose root pane is a {@link ULCFrame}, the main view of a standalone application.
 */
public class FrameView extends View{

    /**
     * The name of the frame; resources of the frame are found under this name (e.g. "mainFrame.title").
     */
    public static final String MAIN_FRAME_NAME = "mainFrame";

    private ULCFrame fFrame;

    public FrameView(final Application application){
        super(application);
    }

    /**
     * Returns the frame of this view, created on first use.
     */
    public ULCFrame getFrame(){
        // Created on first call and reused, so the name is set only once.
        if(fFrame == null){
            fFrame = new ULCFrame();
            fFrame.setName(MAIN_FRAME_NAME);
        }
        return fFrame;
    }

    @Override
    public ULCRootPane getRootPane(){
        return getFrame();
    }

    /**
     * Sizes the frame to its contents before it becomes visible.
     */
    @Override
    protected void prepareShow(){
        getFrame().pack();
    }
}
