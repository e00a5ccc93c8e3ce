package com.solvozo.base.application.enabler;

/**
 * A source that tells a has-changed enabler whether the user changed its value.
 */
public interface IHasChangedSource {
}
