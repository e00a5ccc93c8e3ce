/*
 * Gives tests a facade operator for Swing radio-button menu items, built on ULCMenuItemOperator,
 * which supplies the inherited menu-item methods. Each constructor builds a Jemmy
 * JRadioButtonMenuItemOperator, either directly or inside a TestCommand run by the shared
 * TestContext, and passes it up. The typed getter's cast relies on that.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCRadioButtonMenuItem;
import com.solvozo.base.client.UIRadioButtonMenuItem;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JRadioButtonMenuItem;

import org.netbeans.jemmy.operators.JRadioButtonMenuItemOperator;

public class ULCRadioButtonMenuItemOperator extends ULCMenuItemOperator{
    public ULCRadioButtonMenuItemOperator(JRadioButtonMenuItemOperator operator) {
        super(operator);
    }

    /**
     * Its Swing source must be a JRadioButtonMenuItem, or the cast throws.
     */
    public ULCRadioButtonMenuItemOperator(ULCRadioButtonMenuItem comp) {
        this(new JRadioButtonMenuItemOperator((JRadioButtonMenuItem) getSourceForJemmy(comp)));
    }

    /**
     * Jemmy waits for the index-th (zero-based) matching item under cont, blocking until it is
     * found or Jemmy times out.
     */
    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator(),chooser,index));
                }
            }));
        
    }

    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator(),chooser));
                }
            }));
        
    }
    
    /**
     * Matches the item by its text using Jemmy's string comparator, then takes the index-th match.
     */
    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont, final String text,final  int index) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator(),text,index));
                }
            }));
        
    }
    
    
    /**
     * First item whose text matches.
     */
    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont, final String text) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator(),text));
                }
            }));
        
    }
    
    /**
     * Index-th radio-button menu item, with no text or chooser condition.
     */
    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont, final int index) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator(),index));
                }
            }));
        
    }

    public ULCRadioButtonMenuItemOperator(final AWTContainerOperator cont) {
        this((JRadioButtonMenuItemOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JRadioButtonMenuItemOperator(cont.getJemmyContainerOperator()));
                }
            }));
        
    }
    
    
    
    
    /**
     * Uses the superclass's menu-item getter, narrowed to the radio-button type that every
     * constructor supplied.
     */
    public JRadioButtonMenuItemOperator getJemmyJRadioButtonMenuItemOperator(){
        return (JRadioButtonMenuItemOperator)getJemmyJMenuItemOperator();
    }
    
    /**
     * Server-side counterpart, assumed to be a ULCRadioButtonMenuItem.
     */
    public ULCRadioButtonMenuItem getULCRadioButtonMenuItem(){
        return (ULCRadioButtonMenuItem)getServerSideCallable();
    }
    
    public UIRadioButtonMenuItem getUIRadioButtonMenuItem(){
        return (UIRadioButtonMenuItem)getClientSideCallable();
    }
    
}
