package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCContainer;
import com.solvozo.base.application.ULCMenuBar;
import com.solvozo.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Base class for main views of an application. A view places its main content, status bar and tool bar into the
 * content pane of its root pane and sets the menu bar on the root pane.
 *
 */
public abstract class View implements Serializable{

    private final Application fApplication;

    private ULCComponent fMainContent;

    private ULCComponent fStatusBar;

    private ULCMenuBar fMenuBar;

    private ULCComponent fToolBar;

    /**
     * Construct a main view component for the given application.
     *
     * @param application
     *            the application; not <code>null</code>.
     */
    public View(final Application application){
        if(application == null) throw new IllegalArgumentException("application must not be null");
        fApplication = application;
    }

    /**
     * Returns the value of the {@code application} property.
     *
     * @return the value of the {@code application} property.
     */
    public final Application getApplication(){
        return fApplication;
    }

    /**
     * Returns the application context
     * @return the context of the application
     */
    public final ApplicationContext getContext(){
        return getApplication().getContext();
    }

    /**
     * Returns the root pane component that will be shown by {@link #show()}.
     *
     * @return the main view component.
     */
    public abstract ULCRootPane getRootPane();

    /**
     * This defines the convenience method
     * @return main content of this view
     * @see #getMainContent()
     */
    public ULCComponent getComponent(){
        return getMainContent();
    }

    /**
     * Returns the main content the application main view provides.
     *
     * @return the value of the {@code mainContent} property.
     */
    public ULCComponent getMainContent(){
        return fMainContent;
    }

    public void setComponent(final ULCComponent component){
        setMainContent(component);
    }

    /**
     * Set the value of the {@code MainContent} property.
     *
     * @param mainContent
     *            the new value of the {@code MainContent} property.
     */
    public void setMainContent(final ULCComponent mainContent){
        // The old content is removed before the new one is added to the "Center" area; passing
        // null only clears it.
        putIntoContentPane(mainContent, fMainContent, "Center");
        fMainContent = mainContent;
    }

    private void putIntoContentPane(final ULCComponent component, final ULCComponent oldComponent, final String borderLayoutPaneConstraints){
        final ULCContainer contentPane = getRootPane().getContentPane();

        // Removal uses the previous component, so replacing a slot never leaves two components in
        // the same border area.
        if(oldComponent != null) contentPane.remove(oldComponent);
        if(component != null) contentPane.add(component, borderLayoutPaneConstraints);
    }

    /**
     * Returns the value of the {@code statusBar} property.
     *
     * @return the value of the {@code statusBar} property.
     */
    public ULCComponent getStatusBar(){
        return fStatusBar;
    }

    /**
     * Set the value of the {@code statusBar} property.
     *
     * @param statusBar
     *            the new value of the {@code statusBar} property.
     */
    public void setStatusBar(final ULCComponent statusBar){
        // The status bar always goes to the "South" area of the content pane.
        putIntoContentPane(statusBar, fStatusBar, "South");
        fStatusBar = statusBar;
    }

    /**
     * Returns the value of the {@code menuBar} property.
     * <p>
     * If a menu bar hasn't been set yet, create and set an empty one and return it.
     * </p>
     *
     * @return the value of the {@code menuBar} property.
     */
    public ULCMenuBar getMenuBar(){
        // Lazily installs an empty menu bar on the root pane, so this getter can change the
        // visible UI.
        if(fMenuBar == null){
            setMenuBar(new ULCMenuBar());
        }
        return fMenuBar;
    }

    /**
     * Set the value of the {@code menuBar} property.
     *
     * @param menuBar
     *            the new value of the {@code menuBar} property.
     */
    public void setMenuBar(final ULCMenuBar menuBar){
        // The root pane is updated before the field, so the field matches what was actually set.
        getRootPane().setMenuBar(menuBar);
        fMenuBar = menuBar;
    }

    /**
     * Returns the value of the {@code toolBar} property.
     * <p>
     * If a tool bar hasn't been set yet, return {@code null}.
     * </p>
     *
     * @return the value of the {@code toolBar} property.
     */
    public ULCComponent getToolBar(){
        return fToolBar;
    }

    /**
     * Set the value of the {@code toolBar} property.
     *
     * @param toolbar
     *            the new value of the {@code toolBar} property.
     */
    public void setToolBar(final ULCComponent toolbar){
        // The tool bar always goes to the "North" area; unlike the menu bar, no default is
        // created.
        putIntoContentPane(toolbar, fToolBar, "North");
        fToolBar = toolbar;
    }

    /**
     * Show the view.
     * <p>
     * Injects the resources into the root pane, calls {@link #prepareShow()} and then sets the root pane property
     * {@code visible=true}.
     * </p>
     */
    public void show(){
        // Resources are injected before prepareShow, so the hook sees and can override the
        // injected values before the pane becomes visible.
        final ResourceMap resourceMap = getResourceMap();
        resourceMap.injectComponents(getRootPane());
        prepareShow();
        getRootPane().setVisible(true);
    }

    public ResourceMap getResourceMap(){
        // The lookup uses the runtime subclass and stops at View, so subclasses can supply their
        // own resources.
        return getContext().getResourceMap(getClass(), View.class);
    }

    /**
     * Override this hook method to prepare the view before it becomes visible.
     * <p>
     * The default implementation does nothing.
     * </p>
     */
    protected void prepareShow(){
    };

    /**
     * Hide this view by making its root pane invisible.
     */
    public void hide(){
        getRootPane().setVisible(false);
    }

}
