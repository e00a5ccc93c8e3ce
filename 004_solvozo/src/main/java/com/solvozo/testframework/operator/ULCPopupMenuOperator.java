/*
 * Wraps Jemmy's JPopupMenuOperator so tests can find, open and drive Swing popup menus through
 * facade operators. Every Jemmy call is placed in an anonymous TestCommand and handed to the
 * shared TestContext instance, which runs it and returns whatever proceed passed to setResult.
 * Results that are Swing or AWT objects go through toFacadeObject and are cast to the matching
 * facade operator, so callers do not work with raw components. Each constructor ends in the
 * JPopupMenuOperator constructor, and getJemmyJPopupMenuOperator's cast depends on that.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCPopupMenu;
import com.solvozo.base.client.UIPopupMenu;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Insets;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.netbeans.jemmy.operators.JPopupMenuOperator;

/**
 * Facade operator for a popup menu. ULCComponentOperator holds the wrapped Jemmy operator, and
 * getJemmyJPopupMenuOperator reads it back.
 */
public class ULCPopupMenuOperator extends ULCComponentOperator{
    /**
     * Every other constructor funnels into this one, so the operator given to the superclass is
     * always a JPopupMenuOperator.
     */
    public ULCPopupMenuOperator(JPopupMenuOperator operator) {
        super(operator);
    }

    /**
     * Starts from an existing ULCPopupMenu. The Swing component from getSourceForJemmy must be a
     * JPopupMenu, or the cast throws ClassCastException.
     */
    public ULCPopupMenuOperator(ULCPopupMenu comp) {
        this(new JPopupMenuOperator((JPopupMenu) getSourceForJemmy(comp)));
    }

