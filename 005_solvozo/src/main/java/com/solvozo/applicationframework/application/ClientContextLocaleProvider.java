package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ClientContext;

import java.io.Serializable;
import java.util.Locale;

/**
 * The default locale provider of a {@link ResourceMap}: the locale of the client of the current
 * session.
 */
public final class ClientContextLocaleProvider implements ILocaleProvider, Serializable{

    private static final ClientContextLocaleProvider INSTANCE = new ClientContextLocaleProvider();

    public static ClientContextLocaleProvider getInstance(){
        return INSTANCE;
    }

    private ClientContextLocaleProvider(){
    }

    @Override
    public Locale getLocale(){
        // Asked again on every lookup, so a change of the client locale is picked up.
        return ClientContext.getLocale();
    }

    /**
     * Deserialization returns the shared instance instead of a second copy.
     */
    private Object readResolve(){
        return INSTANCE;
    }
}
