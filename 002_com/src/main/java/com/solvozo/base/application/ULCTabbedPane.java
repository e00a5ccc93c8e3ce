package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.event.ISelectionChangedListener;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;

/**
 * A container that shows one of its components at a time, chosen by clicking its tab. The tab
 * contents are loaded by the client when first shown; the client reports the selected tab.
 */
public class ULCTabbedPane extends ULCLazyLoadingContainer {
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 4;

    public static final int WRAP_TAB_LAYOUT = 0;
    public static final int SCROLL_TAB_LAYOUT = 1;

    /** The properties of one tab. */
    private static class Tab implements Serializable {
        String title;
        ULCIcon icon;
        ULCIcon disabledIcon;
        String toolTipText;
        Color background;
        Color foreground;
        boolean enabled = true;
        IEnabler enabler;
        int mnemonic = 0;
        int displayedMnemonicIndex = -1;
        transient int insertIndex = -1;

        Tab(String title, ULCIcon icon, String toolTipText) {
            this.title = title;
            this.icon = icon;
            this.toolTipText = toolTipText;
        }
    }

    private int tabPlacement;
    private int tabLayoutPolicy;
    private int selectedIndex = -1;

    public ULCTabbedPane() {
        this(TOP, WRAP_TAB_LAYOUT);
    }

    public ULCTabbedPane(int tabPlacement) {
        this(tabPlacement, WRAP_TAB_LAYOUT);
    }

