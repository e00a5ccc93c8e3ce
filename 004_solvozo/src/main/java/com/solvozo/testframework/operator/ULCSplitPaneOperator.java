/*
 * Drives a Swing split pane in tests through a Jemmy JSplitPaneOperator held by the
 * ULCComponentOperator superclass. Each constructor, lookup, action and getter wraps its Jemmy
 * call in an anonymous TestCommand and passes it to the TestContext singleton. The matching
 * run…Command method returns the value the command stores with setResult. Lookups and component
 * getters turn the returned Swing object into a facade operator with toFacadeObject. Getters for
 * the server-side ULCSplitPane and client-side UISplitPane cast the callables the superclass
 * exposes.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCSplitPane;
import com.solvozo.base.client.UISplitPane;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JSplitPane;

import org.netbeans.jemmy.operators.JSplitPaneOperator;

public class ULCSplitPaneOperator extends ULCComponentOperator {

    /**
     * Every other constructor chains into this one, and getJemmyJSplitPaneOperator later casts the
     * stored operator back to JSplitPaneOperator.
     */
    public ULCSplitPaneOperator(JSplitPaneOperator operator) {
        super(operator);
    }

    /**
     * Unlike the container-based constructors, this one builds the Jemmy operator directly rather
     * than through a TestCommand. The cast fails with ClassCastException if getSourceForJemmy does
     * not yield a JSplitPane for this pane.
     */
    public ULCSplitPaneOperator(ULCSplitPane pane) {
        this(new JSplitPaneOperator((JSplitPane)getSourceForJemmy(pane)));
    }

    /**
     * Jemmy searches the container for split panes accepted by the chooser, and index picks one of
     * those matches counting from zero. The operator is created inside the command, so any
     * exception from the Jemmy lookup comes from the TestContext run.
     */
    public ULCSplitPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // runObjectCommand returns Object, so the operator the command stored must be cast back
        // before it is passed to the primary constructor.
        this((JSplitPaneOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JSplitPaneOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    /**
     * Same lookup without an index, so the first split pane the chooser accepts is taken.
     */
    public ULCSplitPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JSplitPaneOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JSplitPaneOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    /**
     * Only the index narrows the search, so index 1 selects the second split pane found in the
     * container.
     */
    public ULCSplitPaneOperator(final AWTContainerOperator cont, final int index) {
        this((JSplitPaneOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JSplitPaneOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    public ULCSplitPaneOperator(final AWTContainerOperator cont) {
        this((JSplitPaneOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JSplitPaneOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * Unlike the constructors, this factory asks Jemmy's static finder for the raw JSplitPane and
     * lets toFacadeObject produce the operator, which is then cast to this class. The container
     * operator's source is cast to Container because the static finder takes a Swing container.
     */
    public static ULCSplitPaneOperator findULCSplitPane(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    /**
     * Static counterpart of the chooser-only constructor.
     */
    public static ULCSplitPaneOperator findULCSplitPane(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    /**
     * Static counterpart of the index-only constructor.
     */
    public static ULCSplitPaneOperator findULCSplitPane(final AWTContainerOperator cont, final int index) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), index));
            }
        }));
    }

    /**
     * Takes the first split pane in the container with no further filtering.
     */
    public static ULCSplitPaneOperator findULCSplitPane(final AWTContainerOperator cont) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPane((Container)cont.getJemmyContainerOperator().getSource()));
            }
        }));
    }

    /**
     * The "Under" variants take a component rather than a container and pass its Swing source to
     * Jemmy's findJSplitPaneUnder.
     */
    public static ULCSplitPaneOperator findULCSplitPaneUnder(final AWTComponentOperator comp, final IComponentChooser chooser) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPaneUnder(comp.getJemmyComponentOperator().getSource(), chooser));
            }
        }));
    }

    public static ULCSplitPaneOperator findULCSplitPaneUnder(final AWTComponentOperator comp) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.findJSplitPaneUnder(comp.getJemmyComponentOperator().getSource()));
            }
        }));
    }

    /**
     * The wait variants use Jemmy's waitJSplitPane rather than findJSplitPane, so the test blocks
     * until a matching pane appears or Jemmy's timeout ends the search.
     */
    public static ULCSplitPaneOperator waitULCSplitPane(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.waitJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), chooser, index));
            }
        }));
    }

    public static ULCSplitPaneOperator waitULCSplitPane(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.waitJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), chooser));
            }
        }));
    }

    public static ULCSplitPaneOperator waitULCSplitPane(final AWTContainerOperator cont, final int index) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.waitJSplitPane((Container)cont.getJemmyContainerOperator().getSource(), index));
            }
        }));
    }

    public static ULCSplitPaneOperator waitULCSplitPane(final AWTContainerOperator cont) {
        return (ULCSplitPaneOperator)toFacadeObject((JSplitPane)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JSplitPaneOperator.waitJSplitPane((Container)cont.getJemmyContainerOperator().getSource()));
            }
        }));
    }

    /**
     * Java picks this overload for an int argument, so moveDivider(200) gives a pixel location,
     * while moveDivider(0.5) goes to the double overload below.
     */
    public void moveDivider(final int dividerLocation) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().moveDivider(dividerLocation);
            }
        });
    }

    /**
     * The location is a fraction of the pane, so 0.5 asks Jemmy to place the divider halfway.
     */
    public void moveDivider(final double proportionalLocation) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().moveDivider(proportionalLocation);
            }
        });
    }

    /**
     * Moves the divider to the pane's minimum position, which getMinimumDividerLocation reports.
     */
    public void moveToMinimum() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().moveToMinimum();
            }
        });
    }

    /**
     * Moves the divider to the maximum position that getMaximumDividerLocation reports.
     */
    public void moveToMaximum() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().moveToMaximum();
            }
        });
    }

    public void expandRight() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().expandRight();
            }
        });
    }

    public void expandLeft() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJSplitPaneOperator().expandLeft();
            }
        });
    }

    /**
     * In Swing the bottom component is the same as the right one, so this matches
     * getRightComponent. The Component is turned into a facade operator before it is returned.
     */
    public AWTComponentOperator getBottomComponent() {
        return (AWTComponentOperator)toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJSplitPaneOperator().getBottomComponent());
            }
        }));
    }

    /**
     * The int is boxed into an Integer for setResult, and runIntCommand gives back a primitive
     * int. The other int getters below follow the same pattern.
     */
    public int getDividerLocation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getDividerLocation()));
            }
        });
    }

    public int getDividerSize() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getDividerSize()));
            }
        });
    }

    /**
     * Swing records the previous divider position here, so after moveDivider(300) from 120 this
     * reports 120.
     */
    public int getLastDividerLocation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getLastDividerLocation()));
            }
        });
    }

    public AWTComponentOperator getLeftComponent() {
        return (AWTComponentOperator)toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJSplitPaneOperator().getLeftComponent());
            }
        }));
    }

    /**
     * The maximum and minimum bounds come from the pane's current size and its components, so they
     * can change after a resize.
     */
    public int getMaximumDividerLocation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getMaximumDividerLocation()));
            }
        });
    }

    public int getMinimumDividerLocation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getMinimumDividerLocation()));
            }
        });
    }

    /**
     * The result is JSplitPane.VERTICAL_SPLIT (0) or JSplitPane.HORIZONTAL_SPLIT (1).
     */
    public int getOrientation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJSplitPaneOperator().getOrientation()));
            }
        });
    }

    /**
     * Same as getBottomComponent in Swing, because the right and bottom slots are one component.
     */
    public AWTComponentOperator getRightComponent() {
        return (AWTComponentOperator)toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJSplitPaneOperator().getRightComponent());
            }
        }));
    }

    /**
     * Same as getLeftComponent in Swing, because the left and top slots are one component.
     */
    public AWTComponentOperator getTopComponent() {
        return (AWTComponentOperator)toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJSplitPaneOperator().getTopComponent());
            }
        }));
    }

    /**
     * The boolean getters box the value as a Boolean, and runBooleanCommand returns a primitive
     * boolean.
     */
    public boolean isContinuousLayout() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJSplitPaneOperator().isContinuousLayout()));
            }
        });
    }

    public boolean isOneTouchExpandable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJSplitPaneOperator().isOneTouchExpandable()));
            }
        });
    }

    /**
     * The cast holds because every constructor stores a JSplitPaneOperator in the superclass. The
     * command bodies above call this method to reach Jemmy.
     */
    public JSplitPaneOperator getJemmyJSplitPaneOperator() {
        return (JSplitPaneOperator)getJemmyJComponentOperator();
    }

    /**
     * Casts the superclass's server-side callable, so it is only valid while this operator wraps a
     * ULCSplitPane.
     */
    public ULCSplitPane getULCSplitPane() {
        return (ULCSplitPane)getServerSideCallable();
    }

    /**
     * Casts the superclass's client-side callable to UISplitPane for tests that need the client
     * half directly.
     */
    public UISplitPane getUISplitPane() {
        return (UISplitPane)getClientSideCallable();
    }
}
