package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCTextComponent;
import com.solvozo.base.client.UITextComponent;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.JTextComponent;

import org.netbeans.jemmy.operators.JTextComponentOperator;

/**
 * Wrapper class for org.netbeans.jemmy.operators.JTextComponentOperator.
 */
public class ULCTextComponentOperator extends ULCComponentOperator {

    /**
     * Create ULCTextComponentOperator instance by wrapping the given instance.
     */
    public ULCTextComponentOperator(JTextComponentOperator operator) {
        super(operator);
    }

    /**
     * Create ULCTextComponentOperator for the given text component.
     */
    public ULCTextComponentOperator(ULCTextComponent component) {
        // getSourceForJemmy yields the Swing component that Jemmy drives for this ULC component.
        // The cast throws ClassCastException if that source is not a JTextComponent.
        this(new JTextComponentOperator((JTextComponent) getSourceForJemmy(component)));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            ContainerOperator to look component in.
     * @param chooser
     *            ComponentChooser implementation.
     * @param index
     *            Ordinal component index.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
        // The Jemmy lookup is built inside the argument to this(...). Java requires this(...) to
        // be the first statement, so the search cannot run as a separate step beforehand. The
        // search itself runs as a TestCommand under TestContext, and runObjectCommand hands back
        // the operator it passed to setResult.
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator(), chooser, index));
            }
        }));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            ContainerOperator to look in.
     * @param chooser
     *            ComponentChooser implementation.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont, final IComponentChooser chooser) {
        // cont is read inside the anonymous TestCommand, so it must stay effectively final even
        // though it is not declared final; assigning to it anywhere in this constructor would stop
        // this from compiling.
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator(), chooser));
            }
        }));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            Operator pointing a container to search component in.
     * @param text
     *            Text pattern.
     * @param index
     *            Ordinal component index.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont, final String text, final int index) {
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator(), text, index));
            }
        }));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            Operator pointing a container to search component in.
     * @param text
     *            Text pattern.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont, final String text) {
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator(), text));
            }
        }));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            Operator pointing a container to search component in.
     * @param index
     *            Ordinal component index.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont, final int index) {
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator(), index));
            }
        }));
    }

    /**
     * Constructor.
     *
     * @param cont
     *            Operator pointing a container to search component in.
     */
    public ULCTextComponentOperator(AWTContainerOperator cont) {
        this((JTextComponentOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() throws Throwable {
                setResult(new JTextComponentOperator(cont.getJemmyContainerOperator()));
            }
        }));
    }

    /**
     * Searches JTextComponent by chooser. Only components with type JTextComponent are chosen.
     *
     * @param cont
     *            Container to search component in.
     * @param chooser
     *            ComponentChooser implementation.
     * @param index
     *            Ordinal component index.
     * @return ULCTextComponentOperator instance or null if component is not displayed.
     */
    public static ULCTextComponentOperator findULCTextComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser, final int index) {
        // The raw JTextComponent found by Jemmy goes through toFacadeObject, and the result is
        // cast to ULCTextComponentOperator. That cast holds only if toFacadeObject maps a
        // JTextComponent to this operator type. When no component matches, Jemmy's finder returns
        // null, and the inner cast lets null through unchanged.
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        // Jemmy's static finders take a plain AWT Container rather than an
                        // operator, so the container operator is unwrapped to its source first.
                        // This cast fails if that source is not a Container.
                        setResult(JTextComponentOperator.findJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser, index));
                    }
                }));
    }

    /**
     * Searches JTextComponent by chooser. Only components with type JTextComponent are chosen.
     *
     * @param cont
     *            Container to search component in.
     * @param chooser
     *            ComponentChooser implementation.
     * @return ULCTextComponentOperator instance or null if component is not displayed.
     * @see #findULCTextComponent(AWTContainerOperator,IComponentChooser,int)
     */
    public static ULCTextComponentOperator findULCTextComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser) {
        // With no index, Jemmy takes the first matching component.
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.findJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser));
                    }
                }));
    }

    /**
     * Searches JTextComponent by text it shows. Only components with type JTextComponent are chosen.
     *
     * @param cont
     *            Container to search component in.
     * @param text
     *            Text pattern.
     * @param ce
     *            Equals to DefaultStringComparator.getComparator().equals(...).
     * @param ccs
     *            Case sensitivity.
     * @param index
     *            Ordinal component index.
     * @return ULCTextComponentOperator instance or null if component is not displayed.
     */
    public static ULCTextComponentOperator findULCTextComponent(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs, final int index) {
        // In Jemmy's string matching, ce true requires the component's text to equal the pattern,
        // while false also accepts the pattern as a substring; ccs true compares with case. For
        // example, with ce false and ccs false, the pattern "NAME" matches a field showing "first
        // name".
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.findJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), text, ce, ccs, index));
                    }
                }));
    }

    /**
     * Searches JTextComponent by text it shows. Only components with type JTextComponent are chosen.
     *
     * @param cont
     *            Container to search component in.
     * @param text
     *            Text pattern.
     * @param ce
     *            Equals to DefaultStringComparator.getComparator().equals(...).
     * @param ccs
     *            Case sensitivity.
     * @return ULCTextComponentOperator instance or null if component is not displayed.
     * @see #findULCTextComponent(AWTContainerOperator ,String ,boolean ,boolean ,int)
     */
    public static ULCTextComponentOperator findULCTextComponent(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs) {
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.findJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), text, ce, ccs));
                    }
                }));
    }

    /**
     * Waits component by chooser. Only components with type JTextComponent are chosen. Uses Timeout
     * "ComponentOperator.WaitComponentTimeout".
     *
     * @param cont
     *            Container to search component in.
     * @param chooser
     *            ComponentChooser implementation.
     * @param index
     *            Ordinal component index.
     * @return ULCTextComponentOperator instance.
     * @throws TimeoutExpiredException
     */
    public static ULCTextComponentOperator waitULCTextComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser, final int index) {
        // Unlike the find methods, this blocks until a match appears or
        // ComponentOperator.WaitComponentTimeout runs out. On timeout, Jemmy throws
        // TimeoutExpiredException from inside proceed(), rather than returning null.
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.waitJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser, index));
                    }
                }));
    }

    /**
     * Waits component by chooser. Only components with type JTextComponent are chosen. Uses Timeout
     * "ComponentOperator.WaitComponentTimeout".
     *
     * @param cont
     *            Container to search component in.
     * @param chooser
     *            ComponentChooser implementation.
     * @return ULCTextComponentOperator instance.
     * @throws TimeoutExpiredException
     * @see #waitULCTextComponent(AWTContainerOperator,IComponentChooser,int)
     */
    public static ULCTextComponentOperator waitULCTextComponent(final AWTContainerOperator cont,
            final IComponentChooser chooser) {
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.waitJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), chooser));
                    }
                }));
    }

    /**
     * Waits JTextComponent by text it shows. Only components with type JTextComponent are chosen. Uses Timeout
     * "ComponentOperator.WaitComponentTimeout".
     *
     * @param cont
     *            Container to search component in.
     * @param text
     *            Text pattern.
     * @param ce
     *            Equals to DefaultStringComparator.getComparator().equals(...).
     * @param ccs
     *            Case sensitivity.
     * @param index
     *            Ordinal component index.
     * @return ULCTextComponentOperator instance.
     * @throws TimeoutExpiredException
     */
    public static ULCTextComponentOperator waitULCTextComponent(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs, final int index) {
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.waitJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), text, ce, ccs, index));
                    }
                }));
    }

    /**
     * Waits JTextComponent by text it shows. Only components with type JTextComponent are chosen. Uses Timeout
     * "ComponentOperator.WaitComponentTimeout".
     *
     * @param cont
     *            Container to search component in.
     * @param text
     *            Text pattern.
     * @param ce
     *            Equals to DefaultStringComparator.getComparator().equals(...).
     * @param ccs
     *            Case sensitivity.
     * @return ULCTextComponentOperator instance.
     * @throws TimeoutExpiredException
     * @see #waitULCTextComponent(AWTContainerOperator,String,boolean,boolean,int)
     */
    public static ULCTextComponentOperator waitULCTextComponent(final AWTContainerOperator cont, final String text,
            final boolean ce, final boolean ccs) {
        return (ULCTextComponentOperator) toFacadeObject((JTextComponent) TestContext.getInstance().runObjectCommand(
                new TestCommand() {
                    @Override
                    public void proceed() {
                        setResult(JTextComponentOperator.waitJTextComponent((Container) cont.getJemmyContainerOperator()
                                .getSource(), text, ce, ccs));
                    }
                }));
    }

    /**
     * Searches and returns position of first/second text found in component.
     *
     * @param text
     *            Text pattern.
     * @param index
     *            Ordinal index of the text occurrence.
     * @return Position of entered text's first symbol or -1 if text wasn't found.
     */
    public int getPositionByText(final String text, final int index) {
        // The int is boxed for setResult, and runIntCommand returns it as an int again. So every
        // int command here must set an Integer result, and it must do so on every path through
        // proceed().
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // A result of -1 means the text was not found. Check for it before passing the
                // value to changeCaretPosition, scrollToPosition or selectText, since -1 is not a
                // valid document offset.
                setResult(new Integer(getJemmyJTextComponentOperator().getPositionByText(text, index)));
            }
        });
    }

    /**
     * Searches and returns position of first/second text found in component.
     *
     * @param text
     *            Text pattern.
     * @return Position of entered text's first symbol or -1 if text wasn't found.
     */
    public int getPositionByText(final String text) {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Without an index, the first occurrence is used.
                setResult(new Integer(getJemmyJTextComponentOperator().getPositionByText(text)));
            }
        });
    }

    /**
     * Types given text and waits when it will appear.
     *
     * @param text
     *            Text pattern.
     */
    public void enterText(final String text) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Typing and the wait for the typed text run inside one command, so the call
                // returns only after both have finished.
                getJemmyJTextComponentOperator().enterText(text);
            }
        });
    }

    /**
     * Changes caret position.
     *
     * @param position
     *            New caret position.
     */
    public void changeCaretPosition(final int position) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJTextComponentOperator().changeCaretPosition(position);
            }
        });
    }

    /**
     * Searches and returns position of first/second text found in component and sets caret to it. It calls
     * getPositionByText(String text,int index) method only.
     *
     * @param text
     *            Text pattern.
     * @param index
     *            Ordinal index of the text occurrence.
     * @param before
     *            Define caret position - before symbol it found or after.
     * @see #getPositionByText
     */
    public void changeCaretPosition(final String text, final int index, final boolean before) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // With before true, the caret goes to the start of the found occurrence; with
                // false, it goes just past its last character. For "abc" in "xxabc", that is
                // offset 2 or offset 5.
                getJemmyJTextComponentOperator().changeCaretPosition(text, index, before);
            }
        });
    }

    /**
     * Searches and returns position of first/second text found in component and sets caret to it. It calls
     * getPositionByText(String text,int index) method only.
     *
     * @param text
     *            Text pattern.
     * @param before
     *            Define caret position - before symbol it found or after.
     * @see #getPositionByText
     */
    public void changeCaretPosition(final String text, final boolean before) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJTextComponentOperator().changeCaretPosition(text, before);
            }
        });
    }

    /**
     * Types given text. If necessary move pointer to the caret start position.
     *
     * @param text
     *            Text pattern.
     * @param caretPosition
     *            Caret position - it will set editingComponent's caret position to caretPosition and then will send
     *            given text.
     */
    public void typeText(final String text, final int caretPosition) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The caret is moved to caretPosition before any key is sent, so the text is
                // inserted there rather than at the current caret.
                getJemmyJTextComponentOperator().typeText(text, caretPosition);
            }
        });
    }

    /**
     * Types given text. If necessary move pointer to the caret start position.
     *
     * @param text
     *            Text pattern.
     */
    public void typeText(final String text) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJTextComponentOperator().typeText(text);
            }
        });
    }

    /**
     * Selects given text.
     *
     * @param startPosition
     *            Selection starting position.
     * @param finalPosition
     *            Selection final position.
     * @throws java.lang.RuntimeException
     *             Thrown when bad parameters are given.
     */
    public void selectText(final int startPosition, final int finalPosition) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Both values are offsets between characters of the document text. In "hello", 1
                // and 4 select "ell".
                getJemmyJTextComponentOperator().selectText(startPosition, finalPosition);
            }
        });
    }

    /**
     * Selects first/second found text.
     *
     * @param text
     *            Text pattern.
     * @param index
     *            Ordinal index of the text occurrence.
     * @throws java.lang.RuntimeException
     *             Thrown when text was not found.
     */
    public void selectText(final String text, final int index) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // index chooses among repeated occurrences of the same text, and it is resolved
                // the same way as in getPositionByText(String, int).
                getJemmyJTextComponentOperator().selectText(text, index);
            }
        });
    }

    /**
     * Selects first found text. Method calls getPositionByText() and selectText(start,end) only
     *
     * @param text
     *            Text pattern.
     * @throws java.lang.RuntimeException
     *             Thrown when text was not found.
     */
    public void selectText(final String text) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // This selects the first occurrence. A pattern that does not occur leads to the
                // RuntimeException, not to an empty selection.
                getJemmyJTextComponentOperator().selectText(text);
            }
        });
    }

    /**
     * Select given text and press Del (actually, VK_END). Method calls with(Mouse/Keyboard) operator.
     */
    public void clearText() {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Clearing goes through Jemmy's keyboard and mouse operations in a single command,
                // rather than setting the text directly.
                getJemmyJTextComponentOperator().clearText();
            }
        });
    }

    /**
     * Not ideal method which scrolls to position used as a parameter. It is used when position is getPositionByText() or
     * getText() .indexOf() method result. So if position is too near text ending, you will have problems in getting
     * text().
     *
     * @param position
     *            Pattern position. If text is in top, position will be get from topleft corner.
     */
    public void scrollToPosition(final int position) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The position comes from getPositionByText or indexOf on getText(). A position
                // close to the end of the text may scroll it only partly into view.
                getJemmyJTextComponentOperator().scrollToPosition(position);
            }
        });
    }

    /**
     * Scrolls to text and returns it.
     *
     * @return Displayed text pattern.
     */
    public String getDisplayedText() {
        // toFacadeObject is applied even to plain values such as String, Color, Insets, Dimension
        // and Rectangle. Its result is cast back to the same type, so for each of these it must
        // return an object of that type.
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getDisplayedText());
            }
        }));
    }

    /**
     * Waits text position in the component.
     *
     * @param text
     *            Text pattern.
     * @param position
     *            Text position.
     */
    public void waitText(final String text, final int position) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                getJemmyJTextComponentOperator().waitText(text, position);
            }
        });
    }

    /**
     * Waits text position in the component. getPositionByText(text) methot is used by default.
     *
     * @param text
     *            Text pattern.
     * @see #waitText(String,int)
     */
    public void waitText(final String text) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Without a position, the expected place is found with getPositionByText(text), so
                // the wait ends at the text's first occurrence.
                getJemmyJTextComponentOperator().waitText(text);
            }
        });
    }

    /**
     * Waits for the caret position.
     *
     * @param position
     *            Caret position.
     */
    public void waitCaretPosition(final int position) {
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            public void proceed() {
                // This waits until the caret reaches exactly this offset. It does not move the
                // caret itself.
                getJemmyJTextComponentOperator().waitCaretPosition(position);
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getCaretColor() result
     * @see javax.swing.text.JTextComponent
     */
    public Color getCaretColor() {
        return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getCaretColor());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getCaretPosition() result
     * @see javax.swing.text.JTextComponent
     */
    public int getCaretPosition() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Integer(getJemmyJTextComponentOperator().getCaretPosition()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getDisabledTextColor() result
     * @see javax.swing.text.JTextComponent
     */
    public Color getDisabledTextColor() {
        return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getDisabledTextColor());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getFocusAccelerator() result
     * @see javax.swing.text.JTextComponent
     */
    public char getFocusAccelerator() {
        // runCharCommand unboxes the Character. Swing reports '\0' when no focus accelerator is
        // set, so a zero char here means none.
        return TestContext.getInstance().runCharCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Character(getJemmyJTextComponentOperator().getFocusAccelerator()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getMargin() result
     * @see javax.swing.text.JTextComponent
     */
    public Insets getMargin() {
        return (Insets) toFacadeObject((Insets) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getMargin());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getPreferredScrollableViewportSize() result
     * @see javax.swing.text.JTextComponent
     */
    public Dimension getPreferredScrollableViewportSize() {
        return (Dimension) toFacadeObject((Dimension) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getPreferredScrollableViewportSize());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @param visibleRect
     *            The view area visible within the viewport
     * @param orientation
     *            Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
     * @param direction
     *            Less than zero to scroll up/left, greater than zero for down/right.
     * @return getScrollableBlockIncrement() result
     * @see javax.swing.text.JTextComponent
     */
    public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The arguments reach the Swing component unchanged. An orientation other than
                // SwingConstants.VERTICAL or SwingConstants.HORIZONTAL makes Swing throw
                // IllegalArgumentException, and the sign of direction chooses the scroll
                // direction.
                setResult(new Integer(getJemmyJTextComponentOperator().getScrollableBlockIncrement(visibleRect,
                        orientation, direction)));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getScrollableTracksViewportHeight() result
     * @see javax.swing.text.JTextComponent
     */
    public boolean getScrollableTracksViewportHeight() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJTextComponentOperator().getScrollableTracksViewportHeight()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getScrollableTracksViewportWidth() result
     * @see javax.swing.text.JTextComponent
     */
    public boolean getScrollableTracksViewportWidth() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJTextComponentOperator().getScrollableTracksViewportWidth()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @param visibleRect
     *            The view area visible within the viewport
     * @param orientation
     *            Either SwingConstants.VERTICAL or SwingContants.HORIZONTAL.
     * @param direction
     *            Less than 0 to scroll up/left, greater than 0 for down/right.
     * @return getScrollableUnitIncrement() result
     * @see javax.swing.text.JTextComponent
     */
    public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // The same argument rules apply as for getScrollableBlockIncrement. This value is
                // the one-step increment rather than the page-sized block.
                setResult(new Integer(getJemmyJTextComponentOperator().getScrollableUnitIncrement(visibleRect,
                        orientation, direction)));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getSelectedText() result
     * @see javax.swing.text.JTextComponent
     */
    public String getSelectedText() {
        // Swing returns null when nothing is selected, and that null is what reaches
        // toFacadeObject.
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getSelectedText());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getSelectedTextColor() result
     * @see javax.swing.text.JTextComponent
     */
    public Color getSelectedTextColor() {
        return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getSelectedTextColor());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getSelectionColor() result
     * @see javax.swing.text.JTextComponent
     */
    public Color getSelectionColor() {
        return (Color) toFacadeObject((Color) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getSelectionColor());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return getSelectionEnd() result
     * @see javax.swing.text.JTextComponent
     */
    public int getSelectionEnd() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // With no selection, Swing reports the caret position for both start and end. So
                // equal start and end values mean that nothing is selected, not that one character
                // is.
                setResult(new Integer(getJemmyJTextComponentOperator().getSelectionEnd()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getSelectionStart() result
     * @see javax.swing.text.JTextComponent
     */
    public int getSelectionStart() {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // Start is always the lower of the two selection ends, whichever way the selection
                // was made. Selecting backwards from 4 to 1 still gives start 1 and end 4.
                setResult(new Integer(getJemmyJTextComponentOperator().getSelectionStart()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return getText() result
     * @see javax.swing.text.JTextComponent
     */
    public String getText() {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getText());
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @see javax.swing.text.JTextComponent
     */
    public String getText(final int startPosition, final int endPosition) {
        return (String) toFacadeObject((String) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().getText(startPosition, endPosition));
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return isEditable() result
     * @see javax.swing.text.JTextComponent
     */
    public boolean isEditable() {
        return TestContext.getInstance().runBooleanCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(new Boolean(getJemmyJTextComponentOperator().isEditable()));
            }
        });
    }

    /**
     * Maps text component method.
     *
     * @return modelToView() result
     * @see javax.swing.text.JTextComponent
     */
    public Rectangle modelToView(final int offset) {
        // Swing can return null here when the text component does not yet have a positive size, so
        // callers should not assume a Rectangle.
        return (Rectangle) toFacadeObject((Rectangle) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            public void proceed() {
                setResult(getJemmyJTextComponentOperator().modelToView(offset));
            }
        }));
    }

    /**
     * Maps text component method.
     *
     * @return viewToModel() result
     * @see javax.swing.text.JTextComponent
     */
    public int viewToModel(final Point point) {
        return TestContext.getInstance().runIntCommand(new TestCommand() {
            @Override
            public void proceed() {
                // point is taken in the text component's own coordinate space, not in screen or
                // window coordinates. The result is the nearest document offset.
                setResult(new Integer(getJemmyJTextComponentOperator().viewToModel(point)));
            }
        });
    }

    /**
     * This downcast relies on the operator handed to super. Every constructor in this class ends
     * in this(JTextComponentOperator), and a subclass must call one of them, so that operator is
     * always a JTextComponentOperator. All the text methods below reach Jemmy through this cast.
     */
    public JTextComponentOperator getJemmyJTextComponentOperator() {
        return (JTextComponentOperator) getJemmyJComponentOperator();
    }

    /**
     * This casts the server-side object. It throws ClassCastException if the wrapped component's
     * server-side callable is not a ULCTextComponent.
     */
    public ULCTextComponent getULCTextComponent() {
        return (ULCTextComponent) getServerSideCallable();
    }

    /**
     * This casts the client-side object in the same way. It throws ClassCastException if the
     * client-side callable is not a UITextComponent.
     */
    public UITextComponent getUITextComponent() {
        return (UITextComponent) getClientSideCallable();
    }

}
