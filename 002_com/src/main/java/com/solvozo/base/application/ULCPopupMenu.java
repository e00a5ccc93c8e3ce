/*
 * Server-side pop-up menu whose children are added like any container's, optionally at an index.
 * show sets the invoker, uploads the menu and then asks the client to display it at a point
 * relative to that invoker. Label and invoker are plain fields changed through setStateUI and
 * uploaded with null as their old value.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IPopupMenuListener;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.UlcEventCategories;

/**
 * A pop-up menu of menu items, shown on a component.
 */
public class ULCPopupMenu extends ULCContainer {
    private ULCComponent invoker;
    private String label;

    public ULCPopupMenu() {
        this(null);
    }

    public ULCPopupMenu(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = setStateUI("label", this.label, label);
    }

    public ULCMenuItem add(ULCMenuItem menuItem) {
        super.add(menuItem);
        return menuItem;
    }

    /**
     * Adds the component at the given position.
     */
    public ULCComponent add(ULCComponent component, int index) {
        // The index travels as Integer constraints and is turned back into a position by
        // convertToIndex below.
        return super.add(component, Integer.valueOf(index));
    }

    protected int convertToIndex(Object consts) {
        // Only Integer constraints are read as an index, e.g. add(item, 2) inserts at position 2;
        // any other constraints go to the container's own conversion.
        return consts instanceof Integer ? ((Integer) consts).intValue() : super.convertToIndex(consts);
    }

    public void addSeparator() {
        // The separator made here is horizontal, ULCSeparator's default.
        add(new ULCSeparator());
    }

    public ULCComponent getInvoker() {
        return invoker;
    }

    public void setInvoker(ULCComponent invoker) {
        this.invoker = (ULCComponent) setStateUI("invoker", this.invoker, invoker);
    }

    /**
     * Shows the menu at the position relative to the invoker.
     */
    public void show(ULCComponent invoker, int x, int y) {
        setInvoker(invoker);
        // The upload comes after setInvoker and before the show call, so the new invoker and the
        // rest of the menu state go out before the client is asked to display it.
        upload();
        invokeUI("show", new Object[] { invoker, Integer.valueOf(x), Integer.valueOf(y) });
    }

    public void addPopupMenuListener(IPopupMenuListener listener) {
        addListener(UlcEventCategories.POPUP_MENU_EVENT_CATEGORY, listener);
    }

    public void removePopupMenuListener(IPopupMenuListener listener) {
        removeListener(UlcEventCategories.POPUP_MENU_EVENT_CATEGORY, listener);
    }

    public IPopupMenuListener[] getPopupMenuListeners() {
        return (IPopupMenuListener[]) getListeners(UlcEventCategories.POPUP_MENU_EVENT_CATEGORY, IPopupMenuListener.class);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("label", null, label);
        setStateUI("invoker", null, invoker);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIPopupMenu";
    }

    protected String getPropertyPrefix() {
        return "PopupMenu";
    }

    protected IDispatcher createDispatcher() {
        return new ULCPopupMenuDispatcher();
    }

    protected class ULCPopupMenuDispatcher extends ULCContainerDispatcher {
        protected ULCPopupMenuDispatcher() {
            super();
        }
    }
}
