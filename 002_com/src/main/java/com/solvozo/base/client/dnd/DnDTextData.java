/*
 * Carries drag-and-drop data for a text component. It keeps the source text component and an
 * integer action next to the string data handed to the parent class. When serialized, it adds the
 * action to the parent's Anything under a key computed once at class load. getComponent exposes
 * the text component as its general UIComponent type.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UITextComponent;
import com.solvozo.base.shared.internal.Anything;

public class DnDTextData extends DnDData {

    private final int action;
    private final UITextComponent textComponent;
    private static final String dataKey = decode("");
    
    public DnDTextData(UITextComponent component, int action, String data) {
        super(data);
        this.textComponent = component;
        this.action = action;
    }
    
    public UIComponent getComponent() {
        return textComponent;        
    }

    @Override
    public Anything toAnything() {
        Anything anything = super.toAnything();
        // The action is added as an int under dataKey to the map the parent built, and that same
        // map is returned.
        anything.put(dataKey, action);
        return anything;
    }

    // Reverses the XOR encoding of the stored key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is combined with one of five values chosen by its index modulo 5, so
            // index 7 uses the case 2 value; the result is interned so the static key shares one
            // String instance.
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
