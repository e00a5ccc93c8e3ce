package com.solvozo.base.server.animation;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

import org.jdesktop.animation.timing.interpolation.Interpolator;

/**
 * The server side of an animator of the timing framework: it runs on the client for the given duration, shaped by
 * the interpolator, and drives the timing targets added to it. Triggers start it.
 */
public class ULCAnimator extends ULCProxy {

    private static final long serialVersionUID = 1L;

    // the name of the client peer is stored encoded like its siblings' names (emptied)
    private static final String typeName = "";

    private final int duration;
    private final Interpolator interpolator;

    public ULCAnimator(int duration, Interpolator interpolator) {
        super();
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void addTarget(ULCAbstractAnimationTimingTarget target) {
        // The target is added to this animator's memory management before the client is told about
        // it.
        addDependentProxyForMemoryMgmt(target);
        invokeUI("addTarget", new Object[] { target });
    }

    public void removeTarget(ULCAbstractAnimationTimingTarget target) {
        invokeUI("removeTarget", new Object[] { target });
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // Duration and interpolator are sent once at creation. Both fields are final with no
        // setters, so they never change afterwards.
        createStateUI(new Object[] { duration, interpolator });
    }

    @Override
    protected String typeString() {
        return typeName;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCAnimatorDispatcher();
    }

    protected class ULCAnimatorDispatcher extends ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;
    }
}
