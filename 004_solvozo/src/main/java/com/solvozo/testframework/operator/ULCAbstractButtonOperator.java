/*
 * Lets a test drive a ULC abstract button through Jemmy's AbstractButtonOperator. Each action or
 * query wraps one Jemmy call in an anonymous TestCommand whose proceed() stores any result with
 * setResult. That command goes to the shared TestContext instance, and runObjectCommand,
 * runIntCommand, runBooleanCommand or runVoidCommand hands the stored value back. Object results
 * pass through toFacadeObject before the caller sees them. Every constructor ends in the one that
 * takes a ready AbstractButtonOperator, so every later call reaches the same Jemmy operator
 * through getJemmyAbstractButtonOperator.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCAbstractButton;
import com.solvozo.base.client.UIAbstractButton;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import org.netbeans.jemmy.operators.AbstractButtonOperator;

/**
 * Invokes methods of a ULCAbstractButton.
 */
public class ULCAbstractButtonOperator extends ULCComponentOperator {
    
    /**
     * Every other constructor chains here, so the operator handed to super is always an
     * AbstractButtonOperator, and the cast in getJemmyAbstractButtonOperator relies on that.
     */
    public ULCAbstractButtonOperator(AbstractButtonOperator operator) {
        super(operator);
    }
    
    /**
     * Wraps a button the test already holds, with no search: getSourceForJemmy supplies the Swing
     * component, and a component that is not an AbstractButton fails the cast with
     * ClassCastException.
     */
    public ULCAbstractButtonOperator(final ULCAbstractButton sut) {
        this(new AbstractButtonOperator((AbstractButton)getSourceForJemmy(sut)));
    }
    
