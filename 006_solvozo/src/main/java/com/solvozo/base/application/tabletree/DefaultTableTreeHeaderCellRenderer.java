/*
 * A label that renders table-tree header cells. For foreground, background and font, each render
 * call uses the renderer's own override if set, or else the value from the table tree's header
 * component. When neither exists it leaves the label's current value in place.
 */
package com.solvozo.base.application.tabletree;

import com.solvozo.base.application.IRendererComponent;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

public class DefaultTableTreeHeaderCellRenderer extends ULCLabel implements ITableTreeCellRenderer {

    /**
     * These fields stay null until their setters run, and null defers to the header component.
     */
    private Color foreground = null;
    private Color background = null;
    private Font font = null;

    public DefaultTableTreeHeaderCellRenderer() {
        super();
        // center alignment, text left of the icon
        this.setHorizontalAlignment(0);
        this.setHorizontalTextPosition(2);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        this.foreground = color;
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        this.background = color;
    }

    @Override
    public void setFont(Font newFont) {
        super.setFont(newFont);
        this.font = newFont;
    }

    /**
     * Only the table tree is read. The value, selection, focus and tree-state arguments are
     * ignored, and no text is set here.
     */
    public IRendererComponent getTableTreeCellRendererComponent(ULCTableTree ULCTableTree, Object value, boolean isSelected, boolean hasFocus, boolean expanded, boolean leaf, Object row) {
        ULCComponent header = ULCTableTree.getTableTreeHeader();
        // Precedence is override, then header, then null. For example, with no override and no
        // header, this gives null, and the label keeps the foreground it last had.
        Color headerForeground = foreground != null ? foreground : header != null ? header.getForeground() : null;
        Color headerBackground = background != null ? background : header != null ? header.getBackground() : null;
        Font headerFont = font != null ? font : header != null ? header.getFont() : null;

        // The null checks stop a missing override and a missing header from clearing what the
        // label already shows.
        if (headerForeground != null)
        	super.setForeground(headerForeground);
        if (headerBackground != null)
	        super.setBackground(headerBackground);
        if (headerFont != null)
	        super.setFont(headerFont);
        return this;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new DefaultTableTreeHeaderCellRendererDispatcher();
    }

    protected class DefaultTableTreeHeaderCellRendererDispatcher extends ULCLabel.ULCLabelDispatcher {

        protected DefaultTableTreeHeaderCellRendererDispatcher() {
            super();
        }
    }
}