    /**
     * Builds the Jemmy operator inside a TestCommand so the lookup runs through TestContext.
     * Jemmy's constructor waits for the index-th (zero-based) popup under cont that chooser
     * accepts, so this blocks until the popup appears or Jemmy times out.
     */
    public ULCPopupMenuOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JPopupMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JPopupMenuOperator(cont.getJemmyContainerOperator(),chooser,index));
                }
            }));
        
    }

    /**
     * Same lookup as above, taking the first popup that chooser accepts.
     */
    public ULCPopupMenuOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JPopupMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JPopupMenuOperator(cont.getJemmyContainerOperator(),chooser));
                }
            }));
        
    }
    
    /**
     * Waits for the first JPopupMenu under the container, with no chooser condition.
     */
    public ULCPopupMenuOperator(final AWTContainerOperator cont) {
        this((JPopupMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JPopupMenuOperator(cont.getJemmyContainerOperator()));
                }
            }));
        
    }
    
    /**
     * Takes no container, so Jemmy looks for any showing popup menu rather than one inside a given
     * container.
     */
    public ULCPopupMenuOperator() {
        this((JPopupMenuOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JPopupMenuOperator());
                }
            }));
    }
    
    /**
     * Unlike the constructors, find searches once without waiting, and Jemmy returns null when
     * nothing matches. A JPopupMenu that is found is turned into its facade operator by
     * toFacadeObject.
     */
    public static ULCPopupMenuOperator findULCPopupMenu(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.findJPopupMenu((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser,index));
                }
            }));
    }
    
    /**
     * Variant of findULCPopupMenu without an index, taking the first match.
     */
    public static ULCPopupMenuOperator findULCPopupMenu(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.findJPopupMenu((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser));
                }
            }));
    }
    
    /**
     * Waiting counterpart of findULCPopupMenu. Jemmy polls until a matching popup appears under
     * the container and throws on timeout instead of returning null.
     */
    public static ULCPopupMenuOperator waitULCPopupMenu(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.waitJPopupMenu((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser,index));
                }
            }));
    }
    
    public static ULCPopupMenuOperator waitULCPopupMenu(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.waitJPopupMenu((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser));
                }
            }));
    }
    
    /**
     * Looks for the window that holds a popup rather than the menu itself, so the result is
     * wrapped as an AWTWindowOperator. The search is not limited to a container.
     */
    public static AWTWindowOperator findULCPopupWindow(final IComponentChooser chooser) {
        return (AWTWindowOperator) toFacadeObject((java.awt.Window) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.findJPopupWindow(chooser));
                }
            }));
    }
    
    /**
     * Waiting form of findULCPopupWindow, which blocks until a matching window appears or Jemmy
     * times out.
     */
    public static AWTWindowOperator waitULCPopupWindow(final IComponentChooser chooser) {
        return (AWTWindowOperator) toFacadeObject((java.awt.Window) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.waitJPopupWindow(chooser));
                }
            }));
    }
    // Static actions **********************************************************
    
    public static ULCPopupMenuOperator callPopup(final AWTComponentOperator comp,final  int x, final int y, final int mouseButton) {
        // Clicks comp at (x, y) with the given mouse button to open its popup, then returns the
        // popup Jemmy finds. The callPopup overloads differ only in which of point and button they
        // leave to Jemmy's defaults.
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.callPopup(comp.getJemmyComponentOperator().getSource(),x,y,mouseButton));
                }
            }));
    }
    
    /**
     * Given point, Jemmy's default popup button.
     */
    public static ULCPopupMenuOperator callPopup(final AWTComponentOperator comp, final int x, final int y) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.callPopup(comp.getJemmyComponentOperator().getSource(),x,y));
                }
            }));
    }
    
    /**
     * Given button, Jemmy's default click point.
     */
    public static ULCPopupMenuOperator callPopup(final AWTComponentOperator comp, final int mouseButton) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.callPopup(comp.getJemmyComponentOperator().getSource(),mouseButton));
                }
            }));
    }
    
    public static ULCPopupMenuOperator callPopup(final AWTComponentOperator comp) {
        return (ULCPopupMenuOperator) toFacadeObject((JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JPopupMenuOperator.callPopup(comp.getJemmyComponentOperator().getSource()));
                }
            }));
    }
    //JPopupMenuOperator interface ************************************************
    
    public ULCMenuItemOperator pushMenu(final IComponentChooser[] choosers) {
        // Walks the menu path one level per chooser, with choosers[0] picking the item in this
        // popup. Returns the last item pushed as a ULCMenuItemOperator and blocks until that push
        // completes.
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().pushMenu(choosers));
                }
            }));
    }
    
    /**
     * Same path walk, but Jemmy returns without waiting for the final item's action to finish, so
     * a dialog that action opens does not stall the test.
     */
    public void pushMenuNoBlock(final IComponentChooser[] choosers) {
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJPopupMenuOperator().pushMenuNoBlock(choosers);
                }
            });
    }
    
    /**
     * The path is given as item texts, one per level, and Jemmy matches each text with the
     * operator's string comparator.
     */
    public ULCMenuItemOperator pushMenu(final String[] names) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().pushMenu(names));
                }
            }));
    }
    
    public void pushMenuNoBlock(final String[] names) {
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJPopupMenuOperator().pushMenuNoBlock(names);
                }
            });
    }
    
    /**
     * Splits path at delim into item texts. For example, path "File/Open" with delim "/" pushes
     * File and then Open.
     */
    public ULCMenuItemOperator pushMenu(final String path, final String delim) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().pushMenu(path,delim));
                }
            }));
    }
    
    /**
     * Same as the two-argument form, but uses Jemmy's default delimiter.
     */
    public ULCMenuItemOperator pushMenu(final String path) {
        return (ULCMenuItemOperator) toFacadeObject((JMenuItem) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().pushMenu(path));
                }
            }));
    }
    
    /**
     * Non-blocking forms of the delimited-path push. The one-argument form again uses Jemmy's
     * default delimiter.
     */
    public void pushMenuNoBlock(final String path, final String delim) {
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJPopupMenuOperator().pushMenuNoBlock(path,delim);
                }
            });
    }
    
    public void pushMenuNoBlock(final String path) {
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJPopupMenuOperator().pushMenuNoBlock(path);
                }
            });
    }
    
    /**
     * Translates the facade component to its Swing source before asking, and JPopupMenu reports -1
     * when that component is not one of its children. The int comes back boxed because setResult
     * takes an object.
     */
    public int getComponentIndex(final AWTComponentOperator component) {
        return TestContext.getInstance().runIntCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Integer(getJemmyJPopupMenuOperator().getComponentIndex(component.getJemmyComponentOperator().getSource())));
                }
            });
    }
    
    /**
     * The invoker is the component that opened the popup, returned as its facade operator.
     */
    public AWTComponentOperator getInvoker() {
        return (AWTComponentOperator) toFacadeObject((java.awt.Component) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().getInvoker());
                }
            }));
    }
    
    public String getLabel() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().getLabel());
                }
            }));
    }
    
    public Insets getMargin() {
        return (Insets) toFacadeObject((Insets) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJPopupMenuOperator().getMargin());
                }
            }));
    }
    
    /**
     * Booleans are boxed for setResult in the same way and unboxed by runBooleanCommand.
     */
    public boolean isBorderPainted() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Boolean(getJemmyJPopupMenuOperator().isBorderPainted()));
                }
            });
    }
    
    /**
     * Reports whether Swing may show this popup as a lightweight component inside the owning
     * window instead of in a window of its own.
     */
    public boolean isLightWeightPopupEnabled() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Boolean(getJemmyJPopupMenuOperator().isLightWeightPopupEnabled()));
                }
            });
    }
    
    
    /**
     * The cast holds because every constructor passes a JPopupMenuOperator to the superclass.
     */
    public JPopupMenuOperator getJemmyJPopupMenuOperator(){
        return (JPopupMenuOperator)getJemmyJComponentOperator();
    }
    
    /**
     * Server-side counterpart of this popup as tracked by ULCComponentOperator. The cast assumes
     * the operator was built over a ULCPopupMenu.
     */
    public ULCPopupMenu getULCPopupMenu(){
        return (ULCPopupMenu)getServerSideCallable();
    }
    
    /**
     * Client-side counterpart, cast the same way to UIPopupMenu.
     */
    public UIPopupMenu getUIPopupMenu(){
        return (UIPopupMenu)getClientSideCallable();
    }
    
}
