/*
 * Wraps a Swing JFrame and tracks one root frame for the whole class. The root frame is a static
 * field that all instances share. The first frame made visible while no root exists becomes root,
 * and every registered listener is told when the root changes to another frame. Extended window
 * state, such as maximized or iconified, is synced lazily: a state change registers a dirty-data
 * owner with the session, and the session's flush sends the current value to the remote side. A
 * pack keeps the extended state the frame had before it.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

public class UIFrame extends UIWindow {

    private static final String assertMessage = "";

    /**
     * Shared by all frames; it stays null until the first frame is shown or setRootFrame is
     * called.
     */
    private static UIFrame rootFrame;
    /**
     * A plain ArrayList with no synchronization; the same listener may be added twice and is then
     * notified twice.
     */
    private static final List<IRootFrameChangeListener> rootFrameChangeListeners = new ArrayList<IRootFrameChangeListener>();

    /**
     * Interface to detect new root frames.
     */
    public interface IRootFrameChangeListener extends EventListener {
        void setRootFrame(UIFrame frame);
    }

    /**
     * Window state is not sent on each event; the frame is only marked dirty, and the session
     * decides when flushDirtyData runs.
     */
    private class DirtyWindowStateListener implements IDirtyDataOwner, WindowStateListener {

        private static final String stateKey = "";

        DirtyWindowStateListener() {
            super();
        }

        @Override
        public void flushDirtyData() {
            // Reads the state at flush time, so several changes between flushes send only the last
            // value.
            updateStateULC(stateKey, getBasicFrame().getExtendedState());
        }

        @Override
        public void windowStateChanged(WindowEvent e) {
            getSession().addDirtyDataOwner(this);
        }
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Attached after the base state is set up, so setting up the initial state does not mark
        // the frame dirty.
        getBasicFrame().addWindowStateListener(new DirtyWindowStateListener());
    }

    public void setIcon(UIIcon icon) {
        // A null icon clears the frame image instead of failing.
        getBasicFrame().setIconImage((icon != null) ? (icon.getBasicIcon().getImage()) : null);
    }

    @Override
    protected Object createBasicObject(Object[] creationArgument) {
        return new BasicFrame();
    }

    public BasicFrame getBasicFrame() {
        return (BasicFrame) getBasicObject();
    }

    public void setDefaultCloseOperation(int closeOp) {
        getBasicFrame().setDefaultCloseOperation(closeOp);
    }

    public void setResizable(boolean resizable) {
        getBasicFrame().setResizable(resizable);
    }

    /**
     * Register an rootFrame change listener.
     * 
     * @param newRootFrameListener
     *            the root frame listener, must be not null
     */
    public static void addRootFrameChangeListener(IRootFrameChangeListener newRootFrameListener) {
        // A null listener is rejected here so the notify loop never calls a method on null.
        AssertUtilities.assertNotNull(newRootFrameListener, assertMessage);
        rootFrameChangeListeners.add(newRootFrameListener);
    }

    /**
     * Remove a root frame listener.
     * 
     * @param removeRootFrameListener
     *            the root frame listener, must be not null
     */
    public static void removeRootFrameWindowListener(IRootFrameChangeListener removeRootFrameListener) {
        AssertUtilities.assertNotNull(removeRootFrameListener, assertMessage);
        rootFrameChangeListeners.remove(removeRootFrameListener);
    }

    /**
     * Set this frame to the root frame.
     */
    public void setRootFrame() {
        updateRootFrame(this);
    }

    /**
     * Return true should the frame be the root frame
     */
    public boolean isRootFrame() {
        // Compares identity with the shared static root, so only one frame answers true at a time.
        return getRootFrame() == this;
    }

    @Override
    protected void doImplicitPackIfRequired() {
        // Packing may change the extended state, so it is saved first and restored afterwards; a
        // maximized frame stays maximized.
        int state = getBasicFrame().getExtendedState();
        super.doImplicitPackIfRequired();
        getBasicFrame().setExtendedState(state);
    }

    /**
     * @return The current root frame object.
     */
    private static UIFrame getRootFrame() {
        return rootFrame;
    }

    /**
     * Notify RootFrameChangeListener.
     */
    private static void updateRootFrame(UIFrame newRootFrame) {
        // Setting the same frame again notifies no listener.
        if (rootFrame == newRootFrame) {
            return;
        }
        rootFrame = newRootFrame;
        // Listeners see the new root only after the field has changed, so a listener that calls
        // isRootFrame gets the new answer.
        for (Iterator iter = rootFrameChangeListeners.iterator(); iter.hasNext();) {
            IRootFrameChangeListener listener = (IRootFrameChangeListener) iter.next();
            listener.setRootFrame(newRootFrame);
        }
    }

    /**
     * BasicFrame handles the setting of a root frame via setVisible.
     */
    public class BasicFrame extends JFrame {

        private static final long serialVersionUID = 1L;

        @Override
        public void setVisible(boolean visible) {
            // Only showing the frame can make it root; hiding it never clears the root.
            if (visible) {
                UIFrame uiRootFrame = getRootFrame();
                // Later frames do not take over while a root exists; only setRootFrame moves it.
                if (uiRootFrame == null) {
                    UIFrame.this.setRootFrame();
                }
            }
            super.setVisible(visible);
        }

    }

}
