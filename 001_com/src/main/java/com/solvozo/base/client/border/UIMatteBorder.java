/*
 * Creates a Swing matte border from six arguments: four Integer insets read through the inherited
 * getters, then a Color and a UIIcon. A colour wins over an icon when both are given. The icon is
 * tiled only when the colour is null, and with neither the border is painted black. Any other
 * argument count throws with a message built from this class's own format.
 */
package com.solvozo.base.client.border;

import com.solvozo.base.client.UIIcon;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.MatteBorder;

public class UIMatteBorder extends UIEmptyBorder {

    @Override
    protected Object createBasicObject(Object[] args) {
        if (args.length != 6)
            throw new IllegalArgumentException(String.format(formatMessage, args.length, 6));

        int top = getTop(args);
        int left = getLeft(args);
        int bottom = getBottom(args);
        int right = getRight(args);
        
        Color matteColor = getMatteColor(args);
        // Both extras are read before the branch, so a non-Color at index 4 or a non-UIIcon at
        // index 5 throws ClassCastException even when that value would not be used.
        ImageIcon tileIcon = getBasicTileIcon(args);
        if (matteColor != null) {
            return BorderFactory.createMatteBorder(top, left, bottom, right, matteColor);
        } else if (tileIcon != null) {
            return BorderFactory.createMatteBorder(top, left, bottom, right, tileIcon);
        } else {
            return BorderFactory.createMatteBorder(top, left, bottom, right, Color.black);
        }
    }
    
    private static final String formatMessage;
    
    // decodes the masked message format
    static {
        char key = '\0';
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch(i % 5) {
            case 0:
                key = ')';
                break;
            case 1:
                key = '%';
                break;
            case 2:
                key = 'w';
                break;
            case 3:
                key = 'M';
                break;
            default:
                key = '~';
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        formatMessage = (new String(chars)).intern();
    }

    public MatteBorder getBasicMatteBorder() {
        return (MatteBorder) getBasicBorder();
    }
    protected Color getMatteColor(Object[] args) {
        return (Color) args[4];
    }
    protected ImageIcon getBasicTileIcon(Object[] args) {
        UIIcon tileIcon = (UIIcon) args[5];
        // A null UIIcon maps to null, which sends creation to the colour or to the black fallback.
        return tileIcon != null ? tileIcon.getBasicIcon() : null;
    }
}
