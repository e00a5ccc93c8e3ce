/*
 * Keeps the mandatory-input marking of UIComponent enabling sources in step with whether each
 * source is enabling and enabled. Drawing is delegated to a UIMandatoryInputStyle, which by
 * default changes the background color. add saves the component's look in the style and registers
 * one shared property listener, and each property change reruns markNeedsMoreInput over every
 * source. Changes to style, colors or the disabled-highlight flag first unmark all sources and
 * then mark them again.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.IEnablingSource;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * Mandatory user interface enabler.
 *
 */
public class UIMandatoryAndEnabler extends UIAndEnabler {
    private UIMandatoryInputStyle mandatoryStyle = new UIMandatoryInputBackgroundColorStyle();
    /**
     * When false, a disabled component is always unmarked. When true, a disabled component is
     * marked like an enabled one whenever it is not enabling.
     */
    private boolean highlightWhenDisabled = false;
    /**
     * One listener instance is shared by all sources, so remove can detach exactly the object that
     * add attached.
     */
    private PropertyChangeListener propertyListener = new MandatoryPropertyListener();
    /**
     * Index 0 is the property name the listener is registered for, and index 1 is the assertion
     * message used in setMandatoryStyle.
     */
    private static final String[] strings;
    static {
        String[] localStrings = new String[2];
        String[] localStrings2 = localStrings;
        int localInt2 = 0;
        String localString = "";
        int localInt1 = -1;
        // The loop runs twice: the first pass (state -1) fills slot 0, and the second (state 0)
        // fills slot 1 and then publishes the array.
        do {
            int localInt3 = localInt1;
            char[] array = localString.toCharArray();
            int n = array.length;
            for (int i = 0; n > i; i++) {
                int localInt4 = i;
                char[] localChars = array;
                char tmp78_75 = localChars[localInt4];
                int tmp78_72 = 0;
                // Each character is XOR-ed with a key that repeats every five positions.
                switch (i % 5) {
                case 0:
                    tmp78_72 = 74;
                    break;
                case 1:
                    tmp78_72 = 17;
                    break;
                case 2:
                    tmp78_72 = 36;
                    break;
                case 3:
                    tmp78_72 = 41;
                    break;
                default:
                    tmp78_72 = 105;
                }
                localChars[localInt4] = (char) (tmp78_75 ^ tmp78_72);
            }
            String localString2 = new String(array).intern();
            switch (localInt3) {
            case 0:
                localStrings2[localInt2] = localString2;
                strings = localStrings;
                break;
            default:
                localStrings2[localInt2] = localString2;
                localStrings2 = localStrings;
                localInt2 = 1;
                localString = "";
                localInt1 = 0;
                if (true) {
                    continue;
                }
            }
            break;
        } while (true);

    }
    /**
     * Returns the mandatory input style.
     */
    protected UIMandatoryInputStyle getMandatoryStyle() {
        return this.mandatoryStyle;
    }

    /**
     * Sets the mandatory input style.
     *
     * @param style the mandatory input style
     */
    protected void setMandatoryStyle(UIMandatoryInputStyle style) {
        AssertUtilities.assertNotNull(style, strings[1]);
        UIMandatoryInputStyle oldStyle = this.mandatoryStyle;
        // The new style takes over the old style's highlight color, which getHighLightColor sets
        // to yellow if none was set, so changing the style type keeps a custom color.
        style.setHighLightColor(oldStyle.getHighLightColor());
        this.mandatoryStyle = style;
        // The field is replaced before unmarking, so the old style clears its own marks and the
        // markNeedsMoreInput inside unmarkComponents redraws them with the new style.
        unmarkComponents(oldStyle);
    }

    /**
     * Sets the mandatory input style.
     *
     * @param type mandatory input style type. Possible values:
     * <ul>
     * <li>0: background color style</li>
     * <li>1: border style</li>
     * </ul>
     */
    public void setMandatoryStyle(int type) {
        // forType throws IllegalArgumentException for any type other than 0 or 1.
        setMandatoryStyle(UIMandatoryInputStyle.forType(type));
    }

    public void setHighLightColor(Color color) {
        this.getMandatoryStyle().setHighLightColor(color);
        // The style's mark returns early when the state is unchanged, so without unmarking first,
        // components that are already marked would keep the old color.
        unmarkComponents(this.getMandatoryStyle());
    }

