package com.solvozo.base.application.enabler;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;

/**
 * And-enabler that also carries a mandatory style and a highlight color, each mirrored to the UI
 * side under its own key. The setters push each change and store the value setStateUI returns.
 * uploadStateUI sends both before the inherited node state and children.
 */
public class ULCMandatoryAndEnabler extends ULCAndEnabler implements IDefaults {

    /**
     * keys[0] labels the highlight color, keys[1] the mandatory style and keys[2] is the type
     * string.
     */
    private static String[] keys = { decode(""), decode(""), decode("") };

    // The keys are stored obfuscated and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Indices 3 and 8 share mask 31, since both leave 3 mod 5.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 54;
                break;
            case 1:
                mask = 86;
                break;
            case 2:
                mask = 88;
                break;
            case 3:
                mask = 31;
                break;
            default:
                mask = 121;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Defaults to 0, the same previous value that uploadStateUI passes for it.
     */
    private int mandatoryStyle = 0;

    private Color highLightColor = null;

    public Color getHighLightColor() {
        return highLightColor;
    }

    public int getMandatoryStyle() {
        return mandatoryStyle;
    }

    protected void uploadStateUI() {
        // The previous values 0 and null match the field defaults, and both settings are sent
        // before super.uploadStateUI.
        setStateUI(keys[1], 0, mandatoryStyle);
        setStateUI(keys[0], null, highLightColor);
        super.uploadStateUI();
    }

    public void setHighLightColor(Color c) {
        // The cast is needed because setStateUI does not return a Color-typed value for this
        // overload.
        this.highLightColor = (Color) setStateUI(keys[0], highLightColor, c);
    }

    public void setMandatoryStyle(int style) {
        this.mandatoryStyle = setStateUI(keys[1], mandatoryStyle, style);
    }

    protected String typeString() {
        return keys[2];
    }
    
    protected IDispatcher createDispatcher() {
        return new ULCMandatoryAndEnablerDispatcher();
    }

    protected class ULCMandatoryAndEnablerDispatcher extends ULCAndEnablerDispatcher {
    }
}
