/*
 * Shows mandatory input by swapping a component's border for a lowered bevel border in the
 * highlight color. The original border is kept in the inherited property map under BORDER, keyed
 * by the UIComponent. mark stores whatever border swapBorderWith returns, so the next swap in the
 * other direction puts it back. The highlight border is cached and built lazily, and changing the
 * highlight color clears the cache.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Mandatory input border style.
 *
 */
public class UIMandatoryInputBorderStyle extends UIMandatoryInputStyle {
    /**
     * Property-map key under which the saved border is kept; it is set at the end of the static
     * block.
     */
    protected static final String BORDER;
    private static final String[] strings;
    /**
     * Built lazily by getHighLightBorder and cleared by setHighLightColor.
     */
    @Deprecated
    protected Border fHighLightBorder = null;
    static {
        String[] localStrings = new String[2];
        String[] localStrings2 = localStrings;
        String border = null;
        int localInt2 = 0;
        String localString = "";
        int localInt1 = 1;
        // The state starts at 1, so the first pass assigns BORDER, the second (state -1) fills
        // strings[0], and the third (state 0) fills strings[1] and publishes the array.
        do {
            int localInt3 = localInt1;
            char[] array = localString.toCharArray();
            int n = array.length;
            for (int i = 0; n > i; i++) {
                int localInt4 = i;
                char[] localChars = array;
                char tmp61_58 = localChars[localInt4];
                int tmp61_55 = 0;
                switch (i % 5) {
                case 0:
                    tmp61_55 = 51;
                    break;
                case 1:
                    tmp61_55 = 70;
                    break;
                case 2:
                    tmp61_55 = 69;
                    break;
                case 3:
                    tmp61_55 = 115;
                    break;
                default:
                    tmp61_55 = 48;
                }
                localChars[localInt4] = (char) (tmp61_58 ^ tmp61_55);
            }
            String localString2 = new String(array).intern();
            switch (localInt3) {
            case 0:
                localStrings2[localInt2] = localString2;
                strings = localStrings;
                break;
            case 1:
                border = localString2;
                localString = "";
                localInt1 = -1;
                continue;
            default:
                localStrings2[localInt2] = localString2;
                localStrings2 = localStrings;
                localInt2 = 1;
                localString = "";
                localInt1 = 0;
                continue;
            }
            break;
        } while (true);
        BORDER = border;

    }

    /**
     * Creates border style.
     */
    public UIMandatoryInputBorderStyle() {
        super();
    }

    protected Border getHighLightBorder() {
        // When UIComponent.guard is nonzero, the cached field is returned as it is and may be
        // null.
        int flag = UIComponent.guard;
        Border highLightBorder = this.fHighLightBorder;
        if (flag == 0) {
            if (highLightBorder == null) {
                // Type 1 is BevelBorder.LOWERED, and the highlight color is used for both the
                // outer highlight and the inner shadow.
                this.fHighLightBorder = new BevelBorder(1,
                    this.getHighLightColor(),
                    null,
                    null,
                    this.getHighLightColor());
            }

            highLightBorder = this.fHighLightBorder;
        }

        return highLightBorder;
    }

    /**
     * Initialization of the component .
     */
    @Override
    protected void initializeForComponent(UIComponent target) {
        // The border is read from getBasicComponentForBorder and saved before any marking.
        this.setPropertyValue(target, BORDER, target
                .getBasicComponentForBorder().getBorder());
    }

    @Override
    public void mark(boolean marked, UIComponent targetUIComponent) {
        int flag = UIComponent.guard;

        // The marked flag is stored under strings[1] and reads as false for a component that has
        // never been marked.
        boolean isMarked = this.getBooleanPropertyValue(targetUIComponent,
            strings[1]);
        // Highlight on, if marked and not already marked
        // Highlight off, if unmarked and not already unmarked
        if (flag == 0) {
            // Returning when nothing changes prevents a second swap in the same direction, which
            // would replace the saved border with the highlight border.
            if (isMarked == marked)
                return;
            isMarked = marked;
        }

        Border border;
        if (isMarked) {
            border = this.getHighLightBorder();
            if (flag != 0) {
                border = (Border) this.getPropertyValue(targetUIComponent,
                    BORDER);
            }
        } else {
            border = (Border) this.getPropertyValue(targetUIComponent,
                BORDER);
        }

        // the replaced border is kept so that it can be restored later
        border = this.swapBorderWith(targetUIComponent, border);
        // Example: a component starts with border L and BORDER = L. mark(true) sets the bevel and
        // stores L. mark(false) sets L again and stores the bevel, which is never used because the
        // next mark(true) takes a fresh highlight border.
        this.setPropertyValue(targetUIComponent, BORDER, border);
        this.setBooleanPropertyValue(targetUIComponent, strings[1], marked);
        targetUIComponent.getBasicComponent().repaint();
    }

    @Override
    protected void setHighLightColor(Color color) {
        super.setHighLightColor(color);
        // Components that are already marked keep the old bevel until they are unmarked and marked
        // again.
        this.fHighLightBorder = null;
    }

    /**
     * Swaps the current border of <code>component</code> with the given
     * <code>border</code> and returns the old border.
     */
    public Border swapBorderWith(UIComponent targetUIComponent, Border border) {
        // targetUIComponent must not be null; the message comes from strings[0].
        AssertUtilities
                .assertNotNull(targetUIComponent, strings[0]);
        Component component = targetUIComponent.getBasicComponent();
        Component target = component;
        if (UIComponent.guard == 0) {
            if (!(target instanceof JComponent)) {
                // When guard is 0, a component that is not a JComponent keeps its border, and mark
                // then stores null as the saved border.
                return null;
            }

            target = component;
        }
        JComponent jcomponent = (JComponent) target;
        Border oldBorder = jcomponent.getBorder();
        jcomponent.setBorder(border);
        return oldBorder;
    }
}
