/*
 * Renders tree cells with one label that is reconfigured on each call to
 * getTreeCellRendererComponent and returned as the cell component. Explicit foreground, background
 * and font set through the overridden setters are recorded in fields. The render method applies
 * its colours through the super setters, so selection colours never overwrite those recorded
 * values. Unset colours fall back to ClientContext lookups and an unset font to the tree's font.
 * The icon comes from the leaf, open or closed field, and the border switches between an empty
 * border and a line border on focus.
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

/**
 * A default class used as a renderer for tree nodes.
 * 
 * 
 * See also:
 * 
 *          <ul>
 *          <li>{@link AbstractULCComponent}</li>
 *          <li>{@link ITreeCellRenderer}</li>
 *          </ul>
 */
public class DefaultTreeCellRenderer extends ULCLabel implements ITreeCellRenderer {

    // Color keys are stored masked and unmasked once when the class is loaded.
    private static final String[] COLOR_KEYS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Same positional XOR scheme as the other tree classes, with its own five-key cycle; runs once
     * while COLOR_KEYS is initialised.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Null in these three means no override, so the render method falls back to ClientContext
     * colours or the tree's font.
     */
    private Color foreground = null;
    private Color background = null;
    private Font font = null;

    private ULCIcon closedIcon = null;
    private ULCIcon leafIcon = null;
    private ULCIcon openIcon = null;

    protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
    /**
     * The colour is fetched from ClientContext once, when each renderer is constructed, and kept
     * by the border.
     */
    protected ULCAbstractBorder fFocusBorder = new ULCLineBorder(ClientContext.getColor(COLOR_KEYS[0]));

    public DefaultTreeCellRenderer() {
        super();

        // Opaque so that the background chosen for each cell is painted.
        setOpaque(true);
    }

    @Override
    public void setForeground(Color foreground) {
        // Recorded so unselected cells get this colour back after a selected cell has set the
        // selection colours through super.
        super.setForeground(foreground);
        this.foreground = foreground;
    }

    @Override
    public void setBackground(Color background) {
        super.setBackground(background);
        this.background = background;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        this.font = font;

    }

    public ULCIcon getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(ULCIcon icon) {
        this.closedIcon = icon;
    }

    public ULCIcon getLeafIcon() {
        return this.leafIcon;
    }

    public void setLeafIcon(ULCIcon newLeafIcon) {
        this.leafIcon = newLeafIcon;
    }

    public ULCIcon getOpenIcon() {
        return this.openIcon;
    }

    public void setOpenIcon(ULCIcon newOpenIcon) {
        this.openIcon = newOpenIcon;
    }

    /**
     * Mutates and returns this same instance, so its state reflects only the latest call; tree
     * must be non-null because its font and enabled state are read.
     */
    public IRendererComponent getTreeCellRendererComponent(ULCTree tree, Object value, boolean selected,
                                                           boolean expanded, boolean leaf, boolean hasFocus) {

        if (selected) {
            // Calling super bypasses the overrides, leaving the recorded foreground and background
            // untouched.
            super.setForeground(ClientContext.getColor(COLOR_KEYS[3]));
            super.setBackground(ClientContext.getColor(COLOR_KEYS[2]));
        } else {
            super.setForeground(foreground != null ? foreground : ClientContext.getColor(COLOR_KEYS[1]));
            super.setBackground(background != null ? background : ClientContext.getColor(COLOR_KEYS[4]));
        }
        // A font set on the renderer wins over the tree's font.
        super.setFont(font != null ? font : tree.getFont());

        // Leaf is checked before expanded, so a leaf uses leafIcon even when expanded is true; a
        // null icon field is passed on as null.
        if (leaf) {
            this.setIcon(leafIcon);
        } else if (expanded) {
            this.setIcon(openIcon);
        } else {
            this.setIcon(closedIcon);
        }

        setEnabled(tree.isEnabled());
        // Focus alone picks the border, independent of selection.
        setBorder((hasFocus) ? fFocusBorder : fNoFocusBorder);
        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTreeCellRendererDispatcher();
    }

    /**
     * Adds nothing to the label dispatcher; createDispatcher returns it so subclasses can extend
     * it.
     */
    protected class DefaultTreeCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {

    }
}
