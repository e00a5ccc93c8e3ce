/*
 * Describes a titled border: a title with justification, position, font and color, drawn around an
 * optional inner border. The constructors all funnel into the six-argument one, which rejects
 * codes outside the defined ranges and stores every field as final, so an instance never changes
 * after construction. equals and hashCode use all six fields, and uploadStateUI creates the client
 * border from them in constructor order.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.IDispatcher;

/**
 * A border with a title at a given position and justification, around another border.
 */
public class ULCTitledBorder extends ULCAbstractBorder {
    /**
     * Position codes run from 0 to 6 without gaps; the constructor checks them as a range, so a
     * new code outside 0 to 6 would be rejected.
     */
    public static final int DEFAULT_POSITION = 0;
    public static final int ABOVE_TOP = 1;
    public static final int TOP = 2;
    public static final int BELOW_TOP = 3;
    public static final int ABOVE_BOTTOM = 4;
    public static final int BOTTOM = 5;
    public static final int BELOW_BOTTOM = 6;

    /**
     * Justification codes run from 0 to 5 and are range-checked the same way.
     */
    public static final int DEFAULT_JUSTIFICATION = 0;
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;
    public static final int LEADING = 4;
    public static final int TRAILING = 5;

    private final ULCAbstractBorder border;
    private final String title;
    private final int titleJustification;
    private final int titlePosition;
    private final Font titleFont;
    private final Color titleColor;

    public ULCTitledBorder(String title) {
        // A title alone gets a null inner border and default placement.
        this(null, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null);
    }

    public ULCTitledBorder(ULCAbstractBorder border) {
        // A border alone gets an empty title rather than null.
        this(border, "", DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null);
    }

    public ULCTitledBorder(ULCAbstractBorder border, String title) {
        this(border, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null);
    }

    public ULCTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition) {
        this(border, title, titleJustification, titlePosition, null, null);
    }

    public ULCTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition, Font titleFont) {
        this(border, title, titleJustification, titlePosition, titleFont, null);
    }

    public ULCTitledBorder(ULCAbstractBorder border, String title, int titleJustification, int titlePosition, Font titleFont,
        Color titleColor) {
        // For example 5 (TRAILING) passes while 6 or any negative code throws.
        if (titleJustification < DEFAULT_JUSTIFICATION || titleJustification > TRAILING) {
            throw new IllegalArgumentException(titleJustification + " is not a valid title justification.");
        }
        // Position 6 (BELOW_BOTTOM) passes and 7 throws.
        if (titlePosition < DEFAULT_POSITION || titlePosition > BELOW_BOTTOM) {
            throw new IllegalArgumentException(titlePosition + " is not a valid title position.");
        }
        this.border = border;
        this.title = title;
        this.titleJustification = titleJustification;
        this.titlePosition = titlePosition;
        this.titleFont = titleFont;
        this.titleColor = titleColor;
    }

    public ULCAbstractBorder getBorder() {
        return border;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleJustification() {
        return titleJustification;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public Color getTitleColor() {
        return titleColor;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison means a subclass instance never equals a ULCTitledBorder, even
        // with the same fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ULCTitledBorder other = (ULCTitledBorder) obj;
        // The object fields go through the inherited two-argument equals.
        return titleJustification == other.titleJustification && titlePosition == other.titlePosition
            && equals(border, other.border) && equals(title, other.title) && equals(titleFont, other.titleFont)
            && equals(titleColor, other.titleColor);
    }

    public int hashCode() {
        // Seeds with 17 and folds in each field with factor 37, null fields counting as 0,
        // covering the same fields equals compares.
        int hashcode = 17;
        hashcode = 37 * hashcode + (border == null ? 0 : border.hashCode());
        hashcode = 37 * hashcode + (title == null ? 0 : title.hashCode());
        hashcode = 37 * hashcode + titleJustification;
        hashcode = 37 * hashcode + titlePosition;
        hashcode = 37 * hashcode + (titleFont == null ? 0 : titleFont.hashCode());
        hashcode = 37 * hashcode + (titleColor == null ? 0 : titleColor.hashCode());
        return hashcode;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Order is border, title, justification, position, font, color.
        createStateUI(new Object[] { border, title, Integer.valueOf(titleJustification), Integer.valueOf(titlePosition),
            titleFont, titleColor });
    }

    protected String typeString() {
        return "com.solvozo.base.client.border.UITitledBorder";
    }

    protected IDispatcher createDispatcher() {
        return new ULCTitledBorderDispatcher();
    }

    protected class ULCTitledBorderDispatcher extends ULCAbstractBorderDispatcher {
        protected ULCTitledBorderDispatcher() {
            super();
        }
    }
}
