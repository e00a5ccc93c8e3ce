package com.solvozo.base.application.border;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

/**
 * A border that creates a 3D bevel around its {@link ULCComponent ULCComponents}. ULCBevelBorders can be raised or lowered and can have four different colors associated with them, two for highlighting the outside and inside edges of the bevel and two for shadowing.
 */

public class ULCBevelBorder extends ULCAbstractBorder {

    private int bevelType;
    private Color highlightOuter, highlightInner, shadowOuter, shadowInner;

    /**
     * Display the border so the border is raised. The highlighting and shadow displayed for an object with this type of border will give the impression that the surface of the border is higher than the surrounding area.
     */
    public static final int RAISED = 0;

    /**
     * Display the border as lowered. The highlighting and shadow displayed for an object with this type of border will give the impression that the surface of the border is lower than the surrounding area.
     */
    public static final int LOWERED = 1;

    /**
     * Creates a ULCBevelBorder with the specified bevelType whose colors will be derived from the {@link ULCComponent ULCComponent's} background color.
     * 
     * @param bevelType to allow RAISED or LOWERED.
     */
    public ULCBevelBorder(int bevelType) {
        this(bevelType, null, null, null, null);
    }

    /**
     * Creates a bevel border with the specified type, highlight and shadow colors.
     * 
     * @param bevelType to allow RAISED or LOWERED.
     * @param highlight the color to be used for the bevel's highlight.
     * @param shadow the color to be used for the bevel's shadow.
     */
    public ULCBevelBorder(int bevelType, Color highlight, Color shadow) {
        this(bevelType, highlight.brighter(), highlight, shadow, shadow.brighter());
    }

    /**
     * Create a bevel border specifying the type and the colors for the four sides of the bevel.
     * 
     * @param bevelType to allow RAISED or LOWERED.
     * @param highlightOuter the color to be used for the bevel's outer highlight area.
     * @param highlightInner the color to be used for the bevel's inner highlight area.
     * @param shadowOuter the color to be used for the bevel's outer shadow areas.
     * @param shadowInner the color to be used for the bevel's inner shadow area.
     */
    public ULCBevelBorder(int bevelType, Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
        this.bevelType = bevelType;
        this.highlightOuter = highlightOuter;
        this.highlightInner = highlightInner;
        this.shadowOuter = shadowOuter;
        this.shadowInner = shadowInner;
    }

    /**
     * Returns the insets of this border, which are 2 pixels on each side.
     * 
     * @param comp the component for which this border insets value applies.
     */
    public Insets getBorderInsets(ULCComponent comp) {
        return new Insets(2, 2, 2, 2);
    }

    /**
     * Return if the border is opaque.
     * 
     * @return always true because this border is opaque.
     */
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * Return the color of the bevel's outer highlight when rendering. If ULCBevelBorder was created without specifying a highlight outer color, this will return a brightened version of the ULCComponent's background color.
     * 
     * @return the outer highlight color of the bevel
     */
    public Color getHighlightOuterColor(ULCComponent c) {
        Color highlight = getHighlightOuterColor();
        if (!ULCAbstractBorder.x) {
            if (highlight != null) {
                return highlight;
            }
            highlight = c.getBackground();
        }
        return highlight.brighter();
    }

    /**
     * Return the color of the bevel's inner highlight when rendering. If ULCBevelBorder was created without specifying a highlight inner color, this will return a brightened version of the ULCComponent's background color.
     * 
     * @return the inner highlight color of the bevel
     */
    public Color getHighlightInnerColor(ULCComponent c) {
        Color highlight = getHighlightInnerColor();
        if (!ULCAbstractBorder.x) {
            if (highlight != null) {
                return highlight;
            }
            highlight = c.getBackground();
        }
        return highlight.brighter();
    }

