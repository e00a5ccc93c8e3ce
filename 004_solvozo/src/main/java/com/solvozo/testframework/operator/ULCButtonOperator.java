/*
 * Narrows the abstract-button operator to plain ULC buttons by building Jemmy JButtonOperator
 * instances, so each inherited action such as push, and each inherited getter, now works on a
 * JButton. The constructors and the static find and wait methods follow the same pattern as the
 * superclass. Jemmy work runs inside a TestCommand that goes to TestContext, and found Swing
 * buttons are handed to toFacadeObject. Only the two default-button queries are added on top of
 * what the superclass offers, and getJemmyJButtonOperator narrows the superclass's operator once
 * more.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCButton;
import com.solvozo.base.client.UIButton;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;

import javax.swing.JButton;

import org.netbeans.jemmy.operators.JButtonOperator;

public class ULCButtonOperator extends ULCAbstractButtonOperator {
    
    /**
     * Other constructors chain here, and the JButtonOperator travels up as the superclass's
     * AbstractButtonOperator, so both getJemmyAbstractButtonOperator and getJemmyJButtonOperator
     * can cast it back.
     */
    public ULCButtonOperator(JButtonOperator operator) {
        super(operator);
    }
    
    /**
     * A sut whose Swing peer is not a JButton fails the cast with ClassCastException, even if it
     * is some other kind of AbstractButton.
     */
    public ULCButtonOperator(final ULCButton sut) {
        this(new JButtonOperator((JButton)getSourceForJemmy(sut)));
    }
    
    /**
     * Same search as the superclass constructor but through JButtonOperator, so only JButton
     * components in cont can match. Search failures thrown in proceed are left to
     * runObjectCommand.
     */
    public ULCButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }
    
    public ULCButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }
    
    public ULCButtonOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }
    
    public ULCButtonOperator(final AWTContainerOperator cont, final String text) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }
    
    public ULCButtonOperator(final AWTContainerOperator cont, final int index) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }
    
    public ULCButtonOperator(final AWTContainerOperator cont) {
        this((JButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JButtonOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }
    
    /**
     * Named findULCButton, yet it calls Jemmy's findJButton on cont's raw Container. The outer
     * cast needs toFacadeObject to map the found JButton to a ULCButtonOperator. Because it is a
     * find rather than a wait, an absent button leaves the command with a null result.
     */
    public static ULCButtonOperator findULCButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.findJButton((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }
    
    public static ULCButtonOperator findULCButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.findJButton((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }
    
    /**
     * The text and both flags go unchanged to Jemmy's findJButton, and the index picks one of
     * several matching buttons.
     */
    public static ULCButtonOperator findULCButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.findJButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }
    
    public static ULCButtonOperator findULCButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.findJButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }
    
    /**
     * Waits through Jemmy's waitJButton until a matching JButton appears or Jemmy's timeout ends
     * the wait, instead of returning at once like findULCButton.
     */
    public static ULCButtonOperator waitULCButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.waitJButton((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }
    
    public static ULCButtonOperator waitULCButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.waitJButton((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }
    
    public static ULCButtonOperator waitULCButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.waitJButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }
    
    public static ULCButtonOperator waitULCButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
        return (ULCButtonOperator)toFacadeObject((JButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JButtonOperator.waitJButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }
    
    /**
     * Reads the JButton's default-button flag inside a TestCommand, boxed as a Boolean for
     * setResult, and runBooleanCommand returns it as a primitive boolean.
     */
    public boolean isDefaultButton() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJButtonOperator().isDefaultButton()));
            }
        });
    }
    
    /**
     * Reports whether the button may act as a default button, which is separate from
     * isDefaultButton's report of whether it currently is one.
     */
    public boolean isDefaultCapable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJButtonOperator().isDefaultCapable()));
            }
        });
    }
    
    /**
     * A double cast: the superclass getter narrows to AbstractButtonOperator, and this narrows
     * again to JButtonOperator, which holds because every constructor here builds a
     * JButtonOperator.
     */
    public org.netbeans.jemmy.operators.JButtonOperator getJemmyJButtonOperator() {
        return (JButtonOperator)getJemmyAbstractButtonOperator();
    }
    
    /**
     * Narrows the server-side object to ULCButton, and a different server-side type fails with
     * ClassCastException.
     */
    public ULCButton getULCButton() {
        return (ULCButton)getServerSideCallable();
    }
    
    public UIButton getUIButton() {
        return (UIButton)getClientSideCallable();
    }
}
