/*
 * Filters typed text for a string field. Each edit first has its case changed by convertInput
 * according to mode and is then held to maxLength, which counts the changed part as well. A
 * maxLength of -1 turns the limit off. When ignoreLongStringCompletely is set, an edit that would
 * exceed the limit is rejected outright rather than truncated.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.StringUtilities;

import javax.swing.text.AttributeSet;

public class UIStringDataType extends UIDataType {
    private static final String INVALID_MODE_MESSAGE = decode("");

    /**
     * Selects convertInput's case handling: 0 unchanged, 1 upper, 2 lower, 3 and 4 via
     * StringUtilities; any other value throws IllegalStateException on the next edit.
     */
    private int mode = 0;
    private int maxLength = -1;
    private boolean ignoreLongStringCompletely;

    // Strings are stored XOR-encoded with a five-step key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIgnoreLongStringCompeletely(boolean ignoreLongStringCompletely) {
        this.ignoreLongStringCompletely = ignoreLongStringCompletely;
    }

    public boolean getIgnoreLongStringCompeletely() {
        return this.ignoreLongStringCompletely;
    }

    @Override
    public String filterInput(int cursorPosition, String currentValue, String changedPart, AttributeSet attributeSet) {
        // A null text is treated as empty so that conversion and length checks still run.
        if (currentValue == null) {
            currentValue = "";
        }
        String str = this.convertInput(currentValue);

        int maxLen = this.getMaxLength();
        if (maxLen == -1) {
            return str;
        }

        // Werte länger als maxLen zurückweisen
        if (this.getIgnoreLongStringCompeletely()) {
            // For example, with maxLength 10, eight converted characters and a changed part of 3,
            // the total of 11 exceeds 10 and the edit is refused with null.
            if (((str.length()) + changedPart.length()) > this.getMaxLength()) {
                return null;
            }
        }

        // Wert auf die angegebene Maximallänge kürzen
        maxLen = Math.max(0, Math.min((str.length()), this.getMaxLength() - (changedPart.length())));
        return str.substring(0, maxLen);
    }

    protected String convertInput(String str) {
        // Reads the mode through its getter, so a subclass can override the mode choice.
        switch (this.getMode()) {
        case 0:
            return str;
        case 1:
            return str.toUpperCase();
        case 2:
            return str.toLowerCase();
        case 3:
            return StringUtilities.toUpperCaseByCharacter(str);
        case 4:
            return StringUtilities.toLowerCaseByCharacter(str);
        default:
            throw new IllegalStateException(INVALID_MODE_MESSAGE + this.getMode());
        }
    }
}
