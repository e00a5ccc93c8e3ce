/*
 * Holds the display attributes of a child component (title, tool tip, icons, colors, mnemonic,
 * alignment, enabling source, tab component and index) as a fluent holder whose setters each
 * return this, so calls can be chained. fromAnything fills a new instance from a keyed Anything
 * container, reading each attribute under its own key. Its fallback values for enabled, mnemonic
 * and displayed mnemonic index match the field initializers, so a container missing those keys
 * gives the same values as a new instance.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;

class ComponentAttributes
{

    private Color background;
    /**
     * Starts at -1, the same fallback fromAnything passes when reading it.
     */
    private int displayedMnemonicIndex = -1;
    private Color foreground;
    /**
     * fromAnything never reads an index, so an instance built there keeps 0 until index(int) is
     * called.
     */
    private int index;
    /**
     * Defaults to true, so attributes built without an explicit enabled value describe an enabled
     * component.
     */
    private boolean enabled = true;
    private int mnemonic;
    private UIComponent tabComponent;
    /**
     * Title is the only String attribute that starts non-null, and fromAnything also passes a
     * default when reading it.
     */
    private String title = "";
    private UIIcon icon;
    private UIIcon disabledIcon;
    private String toolTipText;
    private String alignment;
    private IEnablingSource enablingSource;

    public ComponentAttributes alignment(String alignment)
    {
        this.alignment = alignment;
        return this;
    }

    public String getAlignment()
    {
        return alignment;
    }

    public ComponentAttributes background(Color background)
    {
        this.background = background;
        return this;
    }

    public ComponentAttributes disabledIcon(UIIcon disabledIcon)
    {
        this.disabledIcon = disabledIcon;
        return this;
    }

    public ComponentAttributes displayedMnemonicIndex(int displayedMnemonicIndex)
    {
        this.displayedMnemonicIndex = displayedMnemonicIndex;
        return this;
    }

    public ComponentAttributes enabled(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    public ComponentAttributes enablingSource(IEnablingSource enablingSource)
    {
        this.enablingSource = enablingSource;
        return this;
    }

    public ComponentAttributes foreground(Color foreground)
    {
        this.foreground = foreground;
        return this;
    }

    public Color getBackground()
    {
        return background;
    }

    public UIIcon getDisabledIcon()
    {
        return disabledIcon;
    }

    public int getDisplayedMnemonicIndex()
    {
        return displayedMnemonicIndex;
    }

    public IEnablingSource getEnablingSource()
    {
        return enablingSource;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public UIIcon getIcon()
    {
        return icon;
    }

    public int getIndex()
    {
        return index;
    }

    public int getMnemonic()
    {
        return mnemonic;
    }

    public String getTitle()
    {
        return title;
    }

    public String getToolTipText()
    {
        return toolTipText;
    }

    public ComponentAttributes icon(UIIcon icon)
    {
        this.icon = icon;
        return this;
    }

    public ComponentAttributes tabComponent(UIComponent tabComponent)
    {
        this.tabComponent = tabComponent;
        return this;
    }

    public UIComponent getTabComponent()
    {
        return tabComponent;
    }

    public ComponentAttributes index(int index)
    {
        this.index = index;
        return this;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public ComponentAttributes mnemonic(int mnemonic)
    {
        this.mnemonic = mnemonic;
        return this;
    }

    public ComponentAttributes title(String title)
    {
        this.title = title;
        return this;
    }

    public ComponentAttributes toolTipText(String toolTipText)
    {
        this.toolTipText = toolTipText;
        return this;
    }

    /**
     * Each object value is cast to its attribute's type, so a stored value of the wrong type fails
     * with a ClassCastException at that attribute.
     */
    public static ComponentAttributes fromAnything(Anything anything)
    {
        ComponentAttributes attributes = new ComponentAttributes();

        attributes.title((String)anything.getObject("", ""));
        attributes.toolTipText((String)anything.getObject(""));
        attributes.icon((UIIcon)anything.getObject(""));
        attributes.tabComponent((UIComponent)anything.getObject(""));
        attributes.disabledIcon((UIIcon)anything.getObject(""));
        // The fallbacks true, 0 and -1 here mirror the field initializers for enabled, mnemonic
        // and displayedMnemonicIndex.
        attributes.enabled(anything.getBoolean("", true));
        attributes.foreground((Color)anything.getObject(""));
        attributes.background((Color)anything.getObject(""));
        attributes.enablingSource((IEnablingSource)anything.getObject(""));
        attributes.mnemonic(anything.getInt("", 0));
        attributes.displayedMnemonicIndex(anything.getInt("", -1));
        attributes.alignment((String)anything.getObject(""));

        return attributes;
    }

}
