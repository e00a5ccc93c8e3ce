package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * This enabler does a 'and' operation for all sub-enablers. This means it is only enabled if all sub-enablers are
 * enabled. In addition its settings can be used to change the mandatory style.
 */
public class UIMandatoryAndEnabler extends UIAndEnabler
{
    /**
     * Name of the component property whose changes trigger a refresh of the marks.
     */
    private static final String LISTENED_PROPERTY_NAME = decode("");

    /**
     * {@link UIMandatoryInputStyle} which should be used
     */
    private UIMandatoryInputStyle mandatoryStyle;

    /**
     * Whether disabled components are highlighted as well
     */
    private boolean showHighLightColorWhenDisabled;

    /**
     * Property change listener attached to the child components, used to refresh the marks.
     */
    private PropertyChangeListener propertyChangeListener;

    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public UIMandatoryAndEnabler()
    {
        super();
        setMandatoryStyle(0);
        showHighLightColorWhenDisabled = false;
        // setting up property change listener, used to refresh the appearance when
        // a watched property of a control changes
        propertyChangeListener = new PropertyChangeRefresher();
    }

    public UIMandatoryInputStyle getMandatoryStyle()
    {
        return mandatoryStyle;
    }

    public void setMandatoryStyle(int mandatoryStyle)
    {
        final UIMandatoryInputStyle oldMandatoryStyle = this.mandatoryStyle;
        this.mandatoryStyle = UIMandatoryInputStyle.forType(mandatoryStyle);
        if (oldMandatoryStyle != null)
        {
            this.mandatoryStyle.setHighLightColor(oldMandatoryStyle.getHighLightColor());
        }
        reapplyStyle(oldMandatoryStyle);
    }

    /**
     * Convenience method identical to <code>getMandatoryStyle().setHighLightColor(highLightColor)</code>.
     * <p>
     * See {@link UIMandatoryInputStyle#setHighLightColor(Color)} for details.
     * 
     * @param highLightColor
     *            see {@link #setHighLightColor(Color)}
     */
    public void setHighLightColor(Color highLightColor)
    {
        this.mandatoryStyle.setHighLightColor(highLightColor);
        reapplyStyle(this.mandatoryStyle);
    }

    /**
     * Convenience method identical to <code>getMandatoryStyle().setDefaultColor(defaultColor)</code>.
     * <p>
     * See {@link UIMandatoryInputStyle#setDefaultColor(Color)} for details.
     * 
     * @param defaultColor
     *            see {@link #setDefaultColor(Color)}
     */
    public void setDefaultColor(Color defaultColor)
    {
        this.mandatoryStyle.setDefaultColor(defaultColor);
        reapplyStyle(this.mandatoryStyle);
    }

    public void setShowHighLightColorWhenDisabled(boolean showHighLightColorWhenDisabled)
    {
        this.showHighLightColorWhenDisabled = showHighLightColorWhenDisabled;
        reapplyStyle(mandatoryStyle);
    }

    @Override
    protected void add(IEnablingSource newEnabler)
    {
        if (newEnabler instanceof UIComponent)
        {
            final UIComponent component = ((UIComponent)newEnabler);
            mandatoryStyle.initializeForComponent(component);
            markNeedsMoreInput();
            // add the listener to the child component to reflect any changes
            component.getBasicComponent().addPropertyChangeListener(LISTENED_PROPERTY_NAME, propertyChangeListener);
        }

        super.add(newEnabler);
    }

    @Override
    protected void remove(IEnablingSource oldEnabler)
    {
        if (oldEnabler instanceof UIComponent)
        {
            mandatoryStyle.mark(false, ((UIComponent)oldEnabler));
            // remove the listener
            ((UIComponent)oldEnabler).getBasicComponent().removePropertyChangeListener(LISTENED_PROPERTY_NAME,
                propertyChangeListener);
        }
        super.remove(oldEnabler);
    }

    /**
     * Marks all enabled input fields which doesn't have any input
     */
    public void markNeedsMoreInput()
    {
        for (final IEnablingSource enabler : (List<IEnablingSource>)fEnablers)
        {
            if (enabler instanceof UIComponent)
            {
                if (showHighLightColorWhenDisabled || ((UIComponent)enabler).isEnabled())
                {
                    mandatoryStyle.mark(!enabler.isEnabling(), ((UIComponent)enabler));
                }
                else
                {
                    mandatoryStyle.mark(false, ((UIComponent)enabler));
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solvozo.base.client.UIAndEnabler#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean newEnabled)
    {
        markNeedsMoreInput();
        super.setEnabled(newEnabled);
    }

    /**
     * removes previous style and applies mandatory style on all enablers
     * 
     * @param mandatoryStyle
     *            {@link UIMandatoryInputStyle}
     */
    private void reapplyStyle(final UIMandatoryInputStyle mandatoryStyle)
    {
        /*
         * remove previous style from enablers
         */
        for (final IEnablingSource enabler : (List<IEnablingSource>)fEnablers)
        {
            if (enabler instanceof UIComponent)
            {
                mandatoryStyle.mark(false, ((UIComponent)enabler));
            }
        }
        markNeedsMoreInput();
    }

    private class PropertyChangeRefresher implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            markNeedsMoreInput();
        }
    }
}
