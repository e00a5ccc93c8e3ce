package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.IAction;
import com.solvozo.base.application.ULCButton;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCFrame;
import com.solvozo.base.application.ULCMenu;
import com.solvozo.base.application.ULCMenuBar;
import com.solvozo.base.application.ULCMenuItem;
import com.solvozo.base.application.ULCRootPane;
import com.solvozo.base.application.ULCToolBar;
import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.event.WindowEvent;
import com.solvozo.environment.applet.application.ULCAppletPane;

import java.io.Serializable;
import javax.swing.WindowConstants;

/**
 *
 * An Application type with a single {@link ULCFrame}.
 *
 *
 * 
 * <p>
 * <em>Example 1:</em>
 * 
 * <pre>
 * public void startup() {
 * ULCComponent component = new ULCLabel("Hello World");
 * show(component);
 * }
 * 
 * [...]{@code
 * SingleFrameApplication.runApplication(SampleApp.class);
 * }
 * </pre>
 * 
 * </p>
 * 
 * 
 * <p>
 * <em>Example 2:</em>
 * 
 * <pre>
 * {@code
 * public void startup() {
 * addMenu(new MenuBuilder("&File", new String[] { "exit" }));
 *   show(new ULCTreeHelper().createEmptyTreePanel());
 * }
 * 
 * public void exit() {
 *   endApplication();
 * }
 * 
 * [...]
 * 
 * SingleFrameApplication.runApplication(TreeListApp.class);
 * }
 * </pre>
 * 
 * </p>
 *
 */
public abstract class SingleFrameApplication extends Application{

    /**
     * The main view provided by this application.
     */
    private View fMainView;

    private ToolBarFactory fToolBarFactory;

    /**
     * A helper class to create menus of menu items, referencing {@link IAction}s by name.
     *
     */
    public class MenuBuilder implements Serializable{

        private final String[] fActions;
        private final String fTitle;

        /**
         * Rejects a null title, a null or empty action list and any null entry, so getMenu can
         * iterate without checks. The array is kept as passed, so later changes by the caller show
         * in the next built menu.
         */
        public MenuBuilder(final String title, final String... actions){
            if(title == null) throw new IllegalArgumentException("title must not be null");
            if(actions == null) throw new IllegalArgumentException("actions must not be null");
            if(actions.length == 0) throw new IllegalArgumentException("actions must not be empty");
            for(final String action : actions)
                if(action == null) throw new IllegalArgumentException("action must not be null");

            fTitle = title;
            fActions = actions;
        }

        public ULCMenu getMenu(){
            final String text = fromResourceOrKeep(fTitle);
            final ULCMenu menu = new ULCMenu();
            // The title is looked up twice: a resource value that is itself a key resolves once
            // more, otherwise the text is kept as is.
            MnemonicTextUtils.setMnemonicText(menu, fromResourceOrKeep(text));
            for(final String action : fActions){
                // An entry made only of dashes, such as "-" or "---", becomes a separator instead
                // of an action lookup.
                if(action.matches("-+")){
                    menu.addSeparator();
                }
                else{
                    final IAction menuAction = getAction(action);
                    if(menuAction == null){
                        // no such action: add a plain item showing the (resolved) name
                        final ULCMenuItem item = new ULCMenuItem();
                        MnemonicTextUtils.setMnemonicText(item, fromResourceOrKeep(action));
                        menu.add(item);
                    }
                    else{
                        // The item takes its text and behaviour from the action, so the resource
                        // lookup is skipped here.
                        menu.add(new ULCMenuItem(menuAction));
                    }
                }
            }

            return menu;
        }

        private String fromResourceOrKeep(final String key){
            // Falls back to the key itself, so an entry without a resource still shows readable
            // text.
            String text = getContext().getResourceMap().getString(key);
            if(text == null) text = key;
            return text;
        }
    }

