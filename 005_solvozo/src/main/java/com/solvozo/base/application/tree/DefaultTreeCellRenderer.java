/*
 * Renders each tree cell by reconfiguring this one label on every call:
 * getTreeCellRendererComponent picks colors from the selection state, a font, an icon from the
 * leaf and expanded flags, the enabled flag, and a border from focus, then returns itself. The
 * public color and font setters record the caller's choices so unselected cells can reuse them.
 * The per-cell method calls the superclass setters directly so it does not overwrite those
 * choices. Colors the caller never set come from ClientContext lookups keyed by the static
 * colorKeys table.
 */
package com.solvozo.base.application.tree;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCTree;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.border.ULCLineBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

public class DefaultTreeCellRenderer extends com.solvozo.base.application.ULCLabel implements
        com.solvozo.base.application.tree.ITreeCellRenderer {

    private ULCIcon closedIcon;

    private ULCIcon leafIcon;

    private ULCIcon openIcon;

    protected ULCAbstractBorder fNoFocusBorder;

    protected ULCAbstractBorder fFocusBorder;

    /**
     * Caller-chosen colors and font; null means the render call falls back to a ClientContext
     * color or to the tree's own font.
     */
    private Color unselectedForeground = null;
    private Color unselectedBackground = null;
    private Font customFont = null;

    protected class DefaultTreeCellRendererDispatcher extends com.solvozo.base.application.ULCLabel.ULCLabelDispatcher {
        protected DefaultTreeCellRendererDispatcher(){
            super();
        }
    }

    public DefaultTreeCellRenderer() {
        super();
        closedIcon = null;
        leafIcon = null;
        openIcon = null;

        fNoFocusBorder = new ULCEmptyBorder(1, 1, 1, 1);
        fFocusBorder = new ULCLineBorder(ClientContext.getColor(colorKeys[0]));

        this.setOpaque(true);
    }

    /**
     * These overrides store the value as well as applying it, because each render call reassigns
     * the label's colors and font and would otherwise lose the caller's choice.
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        unselectedForeground = color;
    }

    public void setBackground(com.solvozo.base.application.util.Color color) {
        super.setBackground(color);
        unselectedBackground = color;
    }
    
    public void setFont(Font font) {
        super.setFont(font);
        customFont = font;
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

    public IRendererComponent getTreeCellRendererComponent(ULCTree tree,java.lang.Object value,
            boolean sel,boolean expanded,boolean leaf, boolean hasFocus) {

        // Selected cells always take the context colors at keys 4 and 3 and ignore caller-set
        // colors; super is called so these per-cell values are not saved as the unselected
        // defaults.
        if (sel) {
            super.setForeground(ClientContext.getColor(colorKeys[4]));
            super.setBackground(ClientContext.getColor(colorKeys[3]));
        } else {
            super.setForeground(unselectedForeground != null ?
                                unselectedForeground : ClientContext.getColor(colorKeys[2]));
                                
            super.setBackground(unselectedBackground != null ?
                                unselectedBackground : ClientContext.getColor(colorKeys[1]));
        }
        
        super.setFont(customFont != null ? customFont : tree.getFont());

        // Leaf is tested first, so a leaf gets leafIcon even when expanded is true; a null icon
        // field yields no icon.
        if (leaf) {
            setIcon(leafIcon);
        } else if (expanded) {
            setIcon(openIcon);
        } else {
            setIcon(closedIcon);
        }

        setEnabled(tree.isEnabled());
        setBorder((hasFocus) ? fFocusBorder : fNoFocusBorder);

        // The same instance comes back on every call, so the caller must use it before the next
        // call reconfigures it.
        return this;
    }
    protected IDispatcher createDispatcher() {
        return new DefaultTreeCellRendererDispatcher();
    }
    private static String [] colorKeys;
    static {
        String keys[] = new String[5];
        keys[0] = "".intern();
        keys[1] = "".intern();
        keys[2] = "".intern();
        keys[3] = "".intern();
        keys[4] = "".intern();
        colorKeys = (String[])keys;
    }
}
