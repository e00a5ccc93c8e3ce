/*
 * Wraps a Jemmy JTextFieldOperator so tests can find, wait on and query a text field through the
 * ULC facade types. Every constructor ends in the one that takes a JTextFieldOperator. The
 * container-based constructors and the static find and wait methods do their Jemmy work inside a
 * TestCommand run by the TestContext singleton, and read back the value the command gave to
 * setResult. The static methods search the Swing Container behind the given AWTContainerOperator
 * and turn the JTextField they get back into this operator type through toFacadeObject. Instance
 * queries follow the same pattern and call the Jemmy operator held by the superclass from inside a
 * command.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTextField;
import com.solvozo.base.client.UITextField;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;

import javax.swing.JTextField;

import org.netbeans.jemmy.operators.JTextFieldOperator;

public class ULCTextFieldOperator extends ULCTextComponentOperator {

    public ULCTextFieldOperator(JTextFieldOperator jemmyOperator) {
        super(jemmyOperator);
    }

    public ULCTextFieldOperator(ULCTextField ulcTextField) {
        // getSourceForJemmy supplies the Swing component behind the ULC field; if that component
        // is not a JTextField, the cast throws ClassCastException.
        this(new JTextFieldOperator((JTextField) getSourceForJemmy(ulcTextField)));
    }

    public ULCTextFieldOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // The Jemmy operator is built inside a TestCommand, and the value passed to setResult
        // comes back from runObjectCommand, cast to JTextFieldOperator. The index picks among the
        // fields the chooser accepts, counting from zero as Jemmy does, so index 1 means the
        // second match.
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    
    public ULCTextFieldOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        // Without an index, Jemmy takes the first field the chooser accepts.
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    
    public ULCTextFieldOperator(final AWTContainerOperator cont, final String text, final int index) {
        // Text matching here uses the Jemmy operator's default comparison, not the explicit ce and
        // ccs flags that the static methods take.
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    
    public ULCTextFieldOperator(final AWTContainerOperator cont, final String text) {
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    
    public ULCTextFieldOperator(final AWTContainerOperator cont, final int index) {
        // No filter is applied, so this takes the index-th text field found in the container.
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    
    public ULCTextFieldOperator(final AWTContainerOperator cont) {
        // Takes the first text field found in the container.
        this((JTextFieldOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() throws Throwable {
                setResult(new JTextFieldOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    
    public static ULCTextFieldOperator findULCTextField(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // Unlike the constructors, this searches the Container behind cont's Jemmy operator once,
        // through Jemmy's static finder, which yields null when nothing matches instead of
        // waiting. The resulting JTextField is mapped by toFacadeObject, and that result is cast
        // to ULCTextFieldOperator.
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.findJTextField((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCTextFieldOperator findULCTextField(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.findJTextField((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }


    public static ULCTextFieldOperator findULCTextField(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs, final int index) {
        // ce and ccs go straight through to Jemmy's text comparison. The index counts from zero
        // among the fields whose text matches.
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.findJTextField((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    
    public static ULCTextFieldOperator findULCTextField(final AWTContainerOperator cont, final String text, final boolean ce, 
            final boolean ccs) {
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.findJTextField((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    
    public static ULCTextFieldOperator waitULCTextField(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // waitJTextField differs from findJTextField because Jemmy keeps searching until a match
        // appears and throws once its timeout runs out, so the caller does not have to handle an
        // empty search result.
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.waitJTextField((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCTextFieldOperator waitULCTextField(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.waitJTextField((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    
    public static ULCTextFieldOperator waitULCTextField(final AWTContainerOperator cont, final String text, final boolean ce, 
            final boolean ccs, final int index) {
        // Same waiting search as the chooser forms, but it matches on text using the ce and ccs
        // flags, and index selects among the matches counting from zero.
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.waitJTextField((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }

    public static ULCTextFieldOperator waitULCTextField(final AWTContainerOperator cont, final String text, final boolean ce, 
            final boolean ccs) {
        return (ULCTextFieldOperator) toFacadeObject((JTextField) TestContext.getInstance().runObjectCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(JTextFieldOperator.waitJTextField((Container) cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }

    public void waitText(final String text, final int position) {
        // The whole wait happens inside the command, so this call blocks until Jemmy sees the text
        // starting at the given position, or fails when Jemmy's timeout runs out.
        TestContext.getInstance().runVoidCommand(new TestCommand() {

            @Override
            public void proceed() {
                getJemmyJTextFieldOperator().waitText(text, position);
            }
        });
    }

    
    public void waitText(final String text) {
        // Waits until the field's text matches, using the Jemmy operator's comparison.
        TestContext.getInstance().runVoidCommand(new TestCommand() {

            @Override
            public void proceed() {
                getJemmyJTextFieldOperator().waitText(text);
            }
        });
    }

    
    public int getColumns() {
        // The Jemmy value is boxed into an Integer for setResult, and runIntCommand returns it as
        // a plain int.
        return TestContext.getInstance().runIntCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJTextFieldOperator().getColumns()));
            }
        });
    }

    
    public int getHorizontalAlignment() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJTextFieldOperator().getHorizontalAlignment()));
            }
        });
    }

    public int getScrollOffset() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {

            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJTextFieldOperator().getScrollOffset()));
            }
        });
    }

    public JTextFieldOperator getJemmyJTextFieldOperator() {
        // The cast holds because each constructor ends in the one that hands a JTextFieldOperator
        // to the superclass.
        return (JTextFieldOperator) getJemmyJTextComponentOperator();
    }

    /**
     * Casts the serverSideCallable
     */
    public ULCTextField getULCTextField() {
        // Throws ClassCastException if the server-side object is not a ULCTextField.
        return (ULCTextField) getServerSideCallable();
    }

    /**
     * Casts the clientSideCallable
     */
    public UITextField getUITextField() {
        // Throws ClassCastException if the client-side object is not a UITextField.
        return (UITextField) getClientSideCallable();
    }
}
