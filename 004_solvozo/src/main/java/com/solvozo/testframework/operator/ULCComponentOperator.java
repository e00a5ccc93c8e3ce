/*
 * Wraps a Jemmy JComponentOperator so tests can drive the Swing component behind a ULC component,
 * and adds static find and wait lookups. Each Swing or Jemmy call is packed into an anonymous
 * TestCommand and handed to the shared TestContext instance. Its runObjectCommand, runIntCommand,
 * runBooleanCommand or runVoidCommand runs the command and returns whatever proceed passed to
 * setResult. Object results then go through toFacadeObject, so callers receive operator or facade
 * objects rather than raw Swing ones where that mapping applies. Every constructor ends in the
 * single-argument one, so the container operator handed to the superclass is always a
 * JComponentOperator, which getJemmyJComponentOperator relies on.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.client.UIComponent;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import org.netbeans.jemmy.operators.JComponentOperator;

/**
 * This is the super class for most component operators. Calls are delegated to a Jemmy JComponentOperator.
 */
public class ULCComponentOperator extends AWTContainerOperator {

    /**
     * Base constructor: every other constructor funnels here, passing a JComponentOperator up to
     * AWTContainerOperator; getJemmyJComponentOperator later casts the container operator back to
     * this type.
     */
    public ULCComponentOperator(JComponentOperator operator) {
        super(operator);
    }

    public ULCComponentOperator(ULCComponent component) {
        // getSourceForJemmy must yield a JComponent for the given ULC component, otherwise the
        // cast throws ClassCastException before any operator is built.
        this(new JComponentOperator((JComponent) getSourceForJemmy(component)));
    }

    public ULCComponentOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // The lookup is wrapped in a TestCommand built inside the this(...) argument, which must
        // be the constructor's first statement, so the anonymous class can use only the final
        // parameters and not the object under construction. Jemmy searches the container behind
        // cont for the index-th component the chooser accepts, and the returned object is cast
        // back to JComponentOperator.
        this((JComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JComponentOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    public ULCComponentOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
        // Same as the indexed form, but Jemmy takes the first component the chooser accepts, that
        // is index 0.
        this((JComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JComponentOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    public ULCComponentOperator(final AWTContainerOperator cont, final int index) {
        // Picks the component at the given index among the JComponents in cont, with no extra
        // filter.
        this((JComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JComponentOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    public ULCComponentOperator(final AWTContainerOperator cont) {
        // Takes the first JComponent Jemmy finds in cont.
        this((JComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JComponentOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    public static ULCComponentOperator findULCComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser, final int index) {
        // Unlike the constructors, this hands the raw JComponent to toFacadeObject and casts the
        // result to ULCComponentOperator. Jemmy's findJComponent searches the Swing container once
        // without waiting and yields null when nothing matches.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.findJComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser, index));
                    }
                }));
    }

    public static ULCComponentOperator findULCComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser) {
        // Index-free variant: Jemmy takes the first component the chooser accepts.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.findJComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser));
                    }
                }));
    }

