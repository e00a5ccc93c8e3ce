/*
 * Drives a Swing scroll pane in UI tests through a facade modeled on Jemmy's JScrollPaneOperator
 * and tied to the ULC scroll pane types. Each lookup, action and query builds an anonymous
 * TestCommand. Its proceed method makes the Jemmy call and, when there is an answer, stores it
 * with setResult. The command goes to the shared TestContext instance, whose typed run method
 * returns that answer. Constructors wrap the Jemmy operator directly, while static finders and
 * getters turn the raw Swing object into a facade operator through toFacadeObject.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCScrollPane;
import com.solvozo.base.client.UIScrollPane;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;

import org.netbeans.jemmy.operators.JScrollPaneOperator;

/**
 * Tries to emulate org.netbeans.jemmy.operators.JScrollPaneOperator
 * 
 * 
 */
public class ULCScrollPaneOperator extends ULCComponentOperator {

    /**
     * Every other constructor ends here, so the base class always receives a JScrollPaneOperator,
     * which is what lets getJemmyJScrollPaneOperator downcast without checking.
     */
    public ULCScrollPaneOperator(final JScrollPaneOperator operator) {
        super(operator);
    }

    /**
     * Maps the ULC server-side pane to the Swing component Jemmy works on and casts it to
     * JScrollPane; a component of another type fails here with a ClassCastException.
     */
    public ULCScrollPaneOperator(final ULCScrollPane pane) {
        this(new JScrollPaneOperator((JScrollPane) getSourceForJemmy(pane)));
    }

