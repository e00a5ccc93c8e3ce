/*
 * Serializable holder for a line's text and its position number. Equality and hash code use only
 * the text, so two Lines with equal text but different numbers are equal, and a HashSet keeps just
 * one of them. Because setText changes the hash code, a Line whose text changes while it sits in a
 * hash-based collection can no longer be found there. toString joins the number, strings[1] and
 * the text.
 */
package com.valnevo.common;

import java.io.Serializable;

public class Line implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private int number;
    private static final String[] strings = {xorToString("".toCharArray()), xorToString("".toCharArray())};

    public Line(int lineNumber, String text) {
        // equals and hashCode call methods on text, so text must stay non-null; setText does not
        // enforce this.
        assert text != null : strings[0];
        this.number = lineNumber;
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Line)) {
            return false;
        }
        Line line = (Line)o;
        // The number is ignored here on purpose of matching hashCode, which hashes only the text.
        return getText().equals(line.getText());
    }

    @Override
    public int hashCode() {
        return getText().hashCode();
    }

    @Override
    public String toString() {
        return getNumber() + strings[1] + getText();
    }

    private static String xorToString(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
