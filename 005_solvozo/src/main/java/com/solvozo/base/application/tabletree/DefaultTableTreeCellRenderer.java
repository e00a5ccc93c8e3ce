/*
 * Renders one table tree cell at a time by reconfiguring a single label: its colors, font,
 * opaqueness, border and icon are set from the tree's state and the cell's flags on each call.
 * Colors and font passed to the public setters are stored in fields and win over the tree's own
 * values for unselected cells. The render method writes through the super setters so that it never
 * overwrites those stored choices. Because the same instance serves every cell, each call resets
 * every property it relies on.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

@SuppressWarnings("serial")
public class DefaultTableTreeCellRenderer extends ULCLabel implements ITableTreeCellRenderer {
    /**
     * Border for cells without focus, created once in the constructor as a one-pixel empty border
     * on each side.
     */
    protected ULCAbstractBorder fNoFocusBorder;
    /**
     * Key looked up in ClientContext for the border of the focused cell.
     */
    private static String selectedBorderKey = unmask("");

    /**
     * The render call picks one of these per cell; any of them may be null and is passed to
     * setIcon as it is.
     */
    private ULCIcon closedIcon = null;
    private ULCIcon leafIcon = null;
    private ULCIcon openIcon = null;

    /**
     * Explicit colors and font from the public setters; null means the render call falls back to
     * the tree's value.
     */
    private Color foreground = null;
    private Color background = null;
    private Font font = null;

    /**
     * Opaqueness the caller asked for, kept apart from the label's own state, which the render
     * call changes per cell.
     */
    private boolean opaque;

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DefaultTableTreeCellRenderer() {
        super();
        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        setOpaque(true);
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // Record the request so that a later cell can restore it after an earlier cell turned
        // painting off.
        super.setOpaque(isOpaque);
        opaque = isOpaque;
    }

    public ULCIcon getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(ULCIcon icon) {
        closedIcon = icon;
    }

    public ULCIcon getLeafIcon() {
        return leafIcon;
    }

    public void setLeafIcon(ULCIcon icon) {
        leafIcon = icon;
    }

    public ULCIcon getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(ULCIcon icon) {
        openIcon = icon;
    }

    @Override
    public void setForeground(Color color) {
        // Only these public setters fill the fields; the render method calls super directly, so
        // the tree's colors are never stored here.
        super.setForeground(color);
        foreground = color;
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        background = color;
    }

    @Override
    public void setFont(Font theFont) {
        super.setFont(theFont);
        font = theFont;
    }

    public IRendererComponent getTableTreeCellRendererComponent(ULCTableTree tableTree, Object value, boolean isSelected,
            boolean hasFocus, boolean expanded, boolean leaf, Object row) {

        /* Cell Renderer Component Colors & Font */
        Color fComponentFg;
        Color fComponentBg;
        boolean opqaue;
        // Selected cells always take the tree's selection colors, even when explicit colors were
        // set.
        if (isSelected) {
            super.setForeground(tableTree.getSelectionForeground());
            super.setBackground(tableTree.getSelectionBackground());
        } else {
            fComponentFg = (foreground != null) ? foreground : tableTree.getForeground();
            super.setForeground(fComponentFg);

            fComponentBg = (background != null) ? background : tableTree.getBackground();
            super.setBackground(fComponentBg);
        }

        // An explicit font is used for every cell, selected or not; otherwise the tree's font is
        // used.
        super.setFont((font != null) ? font : tableTree.getFont());

        // No need to paint the cell when it looks like the opaque tree behind it
        fComponentBg = getBackground();
        opqaue = (fComponentBg != null && fComponentBg.equals(tableTree.getBackground()) && tableTree.isOpaque()) ? true
                : false;
        opqaue = (opqaue) ? false : opaque;
        super.setOpaque(opqaue);

        // A focused cell gets the border from ClientContext; every other cell gets the shared
        // empty border.
        setBorder((hasFocus) ? ClientContext.getBorder(selectedBorderKey) : fNoFocusBorder);

        /*  Cell Renderer Component Icon */
        if (leaf) {
            setIcon(leafIcon);
        } else if (expanded) {
            setIcon(openIcon);
        } else {
            setIcon(closedIcon);
        }

        // The shared instance is returned, so the caller must use it before asking for the next
        // cell.
        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableTreeCellRendererDispatcher();
    }

    protected class DefaultTableTreeCellRendererDispatcher extends ULCLabelDispatcher {
    }
}
