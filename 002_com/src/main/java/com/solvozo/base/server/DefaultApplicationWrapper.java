/*
 * Wraps one IApplication and forwards each lifecycle and message call to it unchanged, so code
 * that works with an IApplicationWrapper can run a plain application.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.application.IApplication;

/**
 * This is the default implementation of the {@link IApplicationWrapper} that just
 * delegates all calls to the encapsulated {@link IApplication}.
 * 
 */
public class DefaultApplicationWrapper implements IApplicationWrapper {

    private static final long serialVersionUID = 1L;

    private final IApplication delegate;
    private static final String encodedStrings = "";

    public DefaultApplicationWrapper(final IApplication delegate) {
        // The delegate is checked with assertNotNull before it is stored, and the final field
        // keeps the wrapper bound to this one application, so the forwarding methods call it
        // without further checks.
        AssertUtilities.assertNotNull(delegate, encodedStrings);
        this.delegate = delegate;
    }

    public IApplication getDelegate() {
        return delegate;
    }

    public void activate() {
        delegate.activate();
    }

    public void handleMessage(final String code) {
        delegate.handleMessage(code);
    }

    public void passivate() {
        delegate.passivate();
    }

    public void pause() {
        delegate.pause();
    }

    public void resume() {
        delegate.resume();
    }

    public void start() {
        delegate.start();
    }

    public void stop() {
        delegate.stop();
    }

}
