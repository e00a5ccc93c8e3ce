/*
 * Creates a Swing empty border from four Integer insets in top, left, bottom, right order. Any
 * other argument count is rejected with a formatted message that gives the actual and the required
 * count. The inset getters are protected so that subclasses reading a longer array, such as the
 * matte border, reuse the same positions.
 */
package com.solvozo.base.client.border;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

public class UIEmptyBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {
        if (args.length != 4)
            throw new IllegalArgumentException(String.format(formatMessage, args.length, 4));

        int top = getTop(args);
        int left = getLeft(args);
        int bottom = getBottom(args);
        int right = getRight(args);
        // All-zero insets use the no-argument factory. For example, (0,0,0,0) takes the first
        // branch, while (0,2,0,0) builds a border with a left inset of 2.
        return !(top != 0 || left != 0 || bottom != 0 || right != 0) ? BorderFactory.createEmptyBorder() : BorderFactory.createEmptyBorder(top, left, bottom, right);
    }
    
    private static final String formatMessage;
    
    // decodes the masked message format
    static {
        char key = '\0';
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch(i % 5) {
            case 0:
                key = 'a';
                break;
            case 1:
                key = 'i';
                break;
            case 2:
                key = 'p';
                break;
            case 3:
                key = ',';
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        formatMessage = (new String(chars)).intern();
    }

    public EmptyBorder getBasicEmptyBorder() {
        return (EmptyBorder) getBasicBorder();
    }
    /**
     * Each getter unboxes its element, so a null entry throws NullPointerException and a
     * non-Integer throws ClassCastException.
     */
    protected int getTop(Object[] args) {
        return (Integer) args[0];
    }
    protected int getLeft(Object[] args) {
        return (Integer) args[1];
    }
    protected int getBottom(Object[] args) {
        return (Integer) args[2];
    }
    protected int getRight(Object[] args) {
        return (Integer) args[3];
    }
}
