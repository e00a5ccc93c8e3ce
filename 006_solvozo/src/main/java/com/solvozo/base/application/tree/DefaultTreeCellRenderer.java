/*
 * A single label is reused to draw every tree cell: getTreeCellRendererComponent restyles it for
 * one node's state and returns itself. Colors and font passed to the overridden setters are
 * remembered in fields, so each render call can fall back to them for unselected cells, while
 * selected cells take both colors from the client context by key. The icon is picked from leaf,
 * open and closed by the node's flags, and the border switches between a line border and a
 * one-pixel empty border on focus.
 */
package com.solvozo.base.application.tree;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTree;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.border.ULCLineBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

public class DefaultTreeCellRenderer extends ULCLabel implements ITreeCellRenderer {
    protected ULCAbstractBorder fNoFocusBorder;
    protected ULCAbstractBorder fFocusBorder;

    private Color fgColor = null;
    private Color bgColor = null;
    private Font textFont = null;

    private ULCIcon closedIcon;
    private ULCIcon leafIcon;
    private ULCIcon openIcon;

    // Client color lookup keys, stored in encoded form
    private static final String[] COLOR_KEYS = {
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Rebuilds a key by XOR-ing each character with one of five fixed values, cycled by position
     * (index mod 5). The result is interned, so equal keys share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultTreeCellRenderer() {
        closedIcon = null;
        leafIcon = null;
        openIcon = null;

        // Unfocused cells get a one-pixel empty inset. The focus border color is looked up in the
        // client context only once, here at construction.
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        fFocusBorder = new ULCLineBorder(ClientContext.getColor(COLOR_KEYS[4]));

        setOpaque(true);
    }

    /**
     * The value is stored so later render calls can reapply it. The render method writes per-cell
     * colors through super.setForeground, which leaves this stored value untouched.
     */
    public void setForeground(Color fg) {
        super.setForeground(fg);
        fgColor = fg;
    }

    public void setBackground(Color bg) {
        super.setBackground(bg);
        bgColor = bg;
    }

    public void setFont(Font font) {
        super.setFont(font);
        textFont = font;
    }

    public ULCIcon getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(ULCIcon newIcon) {
        closedIcon = newIcon;
    }

    public ULCIcon getLeafIcon() {
        return leafIcon;
    }

    public void setLeafIcon(ULCIcon newIcon) {
        leafIcon = newIcon;
    }

    public ULCIcon getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(ULCIcon newIcon) {
        openIcon = newIcon;
    }

    public IRendererComponent getTreeCellRendererComponent(ULCTree tree, Object value, boolean selected, boolean expanded, boolean leaf, boolean hasFocus) {
        // Selected cells ignore any colors set through setForeground or setBackground.
        if (selected) {
            super.setForeground(ClientContext.getColor(COLOR_KEYS[3]));
            super.setBackground(ClientContext.getColor(COLOR_KEYS[1]));
        } else {
            super.setForeground(fgColor != null ? fgColor : ClientContext.getColor(COLOR_KEYS[0]));
            super.setBackground(bgColor != null ? bgColor : ClientContext.getColor(COLOR_KEYS[2]));
        }
        // With no font set, the tree's own font is used for the cell.
        super.setFont(textFont != null ? textFont : tree.getFont());

        // Leaf is checked first, so a leaf reported as expanded still gets leafIcon. The chosen
        // field may be null, because the constructor sets all three icons to null.
        if (leaf) {
            setIcon(leafIcon);
        } else if (expanded) {
            setIcon(openIcon);
        } else {
            setIcon(closedIcon);
        }

        setEnabled(tree.isEnabled());
        setBorder(hasFocus ? fFocusBorder : fNoFocusBorder);

        // The same instance comes back on every call, and each call overwrites the previous cell's
        // styling.
        return this;
    }

    protected IDispatcher createDispatcher() {
        return new DefaultTreeCellRendererDispatcher();
    }

    protected class DefaultTreeCellRendererDispatcher extends ULCLabelDispatcher {

        protected DefaultTreeCellRendererDispatcher() {
        }
    }
}