    /**
     * Searches inside cont with Jemmy's AbstractButtonOperator constructor, run as a TestCommand;
     * proceed is declared to throw Throwable, so a failed Jemmy search escapes from proceed into
     * runObjectCommand instead of being caught here.
     */
    public ULCAbstractButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }
    
    public ULCAbstractButtonOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }
    
    /**
     * Same search as the chooser variants, but it matches on button text; the index picks one of
     * several buttons whose text matches.
     */
    public ULCAbstractButtonOperator(final AWTContainerOperator cont, final String text, final int index) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }
    
    public ULCAbstractButtonOperator(final AWTContainerOperator cont, final String text) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }
    
    /**
     * No text or chooser is given, so the index alone picks among the abstract buttons found in
     * cont.
     */
    public ULCAbstractButtonOperator(final AWTContainerOperator cont, final int index) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }
    
    /**
     * Takes the first abstract button Jemmy finds in cont.
     */
    public ULCAbstractButtonOperator(final AWTContainerOperator cont) {
        this((AbstractButtonOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new AbstractButtonOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }
    
    /**
     * Unlike the constructors, this hands Jemmy the raw Container behind cont, and the
     * AbstractButton that Jemmy returns goes through toFacadeObject. The outer cast only works if
     * toFacadeObject turns that button into a ULCAbstractButtonOperator. Jemmy's find methods do
     * not wait, so when nothing matches the search result is null.
     */
    public static ULCAbstractButtonOperator findAbstractButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.findAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }
    
    public static ULCAbstractButtonOperator findAbstractButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.findAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }
    
    /**
     * The text and both boolean flags are passed unchanged to Jemmy's text-based
     * findAbstractButton, and that method alone decides how they affect matching.
     */
    public static ULCAbstractButtonOperator findAbstractButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.findAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }
    
    public static ULCAbstractButtonOperator findAbstractButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.findAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }
    
    /**
     * Same lookup as findAbstractButton, but Jemmy's wait variant keeps searching until a match
     * appears or its timeout ends the wait, so a test can call it while the button is still being
     * created.
     */
    public static ULCAbstractButtonOperator waitAbstractButton(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.waitAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }
    
    public static ULCAbstractButtonOperator waitAbstractButton(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.waitAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }
    
    public static ULCAbstractButtonOperator waitAbstractButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.waitAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs, index));
            }
        }));
    }
    
    public static ULCAbstractButtonOperator waitAbstractButton(final AWTContainerOperator cont, final String text, final boolean ce, final boolean ccs) {
        return (ULCAbstractButtonOperator)toFacadeObject((AbstractButton)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(AbstractButtonOperator.waitAbstractButton((Container)cont.getJemmyContainerOperator().getSource(), text, ce, ccs));
            }
        }));
    }
    
    /**
     * Delegates the full click to Jemmy, which returns only after the push has been handled;
     * pushNoBlock is the variant that does not wait.
     */
    public void push() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().push();
            }
        });
    }
    
    /**
     * Use this when the push opens something that blocks, such as a modal dialog, since Jemmy
     * starts the push and returns without waiting for it to finish.
     */
    public void pushNoBlock() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().pushNoBlock();
            }
        });
    }
    
    /**
     * Jemmy pushes the button only when its current selection differs from selected, so calling it
     * with the state the button already has changes nothing.
     */
    public void changeSelection(final boolean selected) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().changeSelection(selected);
            }
        });
    }
    
    public void changeSelectionNoBlock(final boolean selected) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().changeSelectionNoBlock(selected);
            }
        });
    }
    
    /**
     * press and release split a click in two: press leaves the button held down until release is
     * called on the same operator.
     */
    public void press() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().press();
            }
        });
    }
    
    public void release() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().release();
            }
        });
    }
    
    /**
     * Blocks until the button's selected state equals the argument; if Jemmy's timeout runs out
     * first, the failure comes out of the command.
     */
    public void waitSelected(final boolean selected) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().waitSelected(selected);
            }
        });
    }
    
    /**
     * Waits for the button text to match text, using the comparison set on the Jemmy operator.
     */
    public void waitText(final String text) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyAbstractButtonOperator().waitText(text);
            }
        });
    }
    
    /**
     * The string is run through toFacadeObject like every other object result, so String, Icon,
     * Insets and array results all take the same path back to the caller.
     */
    public String getActionCommand() {
        return (String)toFacadeObject((String)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getActionCommand());
            }
        }));
    }
    
    public Icon getDisabledIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getDisabledIcon());
            }
        }));
    }
    
    public Icon getDisabledSelectedIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getDisabledSelectedIcon());
            }
        }));
    }
    
    /**
     * The primitive from Jemmy is boxed in an Integer so it can go through setResult, and
     * runIntCommand returns it to the caller as an int; the other int getters follow the same
     * pattern.
     */
    public int getHorizontalAlignment() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyAbstractButtonOperator().getHorizontalAlignment()));
            }
        });
    }
    
    public int getHorizontalTextPosition() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyAbstractButtonOperator().getHorizontalTextPosition()));
            }
        });
    }
    
    public Icon getIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getIcon());
            }
        }));
    }
    
    /**
     * Whatever Insets instance Jemmy returns is handed back through toFacadeObject.
     */
    public Insets getMargin() {
        return (Insets)toFacadeObject((Insets)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getMargin());
            }
        }));
    }
    
    public int getMnemonic() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyAbstractButtonOperator().getMnemonic()));
            }
        });
    }
    
    public Icon getPressedIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getPressedIcon());
            }
        }));
    }
    
    public Icon getRolloverIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getRolloverIcon());
            }
        }));
    }
    
    public Icon getRolloverSelectedIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getRolloverSelectedIcon());
            }
        }));
    }
    
    public Icon getSelectedIcon() {
        return (Icon)toFacadeObject((Icon)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getSelectedIcon());
            }
        }));
    }
    
    /**
     * The array result goes through toFacadeObject like any other object and is cast back to
     * Object[].
     */
    public Object[] getSelectedObjects() {
        return (Object[])toFacadeObject((Object[])TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getSelectedObjects());
            }
        }));
    }
    
    public String getText() {
        return (String)toFacadeObject((String)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyAbstractButtonOperator().getText());
            }
        }));
    }
    
    public int getVerticalAlignment() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyAbstractButtonOperator().getVerticalAlignment()));
            }
        });
    }
    
    public int getVerticalTextPosition() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyAbstractButtonOperator().getVerticalTextPosition()));
            }
        });
    }
    
    /**
     * Boolean getters box their result the same way the int getters do, with new Boolean, and
     * runBooleanCommand returns it as a primitive boolean.
     */
    public boolean isBorderPainted() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyAbstractButtonOperator().isBorderPainted()));
            }
        });
    }
    
    public boolean isContentAreaFilled() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyAbstractButtonOperator().isContentAreaFilled()));
            }
        });
    }
    
    public boolean isFocusPainted() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyAbstractButtonOperator().isFocusPainted()));
            }
        });
    }
    
    public boolean isRolloverEnabled() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyAbstractButtonOperator().isRolloverEnabled()));
            }
        });
    }
    
    public boolean isSelected() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyAbstractButtonOperator().isSelected()));
            }
        });
    }
    
    /**
     * Works because every constructor here hands super an AbstractButtonOperator; subclasses
     * narrow this cast further.
     */
    public org.netbeans.jemmy.operators.AbstractButtonOperator getJemmyAbstractButtonOperator() {
        return (AbstractButtonOperator)getJemmyJComponentOperator();
    }
    
    /**
     * Casts the server-side object that the superclass reports, so that object must be a
     * ULCAbstractButton.
     */
    public ULCAbstractButton getULCAbstractButton() {
        return (ULCAbstractButton)getServerSideCallable();
    }
    
    /**
     * The client-side counterpart to getULCAbstractButton, cast to UIAbstractButton.
     */
    public UIAbstractButton getUIAbstractButton() {
        return (UIAbstractButton)getClientSideCallable();
    }
}