    /**
     * Execute the startup lifecycle event and show the result of
     * {@link #createStartupMainContent()}.
     */
    @Override
    protected void startup(){
        // Each bar is set before the main content and the view is shown last, so the first display
        // already has the full layout; null results leave that slot empty.
        setMenuBar(createStartupMenuBar());
        setToolBar(createStartupToolBar());
        setStatusBar(createStartupStatusBar());
        // A null main content is accepted here, unlike show(ULCComponent), which rejects it.
        setMainContent(createStartupMainContent());
        show(getMainView());
    }

    /**
     * Called from @link {@link #startup()}.
     * <p>
     * The default implementation returns {@code null}.
     * </p>
     * 
     * @return a ULCcomponent to be used as a status bar on startup.
     */
    protected ULCComponent createStartupStatusBar(){
        return null;
    }

    /**
     * Called from @link {@link #startup()}.
     * <p>
     * The default implementation returns {@code null}.
     * </p>
     * 
     * @return a ULCcomponent to be used as a tool bar on startup.
     */
    protected ULCComponent createStartupToolBar(){
        return null;
    }

    /**
     * Called from @link {@link #startup()}.
     * <p>
     * The default implementation returns {@code null}.
     * </p>
     * 
     * @return a ULCMenuBar to be used as a menu bar on startup.
     */
    protected ULCMenuBar createStartupMenuBar(){
        return null;
    }

    /**
     * Called from @link {@link #startup()}.
     * <p>
     * The default implementation returns {@code null}.
     * </p>
     * 
     * @return a ULCcomponent to be used as a main content area on startup.
     */
    protected ULCComponent createStartupMainContent(){
        return null;
    }

    public ULCComponent getMainContent(){
        return getMainView().getMainContent();
    }

    public ULCComponent getStatusBar(){
        return getMainView().getStatusBar();
    }

    public ULCMenuBar getMenuBar(){
        return getMainView().getMenuBar();
    }

    public ULCComponent getToolBar(){
        return getMainView().getToolBar();
    }

    public void setMainContent(final ULCComponent component){
        getMainView().setMainContent(component);
    }

    public void setStatusBar(final ULCComponent statusBar){
        getMainView().setStatusBar(statusBar);
    }

    public void setMenuBar(final ULCMenuBar menuBar){
        getMainView().setMenuBar(menuBar);
    }

    public void setToolBar(final ULCComponent toolBar){
        getMainView().setToolBar(toolBar);
    }

    /**
     * Shows a component inside the main view.
     * <p>
     * The component is set as the main content of the main view, and the main view is shown.
     * </p>
     * 
     * @param component
     *            the component to be shown; not <code>null</code>.
     */
    protected void show(final ULCComponent component){
        // Null is rejected here, whereas setMainContent accepts it and only removes the old
        // content.
        if(component == null) throw new IllegalArgumentException("component must not be null");

        final View mainView = getMainView();
        mainView.setMainContent(component);
        show(mainView);
    }

    /**
     * Returns the main view created by {@link #createMainView()}.
     * 
     * @return the main view.
     */
    public View getMainView(){
        // Created lazily on first access, so every getter and setter shares one view; overriding
        // createMainView takes effect only before that first call.
        if(fMainView == null){
            fMainView = createMainView();
        }
        return fMainView;
    }

    /**
     * Create the main view.
     * <p>
     * Creates based upon client environment type:
     * <dl>
     * <dt>APPLET</dt>
     * <dd>{@link #createAppletView}</dd>
     * <dt>otherwise</dt>
     * <dd>{@link #createFrameView()}</dd>
     * </dl>
     * </p>
     * 
     * @return the main view.
     */
    protected View createMainView(){
        final int clientEnvironmentType = ClientContext.getClientEnvironmentType();
        if(clientEnvironmentType != ClientContext.APPLET){
            final FrameView frameView = createFrameView();
            final ULCFrame frame = frameView.getFrame();
            initFrame(frame);
            return frameView;
        }
        final AppletView appletView = createAppletView();
        initAppletView(appletView);

        return appletView;
    }

