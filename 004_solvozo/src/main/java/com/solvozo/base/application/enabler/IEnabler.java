package com.solvozo.base.application.enabler;

/**
 * A source whose state enables or disables the components it is set on, on the client.
 */
public interface IEnabler {
}
