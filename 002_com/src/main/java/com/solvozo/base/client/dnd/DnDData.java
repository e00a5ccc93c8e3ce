/*
 * Base class for drag payloads. It stores the textual representation that subclasses pass in and
 * returns it from getTextualRepresentation and toString. toAnything builds an Anything map holding
 * the component and text, and subclasses extend that map. The class also holds the static
 * dropDisabled flag, which AbstractDropTargetListener reads in every callback.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.shared.internal.Anything;

public abstract class DnDData implements IDnDData {
    /**
     * Map keys, decoded once at class initialization.
     */
    private static final String TEXT_KEY = decode(""); //$NON-NLS-1$
    private static final String COMPONENT_KEY = decode(""); //$NON-NLS-1$

    /**
     * Public, mutable and static, so one setting affects every listener; when true, listeners skip
     * flavor checks and accept only the copy action.
     */
    public static boolean dropDisabled;
    private final String textualRepresentation;

    protected DnDData(final String textualRepresentation) {
        this.textualRepresentation = textualRepresentation;
    }

    // XOR-decodes an embedded string constant
    private static String decode(final String s) {
        // Each character is XORed with one of five values chosen by its index mod 5.
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 19 :
                    i % 5 == 1 ? 21 :
                            i % 5 == 2 ? 22 :
                                    i % 5 == 3 ? 86 :
                                            35;
        }
        return new String(chars).intern();
    }

    @Override
    public String getTextualRepresentation() {
        return textualRepresentation;
    }

    @Override
    public Anything toAnything() {
        // Puts the component reported by the subclass (null for external data), then the text;
        // subclasses call this first and add their own entries.
        Anything data = new Anything();
        data.put(COMPONENT_KEY, getComponent());
        data.put(TEXT_KEY, getTextualRepresentation());
        return data;
    }

    @Override
    public String toString() {
        return getTextualRepresentation();
    }
}
