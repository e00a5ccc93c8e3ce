/*
 * Describes a matte border: inset widths from the ULCEmptyBorder base plus either a fill color or
 * a tile icon, chosen by the constructor used. Fields are final; equals and hashCode combine the
 * inherited state with the color or icon, and uploadStateUI creates the client border from the
 * four insets followed by both fields.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;

/**
 * A border of given widths filled with a color or tiled with an icon.
 */
public class ULCMatteBorder extends ULCEmptyBorder {
    /**
     * The color constructors leave tileIcon null and the icon constructors leave matteColor null.
     */
    private final Color matteColor;
    private final ULCIcon tileIcon;

    public ULCMatteBorder(int top, int left, int bottom, int right, Color matteColor) {
        super(top, left, bottom, right);
        this.matteColor = matteColor;
        this.tileIcon = null;
    }

    public ULCMatteBorder(Insets borderInsets, Color matteColor) {
        // Insets are unpacked in top, left, bottom, right order to match the int constructors.
        this(borderInsets.getTop(), borderInsets.getLeft(), borderInsets.getBottom(), borderInsets.getRight(), matteColor);
    }

    public ULCMatteBorder(int top, int left, int bottom, int right, ULCIcon tileIcon) {
        super(top, left, bottom, right);
        this.matteColor = null;
        this.tileIcon = tileIcon;
    }

    public ULCMatteBorder(Insets borderInsets, ULCIcon tileIcon) {
        this(borderInsets.getTop(), borderInsets.getLeft(), borderInsets.getBottom(), borderInsets.getRight(), tileIcon);
    }

    public Color getMatteColor() {
        return matteColor;
    }

    public ULCIcon getTileIcon() {
        return tileIcon;
    }

    public boolean isBorderOpaque() {
        // A color border reports opaque; any border with a tile icon does not.
        return tileIcon == null;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast runs only after super.equals accepted obj.
        ULCMatteBorder other = (ULCMatteBorder) obj;
        return (matteColor == null ? other.matteColor == null : matteColor.equals(other.matteColor))
            && (tileIcon == null ? other.tileIcon == null : tileIcon.equals(other.tileIcon));
    }

    public int hashCode() {
        // Multiplies the inherited hash by 37 and adds the color's hash when present, otherwise
        // the icon's, otherwise 0.
        return 37 * super.hashCode() + (matteColor != null ? matteColor.hashCode() : tileIcon != null ? tileIcon.hashCode() : 0);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        Insets insets = getBorderInsets();
        // Order is top, left, bottom, right, color, icon; the unused one of the last two is sent
        // as null.
        createStateUI(new Object[] { Integer.valueOf(insets.getTop()), Integer.valueOf(insets.getLeft()),
            Integer.valueOf(insets.getBottom()), Integer.valueOf(insets.getRight()), matteColor, tileIcon });
    }

    protected String typeString() {
        return "com.solvozo.base.client.border.UIMatteBorder";
    }

    protected IDispatcher createDispatcher() {
        return new ULCMatteBorderDispatcher();
    }

    protected class ULCMatteBorderDispatcher extends ULCEmptyBorderDispatcher {
        protected ULCMatteBorderDispatcher() {
            super();
        }
    }
}
