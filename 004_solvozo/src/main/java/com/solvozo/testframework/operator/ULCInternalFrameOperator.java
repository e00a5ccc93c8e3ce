/*
 * Lets test code find and drive an internal frame of a ULC application by wrapping a Jemmy
 * JInternalFrameOperator. Each constructor, static finder, action and getter builds an anonymous
 * TestCommand whose proceed() does the Jemmy work and stores any value with setResult. It then
 * passes that command to the shared TestContext through runObjectCommand, runVoidCommand,
 * runIntCommand or runBooleanCommand. Swing components coming back are handed to toFacadeObject
 * and cast to the matching facade operator type. Instance members reach the frame only through
 * getJemmyJInternalFrameOperator, which casts the operator held by the superclass back to
 * JInternalFrameOperator.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCInternalFrame;
import com.solvozo.base.client.UIInternalFrame;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;

import org.netbeans.jemmy.operators.JInternalFrameOperator;

/**
 * {@link ULCInternalFrame} facade operator.
 *
 * @see ULCInternalFrame
 */
public class ULCInternalFrameOperator extends ULCComponentOperator {

    /**
     * Base constructor the other constructors chain to. getJemmyJInternalFrameOperator later casts
     * the superclass's operator back to JInternalFrameOperator, so the value handed to super must
     * be one.
     */
    public ULCInternalFrameOperator(JInternalFrameOperator operator) {
        super(operator);
    }

    /**
     * Resolves the ULC frame to its Swing peer with getSourceForJemmy before wrapping it. The
     * explicit cast to JInternalFrame throws ClassCastException if that peer is some other
     * component type.
     */
    public ULCInternalFrameOperator(ULCInternalFrame frame) {
        this(new JInternalFrameOperator((JInternalFrame) getSourceForJemmy(frame)));
    }

