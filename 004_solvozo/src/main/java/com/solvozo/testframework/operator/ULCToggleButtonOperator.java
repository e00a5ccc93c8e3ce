/*
 * Gives tests a ULC-level handle on a toggle button by wrapping a Jemmy JToggleButtonOperator.
 * Constructors that take a container build the Jemmy operator inside a TestCommand run through the
 * TestContext singleton. They then pass the setResult value on to the constructor that takes the
 * operator directly. The static find and wait methods search the Swing Container behind the
 * AWTContainerOperator, and turn the JToggleButton they get back into this operator type through
 * toFacadeObject. Typed accessors cast the objects that the superclass holds.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCToggleButton;
import com.solvozo.base.client.UIToggleButton;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;

import javax.swing.JToggleButton;

import org.netbeans.jemmy.operators.JToggleButtonOperator;

public class ULCToggleButtonOperator extends ULCAbstractButtonOperator {

    public ULCToggleButtonOperator(JToggleButtonOperator jemmyOperator) {
        super(jemmyOperator);
    }

    public ULCToggleButtonOperator(ULCToggleButton ulcToggleButton) {
        // getSourceForJemmy supplies the Swing component behind the ULC button; a component that
        // is not a JToggleButton fails this cast with ClassCastException.
        this(new JToggleButtonOperator((JToggleButton) getSourceForJemmy(ulcToggleButton)));
    }

    public ULCToggleButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // runObjectCommand hands back the operator that was passed to setResult. Jemmy's container
        // constructor waits for the index-th button the chooser accepts, counting from zero.
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    
    public ULCToggleButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        // Without an index, Jemmy takes the first button the chooser accepts.
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    
    public ULCToggleButtonOperator(final AWTContainerOperator cont, final String text, final int index) {
        // Text matching here uses the Jemmy operator's default comparison, not the ce and ccs
        // flags of the static methods.
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    
    public ULCToggleButtonOperator(final AWTContainerOperator cont, final String text) {
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    
    public ULCToggleButtonOperator(final AWTContainerOperator cont, final int index) {
        // No filter is applied, so this takes the index-th toggle button found in the container.
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    
    public ULCToggleButtonOperator(final AWTContainerOperator cont) {
        // Takes the first toggle button found in the container.
        this((JToggleButtonOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JToggleButtonOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    
    public static ULCToggleButtonOperator findULCToggleButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // findJToggleButton searches once and yields null when no button matches, rather than
        // waiting. Whatever it returns goes to toFacadeObject, and that result is cast to
        // ULCToggleButtonOperator.
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.findJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCToggleButtonOperator findULCToggleButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.findJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }


    public static ULCToggleButtonOperator findULCToggleButton(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs, final int index) {
        // ce and ccs pass unchanged to Jemmy's text comparison. The index counts from zero among
        // the buttons whose text matches, so index 2 means the third match.
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.findJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    
    public static ULCToggleButtonOperator findULCToggleButton(final AWTContainerOperator cont, final String text, final boolean ce,
            final boolean ccs) {
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.findJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    public static ULCToggleButtonOperator waitULCToggleButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // Jemmy's waitJToggleButton keeps searching until a match appears and throws once its
        // timeout passes, unlike the find methods, which return immediately.
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.waitJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    
    public static ULCToggleButtonOperator waitULCToggleButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.waitJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    public static ULCToggleButtonOperator waitULCToggleButton(final AWTContainerOperator cont, final String text, final boolean ce,
            final boolean ccs, final int index) {
        // Same waiting search, matching on text with the ce and ccs flags, and taking the index-th
        // match counting from zero.
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.waitJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    
    public static ULCToggleButtonOperator waitULCToggleButton(final AWTContainerOperator cont, final String text, final boolean ce,
            final boolean ccs) {
        return (ULCToggleButtonOperator) toFacadeObject((JToggleButton) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JToggleButtonOperator.waitJToggleButton((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    public JToggleButtonOperator getJemmyJToggleButtonOperator() {
        // The cast holds because every constructor ends in the one that passes a
        // JToggleButtonOperator to the superclass.
        return (JToggleButtonOperator) getJemmyAbstractButtonOperator();
    }

    /**
     * Casts the serverSideCallable
     */
    public ULCToggleButton getULCToggleButton() {
        // Throws ClassCastException if the server-side object is not a ULCToggleButton.
        return (ULCToggleButton) getServerSideCallable();
    }

    /**
     * Casts the clientSideCallable
     */
    public UIToggleButton getUIToggleButton() {
        // Throws ClassCastException if the client-side object is not a UIToggleButton.
        return (UIToggleButton) getClientSideCallable();
    }
}