    /**
     * Returns the child of the main view that's appropriate to the client environment type:
     * <dl>
     * <dt>APPLET</dt>
     * <dd>returns an {@link ULCAppletPane}</dd>
     * <dt>STANDALONE</dt>
     * <dd>returns an {@link ULCFrame}</dd>
     * </dl>
     * Convenience for {@code getMainView().getRootPane()}.
     *
     * @return the main view component.
     * @see View#getRootPane
     */
    public ULCRootPane getRootPane(){
        return getMainView().getRootPane();
    }

    /**
     * If this is a standalone application and the main view component is a {@code ULCFrame}, return the frame,
     * otherwise return {@code null}.
     *
     * @return null or the application frame.
     * @see #getRootPane()
     */
    public ULCFrame getFrame(){
        // Returns null in the applet environment, where the root pane is not a frame.
        if(getRootPane() instanceof ULCFrame){
            return (ULCFrame) getRootPane();
        }
        return null;
    }

    /**
     * If this is an applet application and the main view component is a {@code ULCAppletPane}, return the pane,
     * otherwise return {@code null}.
     *
     * @return null or the application pane.
     * @see #getRootPane()
     */
    public ULCAppletPane getAppletPane(){
        // Returns null outside the applet environment.
        if(getRootPane() instanceof ULCAppletPane){
            return (ULCAppletPane) getRootPane();
        }
        return null;
    }

    /**
     * Create the {@code AppletView}. Overwrite this method to provide your own {@code AppletView}.
     *
     * @return the new {@code AppletView}.
     */
    protected AppletView createAppletView(){
        return new AppletView(this);
    }

    /**
     * Create the {@code FrameView}. Overwrite this method to provide your own {@code FrameView}.
     *
     * @return the new {@code FrameView}.
     */
    protected FrameView createFrameView(){
        return new FrameView(this);
    }

    /**
     * Initialize the custom application pane in response to its creation. In implementations, remember to call the
     * superclass method, otherwise {@link #initAppletPane(ULCAppletPane)} is not called.
     * 
     * @param appletView
     *            the {@code AppletView}.
     */
    protected void initAppletView(final AppletView appletView){
        initAppletPane(appletView.getAppletPane());
    }

    /**
     * Initialize the custom application pane in response to its creation. The default implementation does nothing.
     *
     * @param appletPane
     *            the ULCAppletPane.
     */
    protected void initAppletPane(final ULCAppletPane appletPane){
    }

