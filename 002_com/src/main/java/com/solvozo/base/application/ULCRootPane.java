package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * The root of a component tree: it holds the content pane and an optional menu bar.
 * Its client counterpart places the content pane and the menu bar by their constraints.
 */
public abstract class ULCRootPane extends ULCContainer {
    /** Constraint under which the menu bar is added. */
    protected static final String MENU_BAR = "menuBar";
    /** Constraint under which the content pane is added. */
    protected static final String CONTENT_PANE = "contentPane";

    /**
     * The content pane and the menu bar are children of this container, added under CONTENT_PANE
     * and MENU_BAR.
     */
    private ULCContainer contentPane;
    private ULCMenuBar menuBar;
    private ULCButton defaultButton;
    /**
     * 0 matches the old value that uploadStateUI sends against.
     */
    private int windowDecorationStyle = 0;

    protected ULCRootPane() {
    }

    /**
     * Returns the content pane, a border layout pane created on first use.
     */
    public ULCContainer getContentPane() {
        // Created on first use, so a root pane that never asks for it has no content pane child.
        if (contentPane == null) {
            setContentPane(new ULCBorderLayoutPane());
        }
        return contentPane;
    }

    public void setContentPane(ULCContainer contentPane) {
        // The same instance returns early, so it is not removed and added again.
        if (contentPane == this.contentPane) {
            return;
        }
        // The old pane is removed before the new one is added under CONTENT_PANE. After null, the
        // next getContentPane creates a fresh border layout pane.
        if (this.contentPane != null) {
            remove(this.contentPane);
        }
        this.contentPane = contentPane;
        if (contentPane != null) {
            add(contentPane, CONTENT_PANE);
        }
    }

    public ULCMenuBar getMenuBar() {
        return menuBar;
    }

    public void setMenuBar(ULCMenuBar menuBar) {
        // Same order as setContentPane; null leaves the root pane without a menu bar.
        if (menuBar == this.menuBar) {
            return;
        }
        if (this.menuBar != null) {
            remove(this.menuBar);
        }
        this.menuBar = menuBar;
        if (menuBar != null) {
            add(menuBar, MENU_BAR);
        }
    }

    public ULCButton getDefaultButton() {
        return defaultButton;
    }

    public void setDefaultButton(ULCButton defaultButton) {
        this.defaultButton = (ULCButton) setStateUI("defaultButton", this.defaultButton, defaultButton);
    }

    public int getWindowDecorationStyle() {
        return windowDecorationStyle;
    }

    public void setWindowDecorationStyle(int windowDecorationStyle) {
        this.windowDecorationStyle = setStateUI("windowDecorationStyle", this.windowDecorationStyle, windowDecorationStyle);
    }

    /**
     * The content pane and menu bar are children, so only the default button and the decoration
     * style are sent here.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("defaultButton", null, defaultButton);
        setStateUI("windowDecorationStyle", 0, windowDecorationStyle);
    }

    protected String getPropertyPrefix() {
        return "RootPane";
    }

    protected IDispatcher createDispatcher() {
        return new ULCRootPaneDispatcher();
    }

    protected class ULCRootPaneDispatcher extends ULCContainerDispatcher {
        protected ULCRootPaneDispatcher() {
            super();
        }
    }
}
