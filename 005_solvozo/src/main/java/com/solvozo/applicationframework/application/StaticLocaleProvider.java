/*
 * Supplies the single locale given at construction, returning it unchanged on every getLocale
 * call.
 */
package com.solvozo.applicationframework.application;

import java.io.Serializable;
import java.util.Locale;

public class StaticLocaleProvider implements ILocaleProvider, Serializable{
    private Locale fLocale;

    public StaticLocaleProvider(final Locale locale){
        // No null check: a null locale is stored and later returned as null.
        fLocale = locale;
    }

    @Override
    public Locale getLocale(){
        return fLocale;
    }
}
