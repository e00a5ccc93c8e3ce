/*
 * Stands in for a ULC frame when the application runs as an applet. Its basic object is the frame
 * that encloses the current applet. State restoration, request handling and disposal do nothing,
 * and root pane and frame requests go to a private BasicFrame.
 */
package com.solvozo.environment.applet.client;

import com.solvozo.base.client.UIFrame;
import com.solvozo.base.shared.internal.Anything;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * Interface to properly run an ULC Application as an Applet.
 *
 */
public class UIAppletFrame extends UIFrame {

    private BasicFrame fFrame;
    
    @Override
    protected Object createBasicObject(Anything args) {
        // getFrameForComponent walks up to the applet's Frame and falls back to JOptionPane's
        // shared root frame when none is found.
        return JOptionPane.getFrameForComponent(AbstractAppletLauncher.getApplet());
    }

    @Override
    public void restoreState(Anything args) {
    }

    @Override
    protected void preInitializeState() {
        // don't call this 
    }

    @Override
    protected void postInitializeState() {
        // don't call this
    }

    @Override
    public void handleRequest(String pName, Anything pValues) {
        // don't call this
    }

    @Override
    public void dispose() {
        // don't call this
    }

    @Override
    public JRootPane getBasicRootPane() {
        return getDummyFrame().getRootPane();
    }

    @Override
    public BasicFrame getBasicFrame() {
        return getDummyFrame();    
    }
    
    private BasicFrame getDummyFrame() {
        // Created lazily on first use and then reused, so both getters return the same frame.
        if (fFrame == null) {
            fFrame = new BasicFrame();
        }
        return fFrame;
    }
}
