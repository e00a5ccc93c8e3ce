package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.IEnablingSource;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * A class extending UIAndEnabler. Mark every component that tries to disable the outer component
 * with mandatoryStyle (see Class UIMandatoryInputStyle) when the component is enabled, but no other
 * UIComponent is enabling the outer component. Clear the mark when the component is disabled.
 */
public class UIMandatoryAndEnabler extends UIAndEnabler {

    // ---------------------------------
    // Field
    // ---------------------------------

    private static final String STYLE_NULL_MESSAGE = decode("");

    private static final String NEEDS_INPUT_PROPERTY = decode("");

    private UIMandatoryInputStyle mandatoryStyle = new UIMandatoryInputBackgroundColorStyle();

    private boolean highlightWhenDisabled = false;

    private PropertyChangeListener propertyChangeListener = new NeedsInputListener();

    // ---------------------------------
    // initialization
    // ---------------------------------

    public UIMandatoryAndEnabler() {
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // ---------------------------------
    // Mandatoryinput mark style
    // ---------------------------------

    protected UIMandatoryInputStyle getMandatoryStyle() {
        return mandatoryStyle;
    }

    protected void setMandatoryStyle(UIMandatoryInputStyle newMandatoryStyle) {
        AssertUtilities.assertNotNull(newMandatoryStyle, STYLE_NULL_MESSAGE);
        UIMandatoryInputStyle oldMandatoryStyle = mandatoryStyle;
        // New Mandatory style should use the same Highlight Color as the old style
        newMandatoryStyle.setHighLightColor(oldMandatoryStyle.getHighLightColor());
        this.mandatoryStyle = newMandatoryStyle;
        clearMarks(oldMandatoryStyle);
    }

    public void setMandatoryStyle(int style) {
        setMandatoryStyle(UIMandatoryInputStyle.forType(style));
    }

    public void setHighLightColor(Color highlightColor) {
        getMandatoryStyle().setHighLightColor(highlightColor);
        clearMarks(getMandatoryStyle());
    }

    public void setDefaultColor(Color color) {
        getMandatoryStyle().setDefaultColor(color);
        clearMarks(getMandatoryStyle());
    }

    public void setShowHighLightColorWhenDisabled(boolean b) {
        this.highlightWhenDisabled = b;
        clearMarks(getMandatoryStyle());
    }

    // ---------------------------------
    // mandatoryinput mark implementation
    // ---------------------------------

    /**
     * Initialize the provided component and then try to mark its state.
     */
    @Override
    protected void add(IEnablingSource source) {
        if (source instanceof UIComponent) {
            UIComponent pC = (UIComponent) source;
            getMandatoryStyle().initializeForComponent(pC);
            markNeedsMoreInput();
            pC.getBasicComponent().addPropertyChangeListener(NEEDS_INPUT_PROPERTY, propertyChangeListener);
        }
        super.add(source);
    }

    @Override
    protected void remove(IEnablingSource source) {
        if (source instanceof UIComponent) {
            getMandatoryStyle().mark(false, (UIComponent) source);
            ((UIComponent)source).getBasicComponent().removePropertyChangeListener(NEEDS_INPUT_PROPERTY, propertyChangeListener);
        }
        super.remove(source);
    }

    /**
     * To mark/unmark components as mandatory
     */
    public void markNeedsMoreInput() {
        for (Iterator iter = getEnablingSources().iterator(); iter.hasNext();) {
            IEnablingSource pC = (IEnablingSource) iter.next();
            if (pC instanceof UIComponent) {
                if (highlightWhenDisabled || ((UIComponent) pC).isEnabled()) {
                    getMandatoryStyle().mark(!pC.isEnabling(), (UIComponent) pC);
                } else {
                    getMandatoryStyle().mark(false, (UIComponent) pC);
                }
            }
        }
    }

    /**
     * This method is used to enable or disable this instance of {@link UIAndEnabler}. If at least
     * one of the enablers that affect the enablement of this instance, has {@link #isEnabling()}
     * set to false, then calling this method has no effect. In other words, a<code> UIAndEnabler</code>
     * can only be disabled by {@link IEnablingSource}s that are disabling. And, disabling
     * <code>IEnablingSource</code>s cannot be made enabling by calling this method.
     *
     * @param b true for enabled, false for disabled
     *
     */
    @Override
    public void setEnabled(boolean b) {
        markNeedsMoreInput();
        super.setEnabled(b);
    }

    private void clearMarks(UIMandatoryInputStyle styleToClear) {
        for (Iterator iter = getEnablingSources().iterator(); iter.hasNext();) {
            IEnablingSource pC = (IEnablingSource) iter.next();
            if (pC instanceof UIComponent) {
                styleToClear.mark(false, (UIComponent) pC);
            }
        }
        this.markNeedsMoreInput();
    }

    /*
     * Re-evaluates the marks whenever a watched component reports a property change.
     */
    private class NeedsInputListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            markNeedsMoreInput();
        }

    }

}