    /**
     * The Jemmy operator is built inside a TestCommand rather than inline, so the component search
     * goes through TestContext; the result comes back as Object and is cast before being handed to
     * the main constructor.
     */
    public ULCScrollPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        this((JScrollPaneOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                // Jemmy's operator constructors wait for a match, so picking the index-th pane
                // accepted by the chooser inside the container can block until its timeout.
                setResult(new JScrollPaneOperator(cont.getJemmyContainerOperator(), chooser, index));
            }


        }));
    }

    /**
     * Same as the three-argument form with the index left to Jemmy, which then takes the first
     * pane the chooser accepts.
     */
    public ULCScrollPaneOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        this((JScrollPaneOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JScrollPaneOperator(cont.getJemmyContainerOperator(), chooser));
            }


        }));
    }

    /**
     * Matches by position alone: the index-th JScrollPane in the container, counted by Jemmy's
     * search order.
     */
    public ULCScrollPaneOperator(final AWTContainerOperator cont, final int index) {
        this((JScrollPaneOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JScrollPaneOperator(cont.getJemmyContainerOperator(), index));
            }


        }));
    }

    /**
     * Takes the first JScrollPane Jemmy finds in the container.
     */
    public ULCScrollPaneOperator(final AWTContainerOperator cont) {
        this((JScrollPaneOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JScrollPaneOperator(cont.getJemmyContainerOperator()));
            }


        }));
    }

    /**
     * Unlike the constructors, this searches once without waiting; Jemmy's find returns null when
     * nothing matches, and the raw pane is then turned into a facade through toFacadeObject and
     * cast.
     */
    public static ULCScrollPaneOperator findULCScrollPane(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The container operator is unwrapped to its Swing source because Jemmy's static
                // finders take a Container, not an operator.
                setResult(JScrollPaneOperator.findJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }


        }));
    }

    /**
     * One-shot search for the first pane the chooser accepts.
     */
    public static ULCScrollPaneOperator findULCScrollPane(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.findJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }


        }));
    }

    /**
     * One-shot search for the index-th scroll pane in the container, with no chooser filtering.
     */
    public static ULCScrollPaneOperator findULCScrollPane(final AWTContainerOperator cont, final int index) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.findJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), index));
            }


        }));
    }

    /**
     * One-shot search for the first scroll pane in the container.
     */
    public static ULCScrollPaneOperator findULCScrollPane(final AWTContainerOperator cont) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.findJScrollPane((Container) cont.getJemmyContainerOperator().getSource()));
            }


        }));
    }

    /**
     * Searches upward from the given component instead of down into a container, so it finds an
     * enclosing scroll pane that the chooser accepts.
     */
    public static ULCScrollPaneOperator findULCScrollPaneUnder(final AWTComponentOperator comp, final IComponentChooser chooser) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.findJScrollPaneUnder(comp.getJemmyComponentOperator().getSource(), chooser));
            }


        }));
    }

    /**
     * Returns the nearest enclosing JScrollPane of the component, found by the same upward search
     * with no chooser.
     */
    public static ULCScrollPaneOperator findULCScrollPaneUnder(final AWTComponentOperator comp) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.findJScrollPaneUnder(comp.getJemmyComponentOperator().getSource()));
            }


        }));
    }

    /**
     * The wait variants repeat the search until a pane appears or Jemmy's timeout expires, which
     * raises an exception rather than returning null.
     */
    public static ULCScrollPaneOperator waitULCScrollPane(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Same unwrapping to the Swing Container as in the find variants; only the Jemmy
                // method differs.
                setResult(JScrollPaneOperator.waitJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), chooser, index));
            }


        }));
    }

    /**
     * Waits for the first pane the chooser accepts.
     */
    public static ULCScrollPaneOperator waitULCScrollPane(final AWTContainerOperator cont, final IComponentChooser chooser) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.waitJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), chooser));
            }


        }));
    }

    /**
     * Waits for the index-th scroll pane in the container.
     */
    public static ULCScrollPaneOperator waitULCScrollPane(final AWTContainerOperator cont, final int index) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.waitJScrollPane((Container) cont.getJemmyContainerOperator().getSource(), index));
            }


        }));
    }

    /**
     * Waits for the first scroll pane of any kind in the container.
     */
    public static ULCScrollPaneOperator waitULCScrollPane(final AWTContainerOperator cont) {
        return (ULCScrollPaneOperator) toFacadeObject((JScrollPane) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(JScrollPaneOperator.waitJScrollPane((Container) cont.getJemmyContainerOperator().getSource()));
            }


        }));
    }

    /**
     * Sets both scroll bar values in one call, horizontal first and then vertical, in scroll bar
     * units rather than pixels of the view.
     */
    public void setValues(final int hValue, final int vValue) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().setValues(hValue, vValue);
            }


        });
    }

    /**
     * The int overload scrolls to an absolute scroll bar value, while the double overload below
     * takes a fraction of the range.
     */
    public void scrollToHorizontalValue(final int value) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToHorizontalValue(value);
            }


        });
    }

    /**
     * A proportional value of 0.0 means the left end and 1.0 the right end; 0.5 scrolls the
     * horizontal bar to the middle of its range.
     */
    public void scrollToHorizontalValue(final double proportionalValue) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToHorizontalValue(proportionalValue);
            }


        });
    }

    /**
     * Absolute vertical target in scroll bar units, reached by Jemmy's scrolling rather than by
     * setting the value directly.
     */
    public void scrollToVerticalValue(final int value) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToVerticalValue(value);
            }


        });
    }

    /**
     * Fraction of the vertical range, with 0.0 at the top and 1.0 at the bottom.
     */
    public void scrollToVerticalValue(final double proportionalValue) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToVerticalValue(proportionalValue);
            }


        });
    }

    /**
     * Scrolls horizontally to valueX and vertically to valueY within a single command.
     */
    public void scrollToValues(final int valueX, final int valueY) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToValues(valueX, valueY);
            }


        });
    }

    /**
     * Both fractions follow the same 0.0 to 1.0 scale as the single-axis overloads, so (1.0, 0.0)
     * goes to the top-right.
     */
    public void scrollToValues(final double proportionalValueX, final double proportionalValueY) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToValues(proportionalValueX, proportionalValueY);
            }


        });
    }

    /**
     * Scrolls the vertical bar to its minimum.
     */
    public void scrollToTop() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToTop();
            }


        });
    }

    /**
     * Scrolls the vertical bar to its maximum.
     */
    public void scrollToBottom() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToBottom();
            }


        });
    }

    /**
     * Scrolls the horizontal bar to its minimum.
     */
    public void scrollToLeft() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToLeft();
            }


        });
    }

    /**
     * Scrolls the horizontal bar to its maximum.
     */
    public void scrollToRight() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToRight();
            }


        });
    }

    /**
     * The rectangle is in the coordinates of the given component, which must sit inside this
     * pane's view for the scroll to make it visible.
     */
    public void scrollToComponentRectangle(final AWTComponentOperator comp, final int x, final int y, final int width, final int height) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToComponentRectangle(comp.getJemmyComponentOperator().getSource(), x, y, width, height);
            }


        });
    }

    /**
     * Scrolls so that the point (x, y), given in the component's own coordinates, becomes visible.
     */
    public void scrollToComponentPoint(final AWTComponentOperator comp, final int x, final int y) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToComponentPoint(comp.getJemmyComponentOperator().getSource(), x, y);
            }


        });
    }

    /**
     * Scrolls until the whole component, rather than one point or rectangle of it, is brought into
     * view as far as the viewport allows.
     */
    public void scrollToComponent(final AWTComponentOperator comp) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJScrollPaneOperator().scrollToComponent(comp.getJemmyComponentOperator().getSource());
            }


        });
    }

    /**
     * Asks whether the rectangle, in the component's coordinates, lies within the visible viewport
     * area; no scrolling is done.
     */
    public boolean checkInside(final AWTComponentOperator comp, final int x, final int y, final int width, final int height) {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The primitive answer is boxed because setResult stores an object, which
                // runBooleanCommand hands back as the boolean result.
                setResult(new Boolean(getJemmyJScrollPaneOperator().checkInside(comp.getJemmyComponentOperator().getSource(), x, y, width, height)));
            }


        });
    }

    /**
     * Checks the component's full bounds instead of a sub-rectangle.
     */
    public boolean checkInside(final AWTComponentOperator comp) {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJScrollPaneOperator().checkInside(comp.getJemmyComponentOperator().getSource())));
            }


        });
    }

    /**
     * The column header is a JViewport and may be null when the pane has none; the viewport is
     * turned into a facade through toFacadeObject.
     */
    public ULCComponentOperator getColumnHeader() {
        return (ULCComponentOperator) toFacadeObject((JViewport) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getColumnHeader());
            }


        }));
    }

    /**
     * The key names a JScrollPane corner, for example ScrollPaneConstants.UPPER_LEFT_CORNER; Swing
     * returns null for a corner that is unset.
     */
    public AWTComponentOperator getCorner(final String string) {
        return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getCorner(string));
            }


        }));
    }

    /**
     * Returns the horizontal JScrollBar wrapped as a ULC scroll bar operator, which can drive the
     * bar directly.
     */
    public ULCScrollBarOperator getHorizontalScrollBar() {
        return (ULCScrollBarOperator) toFacadeObject((JScrollBar) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getHorizontalScrollBar());
            }


        }));
    }

    /**
     * The int is one of JScrollPane's policy constants, such as HORIZONTAL_SCROLLBAR_AS_NEEDED,
     * boxed for setResult and unboxed by runIntCommand.
     */
    public int getHorizontalScrollBarPolicy() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJScrollPaneOperator().getHorizontalScrollBarPolicy()));
            }


        });
    }

    /**
     * Row header viewport, null when the pane has none.
     */
    public ULCComponentOperator getRowHeader() {
        return (ULCComponentOperator) toFacadeObject((JViewport) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getRowHeader());
            }


        }));
    }

    /**
     * Returns the vertical JScrollBar wrapped as a ULC scroll bar operator.
     */
    public ULCScrollBarOperator getVerticalScrollBar() {
        return (ULCScrollBarOperator) toFacadeObject((JScrollBar) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getVerticalScrollBar());
            }


        }));
    }

    /**
     * Returns one of JScrollPane's vertical policy constants, such as VERTICAL_SCROLLBAR_ALWAYS.
     */
    public int getVerticalScrollBarPolicy() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJScrollPaneOperator().getVerticalScrollBarPolicy()));
            }


        });
    }

    /**
     * The main viewport holding the scrolled view, wrapped through toFacadeObject like the header
     * viewports.
     */
    public ULCComponentOperator getViewport() {
        return (ULCComponentOperator) toFacadeObject((JViewport) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getViewport());
            }


        }));
    }

    /**
     * The Border goes through toFacadeObject as well, and the result is cast back to Border.
     */
    public Border getViewportBorder() {
        return (Border) toFacadeObject((Border) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getViewportBorder());
            }


        }));
    }

    /**
     * The bounds of the viewport border in the pane's own coordinates, cast back to Rectangle
     * after toFacadeObject.
     */
    public Rectangle getViewportBorderBounds() {
        return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJScrollPaneOperator().getViewportBorderBounds());
            }


        }));
    }

    /**
     * All instance methods reach the Swing pane through this cast, which holds because every
     * constructor hands a JScrollPaneOperator to the base class.
     */
    public JScrollPaneOperator getJemmyJScrollPaneOperator() {
        return (JScrollPaneOperator) getJemmyJComponentOperator();
    }

    /**
     * Casts the base class's server-side callable to the ULC scroll pane type.
     */
    public ULCScrollPane getULCScrollPane() {
        return (ULCScrollPane) getServerSideCallable();
    }

    /**
     * Casts the base class's client-side callable to the UI scroll pane type.
     */
    public UIScrollPane getUIScrollPane() {
        return (UIScrollPane) getClientSideCallable();
    }
    
}
