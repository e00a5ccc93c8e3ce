/*
 * Exposes the basic object as an AWT component and can send an action event holding an id and a
 * component found in the session registry.
 */
package com.solvozo.base.client;

import java.awt.Component;

public abstract class UIAbstractHeader extends UIComponent
{
    private static final String[] STRINGS = {decode(""), decode("")};

    // Strings are stored XOR-encoded with a five-element key.
    private static String decode(String encoded)
    {
        final int[] key = {87, 124, 123, 4, 68};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    public Component getBasicAbstractHeader()
    {
        return (Component) getBasicObject();
    }

    @Deprecated
    protected void fireActionPerformedULC(int id, int component)
    {
        // The component argument is an identifier, which is resolved through the session registry
        // before the event is sent.
        fireEventULC(STRINGS[1], STRINGS[0], new Object[] {id, getSession().getRegistry().find(component)});
    }
}