    public ULCInternalFrameOperator(final AWTContainerOperator cont, final IComponentChooser chooser,
                                    final int index) {
        // The Jemmy lookup runs inside a TestCommand given to the test context, not directly on
        // the calling thread. The object it returns is cast to JInternalFrameOperator and passed
        // to the base constructor. The chooser selects candidates and index picks which match to
        // take, counted from zero as in Jemmy.
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCInternalFrameOperator(final AWTContainerOperator cont,
                                    final IComponentChooser chooser) {
        // Same as the indexed chooser constructor, but Jemmy takes the first frame the chooser
        // accepts inside the container.
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCInternalFrameOperator(final AWTContainerOperator cont, final String text,
                                    final int index) {
        // Matches frames by title text instead of a chooser; index selects among several frames
        // whose title matches.
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    /**
     * Takes the first frame in the container whose title matches text, using Jemmy's default
     * string comparison.
     */
    public ULCInternalFrameOperator(final AWTContainerOperator cont, final String text) {
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    /**
     * No filter is applied, so index simply counts internal frames inside the container from zero;
     * for example, 1 takes the second one Jemmy finds.
     */
    public ULCInternalFrameOperator(final AWTContainerOperator cont, final int index) {
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    /**
     * Takes the first internal frame Jemmy finds in the container, with no title or chooser
     * filter.
     */
    public ULCInternalFrameOperator(final AWTContainerOperator cont) {
        this((JInternalFrameOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            public void proceed() throws Throwable {
                setResult(new JInternalFrameOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * Unlike the constructors, the static find methods call Jemmy's findJInternalFrame. That call
     * searches once and yields null when nothing matches instead of waiting. The raw
     * JInternalFrame is then turned into a facade with toFacadeObject rather than a new operator
     * being built here.
     */
    public static ULCInternalFrameOperator findULCInternalFrame(final AWTContainerOperator cont,
                final IComponentChooser chooser, final int index) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                // The container's Jemmy operator is unwrapped to its AWT Container, because
                // Jemmy's static finder works on plain components.
                setResult(JInternalFrameOperator.findJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        chooser, index));
            }
        }));
    }

    /**
     * Same search as the indexed chooser finder, returning the first frame the chooser accepts.
     */
    public static ULCInternalFrameOperator findULCInternalFrame(final AWTContainerOperator cont,
                final IComponentChooser chooser) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.findJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        chooser));
            }
        }));
    }

    /**
     * text, ce and ccs go unchanged to Jemmy's title search, and index chooses among the matching
     * frames. The result goes through toFacadeObject like the other finders.
     */
    public static ULCInternalFrameOperator findULCInternalFrame(final AWTContainerOperator cont,
                final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.findJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        text, ce, ccs, index));
            }
        }));
    }

    /**
     * Title search returning the first matching frame; the two boolean flags go to Jemmy
     * unchanged.
     */
    public static ULCInternalFrameOperator findULCInternalFrame(final AWTContainerOperator cont,
                final String text, final boolean ce, final boolean ccs) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.findJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        text, ce, ccs));
            }
        }));
    }

    /**
     * Searches upward from the given component rather than down into a container, so it finds the
     * internal frame that contains comp. The chooser decides which enclosing frame is accepted.
     */
    public static ULCInternalFrameOperator findULCInternalFrameUnder(final AWTComponentOperator comp,
                final IComponentChooser chooser) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.findJInternalFrameUnder(comp.getJemmyComponentOperator().getSource(),
                        chooser));
            }
        }));
    }

    /**
     * Returns the nearest internal frame enclosing the component, with no chooser filter.
     */
    public static ULCInternalFrameOperator findULCInternalFrameUnder(final AWTComponentOperator comp) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.findJInternalFrameUnder(comp.getJemmyComponentOperator().getSource()));
            }
        }));
    }

    /**
     * The wait variants call Jemmy's waitJInternalFrame. That call keeps polling until a matching
     * frame appears and throws once Jemmy's timeout expires, so callers get no null result for a
     * missing frame.
     */
    public static ULCInternalFrameOperator waitULCInternalFrame(final AWTContainerOperator cont,
                final IComponentChooser chooser, final int index) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.waitJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        chooser, index));
            }
        }));
    }

    /**
     * Waits for the first frame in the container that the chooser accepts.
     */
    public static ULCInternalFrameOperator waitULCInternalFrame(final AWTContainerOperator cont,
                final IComponentChooser chooser) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.waitJInternalFrame(
                        (Container)cont.getJemmyContainerOperator().getSource(),
                        chooser));
            }
        }));
    }

    /**
     * Waits for the index-th frame whose title matches text, with ce and ccs passed through to
     * Jemmy.
     */
    public static ULCInternalFrameOperator waitULCInternalFrame(final AWTContainerOperator cont,
                final String text, final boolean ce, final boolean ccs, final int index) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.waitJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        text, ce, ccs, index));
            }
        }));
    }

    /**
     * Waits for the first frame whose title matches text under the given comparison flags.
     */
    public static ULCInternalFrameOperator waitULCInternalFrame(final AWTContainerOperator cont,
                final String text, final boolean ce, final boolean ccs) {
        return (ULCInternalFrameOperator) toFacadeObject((JInternalFrame) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(JInternalFrameOperator.waitJInternalFrame((Container)cont.getJemmyContainerOperator().getSource(),
                        text, ce, ccs));
            }
        }));
    }

    /**
     * Every action method follows one pattern: it runs the Jemmy call as a void command through
     * the test context and returns nothing. Any exception thrown by Jemmy surfaces through
     * runVoidCommand.
     */
    public void iconify() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().iconify();
            }
        });
    }


    /**
     * Restores an iconified frame through Jemmy's deiconify.
     */
    public void deiconify() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().deiconify();
            }
        });
    }

    /**
     * Maximizes the frame inside its desktop pane through Jemmy.
     */
    public void maximize() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().maximize();
            }
        });
    }

    /**
     * Returns a maximized frame to its normal bounds through Jemmy.
     */
    public void demaximize() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().demaximize();
            }
        });
    }

    /**
     * The final parameters are captured by the anonymous command and passed to Jemmy's move
     * unchanged.
     */
    public void move(final int x, final int y) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().move(x, y);
            }
        });
    }

    /**
     * The width and height are captured by the command and passed to Jemmy's resize unchanged.
     */
    public void resize(final int width, final int height) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().resize(width, height);
            }
        });
    }

    /**
     * Makes the frame the active one through Jemmy's activate.
     */
    public void activate() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().activate();
            }
        });
    }

    /**
     * Closes the frame through Jemmy's close.
     */
    public void close() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().close();
            }
        });
    }

    /**
     * Passes the rectangle as four separate ints to Jemmy so that area of the frame is scrolled
     * into view.
     */
    public void scrollToRectangle(final int x, final int y, final int width, final int height) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().scrollToRectangle(x, y, width, height);
            }
        });
    }

    /**
     * Rectangle form of the scroll call; the same Rectangle instance is captured and handed to
     * Jemmy.
     */
    public void scrollToRectangle(final Rectangle rect) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().scrollToRectangle(rect);
            }
        });
    }

    /**
     * Scrolls the enclosing view so the frame itself becomes visible.
     */
    public void scrollToFrame() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().scrollToFrame();
            }
        });
    }

    /**
     * Blocks inside the command until the frame's iconified state equals the icon argument; true
     * waits for iconified, false for restored.
     */
    public void waitIcon(final boolean icon) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().waitIcon(icon);
            }
        });
    }

    /**
     * Blocks until the maximized state equals the argument, under Jemmy's waiting rules.
     */
    public void waitMaximum(final boolean maximum) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                getJemmyJInternalFrameOperator().waitMaximum(maximum);
            }
        });
    }

    /**
     * Getters that return Swing parts first read the part inside a command. The raw component is
     * then converted with toFacadeObject, and the result is cast to the facade type this method
     * declares.
     */
    public AWTContainerOperator getContentPane() {
        return (AWTContainerOperator) toFacadeObject((Container) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getContentPane());
            }
        }));
    }

    /**
     * The int is boxed into an Integer before setResult, and runIntCommand hands it back to the
     * caller as a primitive int.
     */
    public int getDefaultCloseOperation() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJInternalFrameOperator().getDefaultCloseOperation()));
            }
        });
    }

    /**
     * The desktop icon is cast to JInternalFrame.JDesktopIcon before conversion, but callers
     * receive it only as a generic ULCComponentOperator.
     */
    public ULCComponentOperator getDesktopIcon() {
        return (ULCComponentOperator) toFacadeObject((JInternalFrame.JDesktopIcon) TestContext
                .getInstance().runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getDesktopIcon());
            }
        }));
    }

    /**
     * Converts the frame's JDesktopPane into a generic ULCComponentOperator facade.
     */
    public ULCComponentOperator getDesktopPane() {
        return (ULCComponentOperator) toFacadeObject((JDesktopPane) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getDesktopPane());
            }
        }));
    }

    /**
     * The Icon goes through toFacadeObject and is cast back to Icon, so callers get whatever
     * object toFacadeObject returns for an Icon.
     */
    public Icon getFrameIcon() {
        return (Icon) toFacadeObject((Icon) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getFrameIcon());
            }
        }));
    }

    /**
     * The glass pane is typed as a plain Component, so its facade is cast only to
     * AWTComponentOperator.
     */
    public AWTComponentOperator getGlassPane() {
        return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getGlassPane());
            }
        }));
    }

    /**
     * The frame's menu bar is cast to JMenuBar and converted to a ULCMenuBarOperator facade.
     */
    public ULCMenuBarOperator getJMenuBar() {
        return (ULCMenuBarOperator) toFacadeObject((JMenuBar) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getJMenuBar());
            }
        }));
    }

    /**
     * Reads the frame's layer number inside a command, boxed as Integer and unboxed by
     * runIntCommand.
     */
    public int getLayer() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            public void proceed() {
                setResult(new Integer(getJemmyJInternalFrameOperator().getLayer()));
            }
        });
    }

    /**
     * Converts the frame's JLayeredPane into a ULCComponentOperator facade.
     */
    public ULCComponentOperator getLayeredPane() {
        return (ULCComponentOperator) toFacadeObject((JLayeredPane) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
            public void proceed() {
                setResult(getJemmyJInternalFrameOperator().getLayeredPane());
            }
        }));
    }

    /**
     * The title string is read inside a command and still goes through toFacadeObject before being
     * cast back to String.
     */
    public String getTitle() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    public void proceed() {
                        setResult(getJemmyJInternalFrameOperator().getTitle());
                    }
                }));
    }

    /**
     * Reads the frame's warning string and returns it through toFacadeObject, like the title.
     */
    public String getWarningString() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    public void proceed() {
                        setResult(getJemmyJInternalFrameOperator().getWarningString());
                    }
                }));
    }

    /**
     * Boolean queries box the value as Boolean for setResult, and runBooleanCommand returns it as
     * a primitive boolean.
     */
    public boolean isClosable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isClosable()));
            }
        });
    }

    /**
     * Reports through Jemmy whether the frame has been closed.
     */
    public boolean isClosed() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isClosed()));
            }
        });
    }

    /**
     * Reports whether the frame is currently iconified; waitIcon blocks until this state changes.
     */
    public boolean isIcon() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isIcon()));
            }
        });
    }

    /**
     * Reports whether the frame allows iconifying.
     */
    public boolean isIconifiable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isIconifiable()));
            }
        });
    }

    /**
     * Reports whether the frame allows maximizing.
     */
    public boolean isMaximizable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isMaximizable()));
            }
        });
    }

    /**
     * Reports whether the frame is currently maximized; waitMaximum blocks until this state
     * changes.
     */
    public boolean isMaximum() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isMaximum()));
            }
        });
    }

    /**
     * Reports whether the user may resize the frame.
     */
    public boolean isResizable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isResizable()));
            }
        });
    }

    /**
     * Reports whether the frame is the selected frame.
     */
    public boolean isSelected() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            public void proceed() {
                setResult(new Boolean(getJemmyJInternalFrameOperator().isSelected()));
            }
        });
    }

    /**
     * Returns JInternalFrameOperator object.
     *
     * @return JInternalFrameOperator
     */
    public JInternalFrameOperator getJemmyJInternalFrameOperator() {
        // The cast holds because every constructor passes a JInternalFrameOperator to the
        // superclass.
        return (JInternalFrameOperator) this.getJemmyJComponentOperator();
    }

    /**
     * Returns underlying ULCInternalFrame.
     *
     * @return ULCInternalFrame
     */
    public ULCInternalFrame getULCInternalFrame() {
        // Casts the superclass's server-side object, so it fails with ClassCastException if that
        // object is not a ULCInternalFrame.
        return (ULCInternalFrame) this.getServerSideCallable();
    }

    /**
     * Returns underlying UIInternalFrame.
     *
     * @return UIInternalFrame
     */
    public UIInternalFrame getUIInternalFrame() {
        // Casts the superclass's client-side object, with the same ClassCastException risk if it
        // is not a UIInternalFrame.
        return (UIInternalFrame) this.getClientSideCallable();
    }

}