    public static ULCComponentOperator findULCComponent(final AWTContainerOperator cont, final String toolTipText,
            final boolean ce, final boolean ccs, final int index) {
        // Matches by tooltip text instead of a chooser; ce and ccs are passed unchanged to Jemmy's
        // text comparison, and index picks among several matches.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.findJComponent(
                                (Container) cont.getJemmyContainerOperator().getSource(), toolTipText, ce, ccs, index));
                    }
                }));
    }

    public static ULCComponentOperator findULCComponent(final AWTContainerOperator cont, final String toolTipText,
            final boolean ce, final boolean ccs) {
        // As the tooltip form above, taking the first match.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.findJComponent(
                                (Container) cont.getJemmyContainerOperator().getSource(), toolTipText, ce, ccs));
                    }
                }));
    }

    public static ULCComponentOperator waitULCComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser, final int index) {
        // Wait variant: Jemmy's waitJComponent keeps searching until a match appears or its
        // timeout runs out, and then throws instead of returning null.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.waitJComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser, index));
                    }
                }));
    }

    public static ULCComponentOperator waitULCComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser) {
        // Waits for the first component the chooser accepts.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.waitJComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser));
                    }
                }));
    }

    public static ULCComponentOperator waitULCComponent(final AWTContainerOperator cont, final String toolTipText,
            final boolean ce, final boolean ccs, final int index) {
        // Waits for the index-th component whose tooltip text matches under ce and ccs.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.waitJComponent(
                                (Container) cont.getJemmyContainerOperator().getSource(), toolTipText, ce, ccs, index));
                    }
                }));
    }

    public static ULCComponentOperator waitULCComponent(final AWTContainerOperator cont, final String toolTipText,
            final boolean ce, final boolean ccs) {
        // Waits for the first component whose tooltip text matches.
        return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JComponentOperator.waitJComponent(
                                (Container) cont.getJemmyContainerOperator().getSource(), toolTipText, ce, ccs));
                    }
                }));
    }

    public int getCenterXForClick() {
        // The value is boxed because setResult takes an object; runIntCommand returns it to the
        // caller as an int. The coordinate is Jemmy's click point, relative to the component.
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJComponentOperator().getCenterXForClick()));
            }
        });
    }

    public int getCenterYForClick() {
        // Vertical counterpart of getCenterXForClick, boxed and unboxed the same way.
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJComponentOperator().getCenterYForClick()));
            }
        });
    }

    public ULCComponentOperator showToolTip() {
        // Jemmy brings up the component's tooltip and returns the JToolTip; the cast requires
        // toFacadeObject to map that JToolTip to a ULCComponentOperator.
        return (ULCComponentOperator) toFacadeObject((JToolTip) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().showToolTip());
                    }
                }));
    }

    public ULCComponentOperator waitToolTip() {
        // Waits for a tooltip to appear without triggering one, so some earlier action such as a
        // mouse hover must display it.
        return (ULCComponentOperator) toFacadeObject((JToolTip) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().waitToolTip());
                    }
                }));
    }

    public void computeVisibleRect(final Rectangle rectangle) {
        // Swing writes the visible part into the given rectangle in place, so the caller reads the
        // answer from its own object once this returns; nothing is returned.
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJComponentOperator().computeVisibleRect(rectangle);
            }
        });
    }

    public boolean getAutoscrolls() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().getAutoscrolls()));
            }
        });
    }

    public Border getBorder() {
        // The raw Border goes through toFacadeObject and is cast back to Border, so the mapping
        // must leave border objects as Borders.
        return (Border) toFacadeObject((Border) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getBorder());
            }
        }));
    }

    public Object getClientProperty(final Object object) {
        // A client property value can be of any type, so the mapped result is returned without a
        // cast.
        return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getClientProperty(object));
            }
        }));
    }

    public int getConditionForKeyStroke(final KeyStroke keyStroke) {
        // Swing returns one of JComponent's WHEN_ condition constants for the key stroke, or -1
        // when the stroke is not registered.
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJComponentOperator().getConditionForKeyStroke(keyStroke)));
            }
        });
    }

    public int getDebugGraphicsOptions() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJComponentOperator().getDebugGraphicsOptions()));
            }
        });
    }

    public Insets getInsets(final Insets insets) {
        // Swing fills and returns the passed Insets when it is non-null and allocates a new object
        // when it is null, so callers may reuse one instance across calls.
        return (Insets) toFacadeObject((Insets) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getInsets(insets));
            }
        }));
    }

    public AWTComponentOperator getNextFocusableComponent() {
        // The raw Component is mapped by toFacadeObject and cast to AWTComponentOperator; Swing
        // yields null when no next focusable component was set.
        return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().getNextFocusableComponent());
                    }
                }));
    }

    public KeyStroke[] getRegisteredKeyStrokes() {
        // The array returned by Swing is passed through toFacadeObject and must come back as a
        // KeyStroke array for the cast to hold.
        return (KeyStroke[]) toFacadeObject((KeyStroke[]) TestContext.getInstance()
                .runObjectCommand(new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().getRegisteredKeyStrokes());
                    }
                }));
    }

    public ULCComponentOperator getRootPane() {
        // JRootPane is itself a JComponent, so the mapped result is cast to ULCComponentOperator
        // like any other component.
        return (ULCComponentOperator) toFacadeObject((JRootPane) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().getRootPane());
                    }
                }));
    }

    public Point getToolTipLocation(final MouseEvent mouseEvent) {
        // Swing's default implementation returns null, leaving tooltip placement to the tooltip
        // manager.
        return (Point) toFacadeObject((Point) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getToolTipLocation(mouseEvent));
            }
        }));
    }

    public String getToolTipText() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getToolTipText());
            }
        }));
    }

    public String getToolTipText(final MouseEvent mouseEvent) {
        // Per-event variant: the text may depend on where the mouse event lies within the
        // component.
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getToolTipText(mouseEvent));
            }
        }));
    }

    public AWTContainerOperator getTopLevelAncestor() {
        // Swing returns the containing window or applet, or null when the component has not been
        // added to one; the mapped result is cast to AWTContainerOperator.
        return (AWTContainerOperator) toFacadeObject((Container) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(getJemmyJComponentOperator().getTopLevelAncestor());
                    }
                }));
    }

    public String getUIClassID() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getUIClassID());
            }
        }));
    }

    public Rectangle getVisibleRect() {
        // The rectangle is expressed in the component's own coordinate space.
        return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJComponentOperator().getVisibleRect());
            }
        }));
    }

    public boolean isFocusCycleRoot() {
        // Boolean queries follow the same pattern as the int ones: the value is boxed for
        // setResult and unboxed by runBooleanCommand.
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isFocusCycleRoot()));
            }
        });
    }

    public boolean isManagingFocus() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isManagingFocus()));
            }
        });
    }

    public boolean isOptimizedDrawingEnabled() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isOptimizedDrawingEnabled()));
            }
        });
    }

    public boolean isPaintingTile() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isPaintingTile()));
            }
        });
    }

    public boolean isRequestFocusEnabled() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isRequestFocusEnabled()));
            }
        });
    }

    public boolean isValidateRoot() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJComponentOperator().isValidateRoot()));
            }
        });
    }

    public JComponentOperator getJemmyJComponentOperator() {
        // The cast holds because every constructor passes a JComponentOperator up to the
        // superclass; all delegating methods above reach Jemmy through this accessor.
        return (JComponentOperator) getJemmyContainerOperator();
    }

    public ULCComponent getULCComponent() {
        // Server-side object behind this operator, as returned by getServerSideCallable and cast
        // to ULCComponent.
        return (ULCComponent) getServerSideCallable();
    }

    public UIComponent getUIComponent() {
        // Client-side counterpart, as returned by getClientSideCallable and cast to UIComponent.
        return (UIComponent) getClientSideCallable();
    }
}
