package com.solvozo.applicationframework.application;

import java.util.Locale;

/**
 * Supplies the locale a {@link ResourceMap} loads its bundles for. The map asks again on every
 * lookup and reloads its bundles when the answer changes.
 */
public interface ILocaleProvider{

    /**
     * Called on every lookup, so it should be cheap.
     */
    Locale getLocale();
}
