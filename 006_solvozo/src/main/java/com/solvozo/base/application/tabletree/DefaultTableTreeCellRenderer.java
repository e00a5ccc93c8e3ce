/*
 * A label that renders table-tree cells. On each render request it restyles itself and returns
 * itself. Selected cells take the table tree's selection colors. Unselected cells take the
 * renderer's own color overrides, or else the table tree's colors. It then picks a focus or plain
 * border and a leaf, open or closed icon. The public setters for foreground, background, font and
 * opacity apply the value and also record it as an override. The render method calls the
 * superclass setters directly, so rendering never overwrites those recorded overrides.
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

public class DefaultTableTreeCellRenderer extends ULCLabel implements ITableTreeCellRenderer
{
    /**
     * Border for cells without focus: an empty border one pixel wide on every side.
     */
    protected ULCAbstractBorder fNoFocusBorder;
    private ULCIcon closedIcon = null;
    private ULCIcon leafIcon = null;
    private ULCIcon openIcon = null;
    /**
     * The three fields below stay null until set, and null means "fall back to the table tree's
     * value" when rendering.
     */
    private Color foreground = null;
    private Color backgroundColor = null;
    private Font font = null;
    /**
     * Opacity the caller asked for, kept apart from the label's current opacity because rendering
     * may switch the label to transparent for one cell.
     */
    private boolean opaque;
    /**
     * Key passed to ClientContext.getBorder to fetch the border for focused cells.
     */
    private static String borderKey;

    static
    {
        // Resolved once when the class loads and shared by every renderer instance.
        borderKey = decode("");
    }

    // Strings are stored masked; each character is XOR-ed with a value cycling over five positions.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public DefaultTableTreeCellRenderer()
    {
        super();
        this.fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        // Goes through the overridden setter so the opaque field is recorded as well as applied.
        this.setOpaque(true);
    }

    @Override
    public void setOpaque(boolean opaque)
    {
        super.setOpaque(opaque);
        // The render method restores the label from this field, so it must be updated here and not
        // only on the superclass.
        this.opaque = opaque;
    }

    public ULCIcon getClosedIcon()
    {
        return this.closedIcon;
    }

    public void setClosedIcon(ULCIcon newIcon)
    {
        this.closedIcon = newIcon;
    }

    public ULCIcon getLeafIcon()
    {
        return this.leafIcon;
    }

    public void setLeafIcon(ULCIcon newIcon)
    {
        this.leafIcon = newIcon;
    }

    public ULCIcon getOpenIcon()
    {
        return this.openIcon;
    }

    public void setOpenIcon(ULCIcon newIcon)
    {
        this.openIcon = newIcon;
    }

    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        // A color stored here wins over the table tree's color, but only for unselected cells.
        this.foreground = color;
    }

    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        this.backgroundColor = color;
    }

    @Override
    public void setFont(Font newFont)
    {
        super.setFont(newFont);
        // The stored font applies to selected and unselected cells alike.
        this.font = newFont;
    }

    public IRendererComponent getTableTreeCellRendererComponent(ULCTableTree ULCTableTree, Object value, boolean isSelected, boolean hasFocus, boolean expanded, boolean leaf, Object userSuppliedData)
    {
        if (isSelected)
        {
            // Selection colors always come from the table tree; the renderer's overrides are
            // ignored while a cell is selected.
            super.setForeground(ULCTableTree.getSelectionForeground());
            super.setBackground(ULCTableTree.getSelectionBackground());
        }
        else
        {
            super.setForeground(this.foreground != null ? foreground : ULCTableTree.getForeground());
            super.setBackground(this.backgroundColor != null ? backgroundColor : ULCTableTree.getBackground());
        }
        super.setFont(this.font != null ? this.font : ULCTableTree.getFont());
        // Example: an unselected cell with no background override takes the tree's background, so
        // this test is true when the tree is opaque. The label is then made transparent and the
        // tree paints beneath it. In every other case the recorded opaque setting is restored.
        boolean opaqueFlag = this.getBackground() != null && this.getBackground().equals(ULCTableTree.getBackground()) && ULCTableTree.isOpaque();
        super.setOpaque(opaqueFlag ? false : opaque);

        setBorder(hasFocus ? ClientContext.getBorder(borderKey) : this.fNoFocusBorder);

        // Leaf status is tested first, so a leaf gets leafIcon even when expanded is true; a null
        // icon is passed through to setIcon.
        if (leaf)
            setIcon(leafIcon);
        else if (expanded)
            setIcon(openIcon);
        else
            setIcon(closedIcon);

        // The same instance is returned for every cell, so the state set here holds only until the
        // next call.
        return this;
    }

    @Override
    protected IDispatcher createDispatcher()
    {
        return new DefaultTableTreeCellRendererDispatcher();
    }

    protected class DefaultTableTreeCellRendererDispatcher extends ULCLabelDispatcher
    {

        protected DefaultTableTreeCellRendererDispatcher()
        {
            super();
        }
    }
}
