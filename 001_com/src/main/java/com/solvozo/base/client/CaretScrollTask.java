/*
 * Scrolls a text component so that a given document offset is visible. It reads the component
 * through outer.this$0 and the offset through outer.val$position, converts the offset to a view
 * rectangle and asks the component to scroll that rectangle into view.
 */
package com.solvozo.base.client;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;

class CaretScrollTask implements Runnable {
    private final UITextComponent$2 outer;

    CaretScrollTask(final UITextComponent$2 enclosing) {
        this.outer = enclosing;
    }

    public void run() {
        try {
            Rectangle r = outer.this$0.getBasicTextComponent()
                    .modelToView(outer.val$position);
            // When no rectangle is returned, nothing is scrolled.
            if (r != null) {
                outer.this$0.getBasicTextComponent().scrollRectToVisible(r);
            }

        } catch (BadLocationException e) {
            // An offset outside the document raises BadLocationException, which is rethrown with
            // its cause; run cannot declare checked exceptions, so the wrapper must be unchecked.
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(decryptedText, e);
        }
    }

    /**
     * Message for the exception above, built by the static initializer that follows.
     */
    private static String decryptedText;

    static {
        char[] text = "".toCharArray();
        char key1 = 0x0;
        // Each character is XORed with a key chosen by its index modulo 5.
        for (int i = 0, len = text.length; i < len; i++) {
            switch (i % 5) {
                case 0 : {
                    key1 = 'Y';
                    break;
                }
                case 1 : {
                    key1 = '[';
                    break;
                }
                case 2 : {
                    key1 = '=';
                    break;
                }
                case 3 : {
                    key1 = 'a';
                    break;
                }
                default : {
                    key1 = 19;
                    break;
                }
            }
            text[i] = (char) (text[i] ^ key1);
        }
        decryptedText = new String(text).intern();
    }

}