    public void setDefaultColor(Color color) {
        this.getMandatoryStyle().setDefaultColor(color);
        unmarkComponents(this.getMandatoryStyle());
    }

    /**
     * Sets whether highlight should be applied when disabled.
     */
    public void setShowHighLightColorWhenDisabled(boolean highlightWhenDisabled) {
        this.highlightWhenDisabled = highlightWhenDisabled;
        // Unmarking and marking again applies the new rule to disabled components right away.
        unmarkComponents(this.getMandatoryStyle());
    }

    /**
     * Adds new enabling source.<br />
     * The source is marked in an appropriate color if it is enabled.
     *
     * @param source new enabling source
     */
    @Override
    protected void add(IEnablingSource source) {
        // When UIComponent.guard is nonzero, nothing is added, not even through super.add.
        if (UIComponent.guard == 0) {
            if (source instanceof UIComponent) {
                UIComponent target = (UIComponent) source;
                // The component's original look is saved before any marking, so mark(false) can
                // restore it later.
                this.getMandatoryStyle().initializeForComponent(target);
                markNeedsMoreInput();
                target.getBasicComponent()
                        .addPropertyChangeListener(strings[0],
                                propertyListener);
            }

            super.add(source);
        }
    }

    /**
     * Removes the given enabling source.<br />
     * A marked enabling source is unmarked.
     *
     * @param source enabling source
     */
    @Override
    protected void remove(IEnablingSource source) {
        // When UIComponent.guard is nonzero, nothing is removed.
        if (UIComponent.guard == 0) {
            if (source instanceof UIComponent) {
                UIComponent target = (UIComponent) source;
                // Unmarking before detaching restores the component's original look.
                this.getMandatoryStyle().mark(false, target);
                target.getBasicComponent().removePropertyChangeListener(
                        strings[0], propertyListener);
            }

            super.remove(source);
        }
    }

    /**
     * Marks the enabling sources in an appropriate color if the enabling
     * sources are enabled.
     */
    public void markNeedsMoreInput() {
        int flag = UIComponent.guard;
        Iterator iterator = this.getEnablingSources().iterator();
        // the first element is fetched without a hasNext() check unless the guard is 0
        boolean checkNext = flag == 0;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            IEnablingSource enablingSource = (IEnablingSource) iterator
                    .next();

            if (enablingSource instanceof UIComponent) {
                // Example with guard 0 and the flag false: an enabled, non-enabling component gets
                // mark(true); an enabled, enabling one gets mark(false); a disabled one always
                // gets mark(false).
                if (flag == 0 && !this.highlightWhenDisabled) {
                    if (((UIComponent) enablingSource).isEnabled()) {
                        this.getMandatoryStyle().mark(
                                !enablingSource.isEnabling(),
                                (UIComponent) enablingSource);
                        continue;
                    }

                    this.getMandatoryStyle().mark(false,
                            (UIComponent) enablingSource);
                    continue;
                }

                // Example with guard 0 and the flag true: a disabled component whose isEnabling is
                // false gets enabling = true and is marked.
                boolean enabling = enablingSource.isEnabling();
                if (flag == 0) {
                    enabling = !enabling;
                }
                this.getMandatoryStyle().mark(enabling,
                        (UIComponent) enablingSource);
            }
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // The marks are refreshed before the state is passed on to the superclass.
        markNeedsMoreInput();
        super.setEnabled(isEnabled);
    }

    /**
     * Unmarks all enabling sources.
     *
     * @param style style
     */
    private void unmarkComponents(UIMandatoryInputStyle style) {
        // The given style may be the one that is about to be replaced, so its marks are cleared
        // before the current style draws them again.
        int flag = UIComponent.guard;
        Iterator iterator = this.getEnablingSources().iterator();
        boolean checkNext = flag == 0;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            IEnablingSource enablingSource = (IEnablingSource) iterator
                    .next();

            if (enablingSource instanceof UIComponent) {
                style.mark(false, (UIComponent) enablingSource);
            }
        }

        this.markNeedsMoreInput();
    }

    private class MandatoryPropertyListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Any change of the watched property re-evaluates the marks of every source, not just
            // the one that fired.
            UIMandatoryAndEnabler.this.markNeedsMoreInput();
        }
    }
}