    /**
     * Return the color of the bevel's inner shadow when rendering. If ULCBevelBorder was created without specifying a shadow inner color, this will return a darkened version of the ULCComponent's background color.
     * 
     * @return the inner shadow color of the bevel
     */
    public Color getShadowInnerColor(ULCComponent c) {
        Color shadow = getShadowInnerColor();
        if (!ULCAbstractBorder.x) {
            if (shadow != null) {
                return shadow;
            }
            shadow = c.getBackground();
        }
        return shadow.darker();
    }

    /**
     * Return the color of the bevel's outer shadow when rendering. If ULCBevelBorder was created without specifying a shadow outer color, this will return a darkened version of the ULCComponent's background color.
     * 
     * @return the outer shadow color of the bevel
     */
    public Color getShadowOuterColor(ULCComponent c) {
        Color shadow = getShadowOuterColor();
        if (!ULCAbstractBorder.x) {
            if (shadow != null) {
                return shadow;
            }
            shadow = c.getBackground().darker();
        }
        return shadow.darker();
    }

    /**
     * Return the outer highlight color of the bevel. This method may return <code>null</code> and it is meant for implementors of custom border classes. Use <code>getHighlightOuterColor(ULCComponent)</code> to get the display color of the bevel's highlight.
     * 
     * @return the color specified for the bevel's outer highlight or <code>null</code>
     * @see #getHighlightOuterColor(ULCComponent)
     */
    public Color getHighlightOuterColor() {
        return this.highlightOuter;
    }

    /**
     * Return the inner highlight color of the bevel. This method may return <code>null</code> and it is meant for implementors of custom border classes. Use <code>getHighlightInnerColor(ULCComponent)</code> to get the display color of the bevel's highlight.
     * 
     * @return the color specified for the bevel's inner highlight or <code>null</code>
     * @see #getHighlightInnerColor(ULCComponent)
     */
    public Color getHighlightInnerColor() {
        return this.highlightInner;
    }

    /**
     * Return the inner shadow color of the bevel. This method may return <code>null</code> and it is meant for implementors of custom border classes. Use <code>getShadowInnerColor(ULCComponent)</code> to get the display color of the bevel's shadow.
     * 
     * @return the color specified for the bevel's inner shadow or <code>null</code>
     * @see #getShadowInnerColor(ULCComponent)
     */
    public Color getShadowInnerColor() {
        return this.shadowInner;
    }

    /**
     * Return the outer shadow color of the bevel. This method may return <code>null</code> and it is meant for implementors of custom border classes. Use <code>getShadowOuterColor(ULCComponent)</code> to get the display color of the bevel's shadow.
     * 
     * @return the color specified for the bevel's outer shadow or <code>null</code>
     */
    public Color getShadowOuterColor() {
        return this.shadowOuter;
    }

    /**
     * Return the bevel type of the border.
     * 
     * @return the bevel type specified at construction
     */
    public int getBevelType() {
        return this.bevelType;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[] { bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner });
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        saveState(state, strings[2], bevelType, -1);
        saveState(state, strings[1], highlightOuter, null);
        saveState(state, strings[5], highlightInner, null);
        saveState(state, strings[4], shadowOuter, null);
        saveState(state, strings[3], shadowInner, null);
    }

    protected String typeString() {
        return strings[0];
    }

    protected IDispatcher createDispatcher() {
        return new ULCBevelBorderDispatcher();
    }

    protected class ULCBevelBorderDispatcher extends ULCAbstractBorderDispatcher {
        protected ULCBevelBorderDispatcher() {
            super();
        }
    }

    private static String[] strings;
    static {
        String[] temp = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        strings = temp;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(String s) {
        char[] t = s.toCharArray();

        int n1 = t.length;
        for(int i = 0; n1 > i;) {
         char c = t[i];
         int n;
                switch (i % 5) {
                case 0:
                    n = 72;
                    break;
                case 1:
                    n = 99;
                    break;
                case 2:
                    n = 93;
                    break;
                case 3:
                    n = 96;
                    break;
                default:
                    n = 53;
                    break;
                }
         t[i] = (char) (c ^ n);
         i++;
         }
         return new String(t).intern();
    }

}