    /**
     * Initialize the custom application frame in response to its creation. The default implementation closes the
     * application when the main frame closes.
     * 
     * @param frame
     *            the main application {@link ULCFrame}.
     */
    protected void initFrame(final ULCFrame frame){
        // closing is handled by the listener below
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new IWindowListener() {

            @Override
            public void windowClosing(final WindowEvent e){
                exit(e);
            }
        });
    }

    protected ToolBarFactory getToolBarFactory(){
        // The factory is created once and reused for all tool bars and buttons built later.
        if(fToolBarFactory == null){
            fToolBarFactory = createToolbarFactory();
        }
        return fToolBarFactory;
    }

    /**
     * Extra hook kept alongside the public createToolBarFactory; overriding either one changes the
     * factory used by getToolBarFactory.
     */
    protected ToolBarFactory createToolbarFactory(){
        return createToolBarFactory();
    }

    /**
     * Create a new {@code ToolBarFactory} using the action map of the application context.
     */
    public ToolBarFactory createToolBarFactory(){
        return new ToolBarFactory(getContext().getActionMap());
    }

    /**
     * Create and add a tool bar with buttons to the MainView.
     */
    public void createAndAddToolBar(final String... buttons){
        final ULCToolBar toolBar = buildToolBar(buttons);
        getMainView().setToolBar(toolBar);
    }

    public ULCToolBar createToolbar(final String... buttons){
        return buildToolBar(buttons);
    }

    /**
     * Create and fill a new tool bar with buttons, given some references to {@link IAction}s by name.
     * 
     * @param buttons
     *            a list of references to {@link IAction}s by name.
     * @return a new, filled instance of {@link ULCToolBar}.
     */
    public ULCToolBar buildToolBar(final String... buttons){
        return getToolBarFactory().createToolBar(buttons);
    }

    public ULCButton createToolbarButton(final String actionName){
        return createToolBarButton(actionName);
    }

    /**
     * Create a new tool bar button from a given {@link IAction} reference.
     * 
     * @param actionName
     *            a {@link IAction} name.
     * @return a new {@link ULCButton}, corresponding to the given reference {@link IAction}.
     */
    public ULCButton createToolBarButton(final String actionName){
        return getToolBarFactory().createToolBarButton(actionName);
    }

    /**
     * A convenience method to get an action from this application.
     * 
     * @param actionName
     *            the action's name.
     * 
     * @return null or the action.
     */
    protected IAction getAction(final String actionName){
        return getContext().getActionMap().get(actionName);
    }

    public void createMenuBar(final String[]... menues){
        if(menues == null) throw new IllegalArgumentException("menues must not be null");
        if(menues.length == 0) throw new IllegalArgumentException("there must be at least one menu");
        final MenuBuilder[] newMenues = new MenuBuilder[menues.length];
        for(int i = 0; i < menues.length; i++){
            final String[] args = menues[i];
            if(args == null) throw new IllegalArgumentException("a single menu must not be null");
            // Each row is a title followed by at least one entry, e.g. {"&File", "open", "-",
            // "exit"} yields title "&File" and three entries.
            if(args.length < 2)
                throw new IllegalArgumentException("a single menu must have a at least two elements (title and one entry");
            // Copies all but the first element; for a row of length 4 this gives 3 actions.
            final String[] actions = new String[args.length - 1];
            System.arraycopy(args, 1, actions, 0, actions.length);
            newMenues[i] = new MenuBuilder(args[0], actions);
        }
        // Menus are added to the current menu bar, not put on a fresh one, so calling this twice
        // appends both sets.
        createMenuBar(newMenues);
    }

    public void createMenuBar(final MenuBuilder... menues){

        if(menues == null) throw new IllegalArgumentException("menues must not be null");
        if(menues.length == 0) throw new IllegalArgumentException("there must be at least one menu");

        // A null element fails inside addMenu, after the earlier menus have already been added.
        for(final MenuBuilder menu : menues)
            addMenu(menu);
    }

    /**
     * Same row format as createMenuBar, but the result is a detached bar that is not installed on
     * the view.
     */
    public ULCMenuBar buildMenuBar(final String[]... menues){
        if(menues == null) throw new IllegalArgumentException("menues must not be null");
        if(menues.length == 0) throw new IllegalArgumentException("there must be at least one menu");
        final MenuBuilder[] newMenues = new MenuBuilder[menues.length];
        for(int i = 0; i < menues.length; i++){
            final String[] args = menues[i];
            if(args == null) throw new IllegalArgumentException("a single menu must not be null");
            if(args.length < 2)
                throw new IllegalArgumentException("a single menu must have a at least two elements (title and one entry");
            final String[] actions = new String[args.length - 1];
            System.arraycopy(args, 1, actions, 0, actions.length);
            newMenues[i] = new MenuBuilder(args[0], actions);
        }
        return buildMenuBar(newMenues);
    }

    public ULCMenuBar buildMenuBar(final MenuBuilder... menues){
        // The bar is allocated before the argument checks, so invalid input leaves one unused
        // instance.
        final ULCMenuBar bar = new ULCMenuBar();

        if(menues == null) throw new IllegalArgumentException("menues must not be null");
        if(menues.length == 0) throw new IllegalArgumentException("there must be at least one menu");

        for(final MenuBuilder menu : menues)
            bar.add(menu.getMenu());

        return bar;
    }

    public void addMenu(final MenuBuilder menu){
        if(menu == null) throw new IllegalArgumentException("menues must not contain null");

        // getMenuBar creates and installs an empty bar if none exists, so adding a menu never
        // fails for lack of a bar.
        final ULCMenuBar bar = getMainView().getMenuBar();

        bar.add(menu.getMenu());
    }

}
