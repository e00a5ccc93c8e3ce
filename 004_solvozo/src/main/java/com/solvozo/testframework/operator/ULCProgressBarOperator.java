/*
 * Wraps Jemmy's JProgressBarOperator so tests can locate Swing progress bars and read or wait on
 * their state through facade operators. Each Jemmy call runs inside an anonymous TestCommand
 * executed by the shared TestContext, and the value passed to setResult becomes the method's
 * return. Constructors and wait methods block until a matching bar exists, while find methods
 * search only once. Component results are mapped to facade operators with toFacadeObject, and each
 * constructor passes a JProgressBarOperator to the superclass.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCProgressBar;
import com.solvozo.base.client.UIProgressBar;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import javax.swing.JProgressBar;

import org.netbeans.jemmy.operators.JProgressBarOperator;

/**
 * Facade operator for a progress bar. ULCComponentOperator keeps the Jemmy operator, and
 * getJemmyJProgressBarOperator casts it back.
 */
public class ULCProgressBarOperator extends ULCComponentOperator {
    /**
     * Every other constructor ends here.
     */
    public ULCProgressBarOperator(JProgressBarOperator operator) {
        super(operator);
    }

    /**
     * Starts from the ULCProgressBar itself. Its Swing source from getSourceForJemmy must be a
     * JProgressBar, or the cast throws.
     */
    public ULCProgressBarOperator(ULCProgressBar comp) {
        this(new JProgressBarOperator((JProgressBar) getSourceForJemmy(comp)));
    }

    /**
     * Jemmy's constructor waits for the index-th (zero-based) progress bar under cont that chooser
     * accepts, so this blocks until one appears or Jemmy times out.
     */
    public ULCProgressBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JProgressBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JProgressBarOperator(cont.getJemmyContainerOperator(),chooser,index));
                }
            }));
        
    }

    /**
     * Chooser only, so the first bar it accepts.
     */
    public ULCProgressBarOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JProgressBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JProgressBarOperator(cont.getJemmyContainerOperator(),chooser));
                }
            }));
        
    }
    
    /**
     * Index only, so the index-th progress bar in the container with no chooser condition.
     */
    public ULCProgressBarOperator(final AWTContainerOperator cont, final int index) {
        this((JProgressBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JProgressBarOperator(cont.getJemmyContainerOperator(),index));
                }
            }));
        
    }

    /**
     * The first progress bar found under the container.
     */
    public ULCProgressBarOperator(final AWTContainerOperator cont) {
        this((JProgressBarOperator) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() throws Throwable {
                    setResult(new JProgressBarOperator(cont.getJemmyContainerOperator()));
                }
            }));
        
    }
    
    /**
     * Searches once without waiting, and Jemmy yields null when no bar matches. A bar that is
     * found is wrapped by toFacadeObject.
     */
    public static ULCProgressBarOperator findULCProgressBar(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.findJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser,index));
                }
            }));
    }
    
    /**
     * The remaining find overloads drop chooser, index or both, defaulting to any bar and the
     * first match.
     */
    public static ULCProgressBarOperator findULCProgressBar(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.findJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser));
                }
            }));
    }
    
    public static ULCProgressBarOperator findULCProgressBar(final AWTContainerOperator cont,final  int index) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.findJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),index));
                }
            }));
    }
    
    public static ULCProgressBarOperator findULCProgressBar(final AWTContainerOperator cont) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.findJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource()));
                }
            }));
    }
    
    /**
     * Waiting counterparts of the find methods. Jemmy polls until a matching bar appears and
     * throws on timeout instead of returning null.
     */
    public static ULCProgressBarOperator waitULCProgressBar(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.waitJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser,index));
                }
            }));
    }
    
    public static ULCProgressBarOperator waitULCProgressBar(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.waitJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),chooser));
                }
            }));
    }
    
    public static ULCProgressBarOperator waitULCProgressBar(final AWTContainerOperator cont, final int index) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.waitJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource(),index));
                }
            }));
    }
    
    public static ULCProgressBarOperator waitULCProgressBar(final AWTContainerOperator cont) {
        return (ULCProgressBarOperator) toFacadeObject((JProgressBar) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(JProgressBarOperator.waitJProgressBar((java.awt.Container)cont.getJemmyContainerOperator().getSource()));
                }
            }));
    }
    //JProgressBarOperator interface ************************************************
    
    public void waitValue(final int value) {
        // Blocks until the bar's value equals the given number, and throws if Jemmy's timeout
        // passes first. For example, waitValue(100) on a bar at 40 returns once the application
        // has moved it to 100.
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJProgressBarOperator().waitValue(value);
                }
            });
    }
    
    /**
     * Waits on the displayed string instead of the number, compared with the operator's string
     * comparator.
     */
    public void waitValue(final String value) {
        TestContext.getInstance().runVoidCommand(new TestCommand(){
                public void proceed() {
                    getJemmyJProgressBarOperator().waitValue(value);
                }
            });
    }
    
    /**
     * Ints are boxed for setResult and unboxed by runIntCommand, and the same pattern serves the
     * getters below.
     */
    public int getMaximum() {
        return TestContext.getInstance().runIntCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Integer(getJemmyJProgressBarOperator().getMaximum()));
                }
            });
    }
    
    public int getMinimum() {
        return TestContext.getInstance().runIntCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Integer(getJemmyJProgressBarOperator().getMinimum()));
                }
            });
    }
    
    /**
     * Returns a SwingConstants value, HORIZONTAL or VERTICAL.
     */
    public int getOrientation() {
        return TestContext.getInstance().runIntCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Integer(getJemmyJProgressBarOperator().getOrientation()));
                }
            });
    }
    
    /**
     * Swing computes (value - minimum) / (maximum - minimum) from the model, so min 0, max 200 and
     * value 50 give 0.25. The double is boxed for runDoubleCommand.
     */
    public double getPercentComplete() {
        return TestContext.getInstance().runDoubleCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Double(getJemmyJProgressBarOperator().getPercentComplete()));
                }
            });
    }
    
    /**
     * Text of the bar. When no string was set explicitly, Swing builds it from the percent
     * complete, for example "25%".
     */
    public String getString() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand(){
                public void proceed() {
                    setResult(getJemmyJProgressBarOperator().getString());
                }
            }));
    }
    
    public int getValue() {
        return TestContext.getInstance().runIntCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Integer(getJemmyJProgressBarOperator().getValue()));
                }
            });
    }
    
    public boolean isBorderPainted() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Boolean(getJemmyJProgressBarOperator().isBorderPainted()));
                }
            });
    }
    
    /**
     * Tells whether that string is drawn at all. getString still answers when it is not.
     */
    public boolean isStringPainted() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand(){
                public void proceed() {
                    setResult(new Boolean(getJemmyJProgressBarOperator().isStringPainted()));
                }
            });
    }
    
    /**
     * The cast holds because each constructor hands a JProgressBarOperator to the superclass.
     */
    public JProgressBarOperator getJemmyJProgressBarOperator(){
        return (JProgressBarOperator)getJemmyJComponentOperator();
    }
    
    /**
     * Server-side ULCProgressBar behind this operator. The cast assumes the operator was built
     * over one.
     */
    public ULCProgressBar getULCProgressBar(){
        return (ULCProgressBar)getServerSideCallable();
    }
    
    /**
     * Client-side counterpart, cast to UIProgressBar.
     */
    public UIProgressBar getUIProgressBar(){
        return (UIProgressBar)getClientSideCallable();
    }
    
}
