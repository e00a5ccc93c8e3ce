/*
 * Base class for drag payloads; it keeps the text a payload shows to other applications and turns
 * a payload into an Anything map. toAnything stores the subclass's component under one key and the
 * text under another, and subclasses add their index arrays on top. It also holds the static
 * dropDisabled flag that AbstractDropTargetListener and DefaultTransferable consult on their
 * calls.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.shared.internal.Anything;

public abstract class DnDData implements IDnDData {

    private final String textualRepresentation;

    /**
     * Keys for toAnything, filled by the static block: index 1 for the component and index 0 for
     * the text.
     */
    private static final String[] strings;

    // decodes the string constants
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Runs twice: the first pass fills slot 0 and sets state to 0, and the second fills slot 1
        // and breaks.
        for(;;) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; pos < length; ++pos) {
                char c = chars[pos];
                int m = pos % 5;
                m = m == 0 ? 122:(m == 1 ? 21:(m == 2 ? 52:(m == 3 ? 102:2)));
                c ^= m;
                chars[pos] = c;
            }
            String value = new String(chars).intern();
            decoded[index] = value;

            switch( state ) {
                case 0:
                    break;
                default:
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        strings = decoded;
    }

    protected DnDData(final String aTextualRepresentation) {
        super();
        this.textualRepresentation = aTextualRepresentation;
    }

    public String getTextualRepresentation() {
        return textualRepresentation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see IDnDData#toAnything()
     */
    public Anything toAnything() {
        final Anything result = new Anything();
        // getComponent comes from the subclass, so this value may be null, as it always is for
        // DnDExternalData.
        result.put(strings[1], getComponent());
        result.put(strings[0], getTextualRepresentation());
        return result;
    }

    /**
     * DefaultTransferable stores this text under the standard string flavor.
     */
    @Override
    public String toString() {
        return getTextualRepresentation();
    }

    /**
     * Static and public, so one value governs every instance; it starts false, which selects the
     * normal accept-and-transfer paths in the listener and the transferable.
     */
    public static boolean dropDisabled = false;
    public static boolean disabled;

}