    public ULCTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        checkTabPlacement(tabPlacement);
        this.tabPlacement = tabPlacement;
        this.tabLayoutPolicy = tabLayoutPolicy;
    }

    private static void checkTabPlacement(int tabPlacement) {
        if (tabPlacement != TOP && tabPlacement != LEFT && tabPlacement != BOTTOM && tabPlacement != RIGHT) {
            throw new IllegalArgumentException("illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");
        }
    }

    public void addTab(String title, ULCComponent component) {
        insertTab(title, null, component, null, getTabCount());
    }

    public void addTab(String title, ULCIcon icon, ULCComponent component) {
        insertTab(title, icon, component, null, getTabCount());
    }

    public void addTab(String title, ULCIcon icon, ULCComponent component, String tip) {
        insertTab(title, icon, component, tip, getTabCount());
    }

    /**
     * Inserts a tab for the component at the index; the first tab added is selected.
     */
    public void insertTab(String title, ULCIcon icon, ULCComponent component, String tip, int index) {
        if (index < 0 || index > getTabCount()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Tab count: " + getTabCount());
        }
        Tab tab = new Tab(title == null ? "" : title, icon, tip);
        tab.insertIndex = index;
        addImpl(component, tab);
        tab.insertIndex = -1;
        if (getTabCount() == 1) {
            setSelectedIndex(0);
        } else if (index <= selectedIndex) {
            selectedIndex++;
        }
    }

    protected int convertToIndex(Object constraints) {
        if (constraints instanceof Tab && ((Tab) constraints).insertIndex >= 0) {
            return ((Tab) constraints).insertIndex;
        }
        return super.convertToIndex(constraints);
    }

    protected ULCComponent addImpl(ULCComponent component, Object constraints) {
        if (!(constraints instanceof Tab)) {
            constraints = new Tab(constraints instanceof String ? (String) constraints : component.getName(), null, null);
        }
        return super.addImpl(component, constraints);
    }

    protected Anything internalConvertFromConstraints(ULCComponent component, Object constraints) {
        if (!(constraints instanceof Tab)) {
            return defaultInternalConvertFromConstraints(constraints);
        }
        Tab tab = (Tab) constraints;
        Anything anything = new Anything();
        anything.put("title", tab.title);
        anything.put("icon", tab.icon);
        anything.put("disabledIcon", tab.disabledIcon);
        anything.put("toolTipText", tab.toolTipText);
        anything.put("background", tab.background);
        anything.put("foreground", tab.foreground);
        anything.put("enabled", tab.enabled ? Boolean.TRUE : Boolean.FALSE);
        anything.put("enabler", tab.enabler);
        anything.put("mnemonic", tab.mnemonic);
        anything.put("displayedMnemonicIndex", tab.displayedMnemonicIndex);
        return anything;
    }

    public void removeTabAt(int index) {
        remove(getComponentAt(index));
    }

    public void remove(ULCComponent component) {
        int index = indexOfComponent(component);
        super.remove(component);
        if (index >= 0) {
            if (selectedIndex >= getTabCount() || index < selectedIndex) {
                selectedIndex--;
            }
        }
    }

    public void removeAll() {
        super.removeAll();
        selectedIndex = -1;
    }

    public int getTabCount() {
        return getComponentCount();
    }

    public ULCComponent getComponentAt(int index) {
        return getComponents()[index];
    }

    public int indexOfComponent(ULCComponent component) {
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfTab(String title) {
        for (int i = 0; i < getTabCount(); i++) {
            if (getTab(i).title.equals(title == null ? "" : title)) {
                return i;
            }
        }
        return -1;
    }

    private Tab getTab(int index) {
        return (Tab) getConstraintsImpl(getComponentAt(index));
    }

    private void tabChanged(int index) {
        setConstraintsImpl(getComponentAt(index), getTab(index));
    }

    public String getTitleAt(int index) {
        return getTab(index).title;
    }

    public void setTitleAt(int index, String title) {
        getTab(index).title = title;
        tabChanged(index);
    }

    public ULCIcon getIconAt(int index) {
        return getTab(index).icon;
    }

    public void setIconAt(int index, ULCIcon icon) {
        getTab(index).icon = icon;
        tabChanged(index);
    }

    public ULCIcon getDisabledIconAt(int index) {
        return getTab(index).disabledIcon;
    }

    public void setDisabledIconAt(int index, ULCIcon icon) {
        getTab(index).disabledIcon = icon;
        tabChanged(index);
    }

    public String getToolTipTextAt(int index) {
        return getTab(index).toolTipText;
    }

    public void setToolTipTextAt(int index, String toolTipText) {
        getTab(index).toolTipText = toolTipText;
        tabChanged(index);
    }

    public Color getBackgroundAt(int index) {
        return getTab(index).background;
    }

    public void setBackgroundAt(int index, Color background) {
        getTab(index).background = background;
        tabChanged(index);
    }

    public Color getForegroundAt(int index) {
        return getTab(index).foreground;
    }

    public void setForegroundAt(int index, Color foreground) {
        getTab(index).foreground = foreground;
        tabChanged(index);
    }

    public boolean isEnabledAt(int index) {
        return getTab(index).enabled;
    }

    public void setEnabledAt(int index, boolean enabled) {
        getTab(index).enabled = enabled;
        tabChanged(index);
    }

    public IEnabler getEnablerAt(int index) {
        return getTab(index).enabler;
    }

    public void setEnablerAt(int index, IEnabler enabler) {
        getTab(index).enabler = enabler;
        tabChanged(index);
    }

    public int getMnemonicAt(int index) {
        return getTab(index).mnemonic;
    }

    public void setMnemonicAt(int index, int mnemonic) {
        getTab(index).mnemonic = mnemonic;
        tabChanged(index);
    }

    public int getDisplayedMnemonicIndexAt(int index) {
        return getTab(index).displayedMnemonicIndex;
    }

    public void setDisplayedMnemonicIndexAt(int index, int mnemonicIndex) {
        getTab(index).displayedMnemonicIndex = mnemonicIndex;
        tabChanged(index);
    }

    public int getTabPlacement() {
        return tabPlacement;
    }

    public void setTabPlacement(int tabPlacement) {
        checkTabPlacement(tabPlacement);
        this.tabPlacement = setStateUI("tabPlacement", this.tabPlacement, tabPlacement);
    }

    public int getTabLayoutPolicy() {
        return tabLayoutPolicy;
    }

    public void setTabLayoutPolicy(int tabLayoutPolicy) {
        this.tabLayoutPolicy = setStateUI("tabLayoutPolicy", this.tabLayoutPolicy, tabLayoutPolicy);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index < -1 || index >= getTabCount()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Tab count: " + getTabCount());
        }
        this.selectedIndex = setStateUI("selectedIndex", this.selectedIndex, index);
    }

    public ULCComponent getSelectedComponent() {
        return selectedIndex < 0 ? null : getComponentAt(selectedIndex);
    }

    public void setSelectedComponent(ULCComponent component) {
        int index = indexOfComponent(component);
        if (index < 0) {
            throw new IllegalArgumentException("component not found in tabbed pane");
        }
        setSelectedIndex(index);
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        addListener(UlcEventCategories.SELECTION_CHANGED_EVENT_CATEGORY, listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        removeListener(UlcEventCategories.SELECTION_CHANGED_EVENT_CATEGORY, listener);
    }

    public ISelectionChangedListener[] getSelectionChangedListeners() {
        return (ISelectionChangedListener[]) getListeners(UlcEventCategories.SELECTION_CHANGED_EVENT_CATEGORY,
            ISelectionChangedListener.class);
    }

    /** Called when the client reports the tab the user selected. */
    protected void updateSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("tabPlacement", TOP, tabPlacement);
        setStateUI("tabLayoutPolicy", WRAP_TAB_LAYOUT, tabLayoutPolicy);
        setStateUI("selectedIndex", -1, selectedIndex);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UITabbedPane";
    }

    protected String getPropertyPrefix() {
        return "TabbedPane";
    }

    protected IDispatcher createDispatcher() {
        return new ULCTabbedPaneDispatcher();
    }

    protected class ULCTabbedPaneDispatcher extends ULCLazyLoadingContainerDispatcher {
        protected ULCTabbedPaneDispatcher() {
            super();
        }

        public final void updateSelectedIndex(int index) {
            ULCTabbedPane.this.updateSelectedIndex(index);
        }
    }
}
