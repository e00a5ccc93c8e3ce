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
 * DefaultTreeCellRenderer implement an {@link ITreeCellRenderer} interface.
 */

public class DefaultTreeCellRenderer extends ULCLabel implements ITreeCellRenderer
{

    private static String[] messages;

    static
    {
        messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    /**
     * Decodes an obfuscated message string.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** the icon used to represent non-leaf nodes that are not expanded. */
    private ULCIcon closedIcon = null;

    /** the icon used to represent leaf nodes. */
    private ULCIcon leafIcon = null;

    /** the icon used to represent non-leaf nodes that are expanded. */
    private ULCIcon openIcon = null;

    protected ULCAbstractBorder fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
    protected ULCAbstractBorder fFocusBorder = new ULCLineBorder(ClientContext.getColor(messages[0]));

    private Color savedForeground = null;
    private Color savedBackground = null;
    private Font savedFont = null;

    /**
     * Creates a DefaultTreeCellRenderer.
     */
    public DefaultTreeCellRenderer()
    {
        setOpaque(true);
    }

    /**
     * Sets the foreground color of this component if selected flag is not set. Otherwise the color is used for rendering
     * selection foreground.
     * 
     * @param fg
     */
    public void setForeground(Color fg)
    {
        super.setForeground(fg);
        savedForeground = fg;
    }

    /**
     * Sets the background color of this component if selected flag is not set. Otherwise the color is used for rendering
     * selection background.
     * 
     * @param bg
     */
    public void setBackground(Color bg)
    {
        super.setBackground(bg);
        savedBackground = bg;
    }

    /**
     * Sets the font of this component if selected flag is not set. Otherwise the font is used for rendering selection
     * font.
     * 
     * @param font
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        savedFont = font;
    }

    /**
     * Returns the icon used to represent non-leaf nodes that are not expanded.
     * 
     * @return the icon used to represent non-leaf nodes that are not expanded
     */
    public ULCIcon getClosedIcon()
    {
        return closedIcon;
    }

    /**
     * Sets the icon used to represent non-leaf nodes that are not expanded.
     * 
     */
    public void setClosedIcon(ULCIcon newIcon)
    {
        closedIcon = newIcon;
    }

    /**
     * Returns the icon used to represent leaf nodes.
     * 
     * @return the icon used to represent leaf nodes
     */
    public ULCIcon getLeafIcon()
    {
        return leafIcon;
    }

    /**
     * Sets the icon used to represent leaf nodes.
     * 
     */
    public void setLeafIcon(ULCIcon newIcon)
    {
        leafIcon = newIcon;
    }

    /**
     * Returns the icon used to represent non-leaf nodes that are expanded.
     * 
     * @return the icon used to represent non-leaf nodes that are expanded
     */
    public ULCIcon getOpenIcon()
    {
        return openIcon;
    }

    /**
     * Sets the icon used to represent non-leaf nodes that are expanded.
     * 
     * @param newIcon
     */
    public void setOpenIcon(ULCIcon newIcon)
    {
        openIcon = newIcon;
    }

    /**
     * Tree calls this method each time is asked to repaint a node. Configures this label for the given node state.
     * 
     * @param tree
     * @param value
     * @param selected
     * @param expanded
     * @param leaf
     * @param hasFocus
     * @return this renderer
     */
    public IRendererComponent getTreeCellRendererComponent(ULCTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, boolean hasFocus)
    {

        /* first apply the selection colors (if any) */
        if (selected)
        {
            super.setForeground(ClientContext.getColor(messages[4]));
            super.setBackground(ClientContext.getColor(messages[3]));
        }
        else
        {
            /*
             * take the saved fields, falling back to the default colors when none were set
             */
            super.setForeground((savedForeground != null) ? savedForeground : ClientContext
                .getColor(messages[2]));
            super.setBackground((savedBackground != null) ? savedBackground : ClientContext
                .getColor(messages[1]));

        }

        /* resolve font */
        Font tempFont = (savedFont != null) ? savedFont : tree.getFont();

        super.setFont(tempFont);

        /* icon */
        if (leaf)
        {
            setIcon(leafIcon);
        }
        else
        {
            if (expanded)
            {
                setIcon(openIcon);
            }
            else
            {
                setIcon(closedIcon);
            }
        }

        /* enabled/disabled */
        setEnabled(tree.isEnabled());

        /* focus border */
        setBorder(hasFocus ? fFocusBorder : fNoFocusBorder);

        return this;
    }

    protected IDispatcher createDispatcher()
    {
        return new DefaultTreeCellRendererDispatcher();
    }

    protected class DefaultTreeCellRendererDispatcher extends ULCLabelDispatcher
    {

        protected DefaultTreeCellRendererDispatcher()
        {
        }
    }
}
