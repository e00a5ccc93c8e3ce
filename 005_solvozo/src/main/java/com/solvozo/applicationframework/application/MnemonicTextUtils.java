/*
 * Strips '&' markers from a marked text and applies the plain text and mnemonic to a button or
 * label. Both setters parse through MnemonicText, then set the text, and set a mnemonic only when
 * one was found. For example, "Save &As" gives "Save As" with mnemonic 'A', and "a&&b" gives "a&b"
 * with no mnemonic.
 */
package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ULCAbstractButton;
import com.solvozo.base.application.ULCLabel;

/**
 * Sets a text with a mnemonic marker: "&amp;File" shows "File" with mnemonic F; "&amp;&amp;" stands for
 * a plain ampersand.
 */
public final class MnemonicTextUtils{

    private static final char MARKER = '&';

    private MnemonicTextUtils(){
    }

    public static void setMnemonicText(final ULCAbstractButton target, final String markedText){
        final MnemonicText mnemonicText = new MnemonicText(markedText);
        target.setText(mnemonicText.fText);
        // Buttons get the mnemonic upper-cased, so "&file" yields 'F'. Labels get the character as
        // written.
        if(mnemonicText.fMnemonic != 0) target.setMnemonic(Character.toUpperCase(mnemonicText.fMnemonic));
    }

    public static void setMnemonicText(final ULCLabel target, final String markedText){
        final MnemonicText mnemonicText = new MnemonicText(markedText);
        target.setText(mnemonicText.fText);
        if(mnemonicText.fMnemonic != 0) target.setDisplayedMnemonic(mnemonicText.fMnemonic);
    }

    /**
     * The text without its markers and the character after the first single marker (0 if none).
     */
    static final class MnemonicText{

        final String fText;
        final char fMnemonic;

        MnemonicText(final String markedText){
            // A null input gives null text and no mnemonic, so the setters still call
            // setText(null).
            if(markedText == null){
                fText = null;
                fMnemonic = 0;
                return;
            }
            final StringBuilder text = new StringBuilder(markedText.length());
            char mnemonic = 0;
            for(int i = 0; i < markedText.length(); i++){
                final char c = markedText.charAt(i);
                // A marker at the very end has no following character, so it is kept as text: "x&"
                // stays "x&".
                if(c == MARKER && i + 1 < markedText.length()){
                    final char next = markedText.charAt(++i);
                    // Only the first single marker sets the mnemonic. Later markers are dropped
                    // without effect, so "&File &Edit" gives "File Edit" with 'F'.
                    if(next != MARKER && mnemonic == 0) mnemonic = next;
                    text.append(next);
                }
                else{
                    text.append(c);
                }
            }
            fText = text.toString();
            fMnemonic = mnemonic;
        }
    }
}
