/*
 * Wraps a Jemmy ComponentOperator so test code drives and queries an AWT component through
 * TestContext. Each public method packs its Jemmy call into a TestCommand, hands it to the
 * TestContext singleton, and returns whatever the command passed to setResult. Actions go through
 * runVoidCommand, and boxed primitives through runIntCommand, runFloatCommand or
 * runBooleanCommand. Objects go through runObjectCommand and then toFacadeObject, which turns raw
 * AWT components, containers and windows into operator facades. The wrapped Jemmy operator is held
 * by AWTOperator and read back via getJemmyComponentOperator each time a command runs.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.ColorModel;
import java.util.Locale;

import org.netbeans.jemmy.operators.ComponentOperator;

/**
 * Constructors either take a ready Jemmy operator or build one from a container operator plus an
 * optional chooser and index. The static find and wait methods return a facade for a raw component
 * instead.
 */
public class AWTComponentOperator extends AWTOperator
{
	/**
	 * Every other constructor ends here, so the operator handed to AWTOperator is always a
	 * ComponentOperator, which is what getJemmyComponentOperator casts it back to.
	 */
	public AWTComponentOperator(ComponentOperator componentOperator)
	{
		super(componentOperator);
	}

	/**
	 * Builds the Jemmy operator inside a command so the lookup goes through TestContext. Here
	 * chooser filters the components of cont and index picks among the matches. A Jemmy operator
	 * constructor waits for a match rather than yielding null, unlike findComponent below.
	 */
	public AWTComponentOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index)
	{
		// The call to this must come first, so the command is created inline as its argument. The
		// anonymous class may use only the parameters, which is why they are final, and not the
		// object under construction.
		this(
			(ComponentOperator)
				TestContext.getInstance().runObjectCommand(
					new TestCommand()
					{
						public void proceed() throws Throwable
						{
							// The Jemmy container operator itself is passed here, whereas the
							// static finders below pass its raw Container obtained through
							// getSource.
							setResult(new ComponentOperator(cont.getJemmyContainerOperator(), chooser, index));
						}
					}
			)
		);
	}

	/**
	 * Same as the three-argument form without an index, leaving the choice among several matches
	 * to Jemmy's overload that takes no index.
	 */
	public AWTComponentOperator(final AWTContainerOperator cont, final IComponentChooser chooser)
	{
		this(
			(ComponentOperator)
				TestContext.getInstance().runObjectCommand(
					new TestCommand()
					{
						public void proceed() throws Throwable
						{
							setResult(new ComponentOperator(cont.getJemmyContainerOperator(), chooser));
						}
					}
			)
		);
	}

	/**
	 * No chooser is given, so which components count toward index is decided by Jemmy's
	 * constructor for an index alone.
	 */
	public AWTComponentOperator(final AWTContainerOperator cont, final int index)
	{
		this(
			(ComponentOperator)
				TestContext.getInstance().runObjectCommand(
					new TestCommand()
					{
						public void proceed() throws Throwable
						{
							setResult(new ComponentOperator(cont.getJemmyContainerOperator(), index));
						}
					}
			)
		);
	}

	/**
	 * Neither chooser nor index is given, so the Jemmy constructor taking only a container
	 * operator decides which component is wrapped.
	 */
	public AWTComponentOperator(final AWTContainerOperator cont)
	{
		this(
			(ComponentOperator)
				TestContext.getInstance().runObjectCommand(
					new TestCommand()
					{
						public void proceed() throws Throwable
						{
							setResult(new ComponentOperator(cont.getJemmyContainerOperator()));
						}
					}
			)
		);
	}

	/**
	 * Searches once through Jemmy's static findComponent, looking inside the raw Container behind
	 * cont. The raw Component it yields is then converted into a facade with toFacadeObject.
	 */
	public static AWTComponentOperator findComponent(
		final AWTContainerOperator cont, final IComponentChooser chooser, final int index)
	{
		// The cast throws ClassCastException if toFacadeObject maps the found component to a
		// facade that is not an AWTComponentOperator. Jemmy's findComponent yields null when
		// nothing matches, and that null is what toFacadeObject then receives.
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(
									ComponentOperator.findComponent(
										(Container)cont.getJemmyContainerOperator().getSource(),
										chooser,
										index
									)
								);
							}
						}
					)
			);
	}

	/**
	 * Two-argument form of findComponent: since no index is passed, Jemmy picks among several
	 * matches itself.
	 */
	public static AWTComponentOperator findComponent(final AWTContainerOperator cont, final IComponentChooser chooser)
	{
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(
									ComponentOperator.findComponent(
										(Container)cont.getJemmyContainerOperator().getSource(),
										chooser
									)
								);
							}
						}
					)
			);
	}

	/**
	 * Like findComponent, but Jemmy's waitComponent keeps searching until a match appears or its
	 * timeout expires. The calling test is blocked for up to that time.
	 */
	public static AWTComponentOperator waitComponent(
		final AWTContainerOperator cont, final IComponentChooser chooser, final int index)
	{
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(
									ComponentOperator.waitComponent(
										(Container)cont.getJemmyContainerOperator().getSource(),
										chooser,
										index
									)
								);
							}
						}
					)
			);
	}

	/**
	 * Index-free form of waitComponent, with the same blocking and facade conversion as above.
	 */
	public static AWTComponentOperator waitComponent(final AWTContainerOperator cont, final IComponentChooser chooser)
	{
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(
									ComponentOperator.waitComponent(
										(Container)cont.getJemmyContainerOperator().getSource(),
										chooser
									)
								);
							}
						}
					)
			);
	}

	/**
	 * The only overload that uses the named ClickMouseCommand instead of an anonymous command.
	 * Building it therefore also inverts the shared AWTOperator.checked flag when reporting is
	 * enabled. forPopup is passed through to Jemmy's six-argument clickMouse.
	 */
	public void clickMouse(int x, int y, int clickCount, int mouseButton, int modifiers, boolean forPopup)
	{
		// The command is constructed before runVoidCommand is called, so any flag change happens
		// before TestContext runs the click.
		TestContext.getInstance().runVoidCommand(
			new ClickMouseCommand(this, x, y, clickCount, mouseButton, modifiers, forPopup)
		);
	}

	/**
	 * From here on, each action builds an anonymous command whose proceed calls the Jemmy method
	 * of the same name with the captured arguments. It sets no result, so runVoidCommand only runs
	 * it.
	 */
	public void clickMouse(final int x, final int y, final int clickCount, final int mouseButton, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				// getJemmyComponentOperator is read when the command runs, not when the command is
				// created.
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse(x, y, clickCount, mouseButton, modifiers);
				}
			}
		);
	}

	public void clickMouse(final int x, final int y, final int clickCount, final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse(x, y, clickCount, mouseButton);
				}
			}
		);
	}

	/**
	 * Overloads with fewer arguments leave mouse button and modifiers to the matching Jemmy
	 * overload; x and y are relative to the component.
	 */
	public void clickMouse(final int x, final int y, final int clickCount)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse(x, y, clickCount);
				}
			}
		);
	}

	/**
	 * pressMouse and releaseMouse are separate commands, so a test pairing them can run other
	 * commands in between while the button stays down.
	 */
	public void pressMouse(final int x, final int y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pressMouse(x, y);
				}
			}
		);
	}

	public void releaseMouse(final int x, final int y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().releaseMouse(x, y);
				}
			}
		);
	}

	/**
	 * Moves the pointer to x, y relative to the component without pressing a button.
	 */
	public void moveMouse(final int x, final int y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().moveMouse(x, y);
				}
			}
		);
	}

	/**
	 * dragMouse moves to x, y while a button is held. The overloads differ only in whether button
	 * and modifiers are given or left to Jemmy.
	 */
	public void dragMouse(final int x, final int y, final int mouseButton, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragMouse(x, y, mouseButton, modifiers);
				}
			}
		);
	}

	public void dragMouse(final int x, final int y, final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragMouse(x, y, mouseButton);
				}
			}
		);
	}

	public void dragMouse(final int x, final int y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragMouse(x, y);
				}
			}
		);
	}

	/**
	 * One command carries the whole press, move and release, so TestContext handles the drag from
	 * start to end as a single step rather than as separate pressMouse, dragMouse and releaseMouse
	 * calls.
	 */
	public void dragNDrop(
		final int start_x, final int start_y, final int end_x, final int end_y, final int mouseButton,
		final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragNDrop(
						start_x,
						start_y,
						end_x,
						end_y,
						mouseButton,
						modifiers
					);
				}
			}
		);
	}

	public void dragNDrop(
		final int start_x, final int start_y, final int end_x, final int end_y, final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragNDrop(start_x, start_y, end_x, end_y, mouseButton);
				}
			}
		);
	}

	/**
	 * Shortest dragNDrop form: button and modifiers come from Jemmy's overload.
	 */
	public void dragNDrop(final int start_x, final int start_y, final int end_x, final int end_y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().dragNDrop(start_x, start_y, end_x, end_y);
				}
			}
		);
	}

	/**
	 * The clickForPopup overloads forward to Jemmy, which chooses the button when none is passed.
	 */
	public void clickForPopup(final int x, final int y, final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickForPopup(x, y, mouseButton);
				}
			}
		);
	}

	public void clickForPopup(final int x, final int y)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickForPopup(x, y);
				}
			}
		);
	}

	/**
	 * Overloads without coordinates let Jemmy choose the click point on the component.
	 */
	public void clickMouse(final int clickCount, final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse(clickCount, mouseButton);
				}
			}
		);
	}

	public void clickMouse(final int clickCount)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse(clickCount);
				}
			}
		);
	}

	public void clickMouse()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickMouse();
				}
			}
		);
	}

	/**
	 * enterMouse and exitMouse send pointer enter and exit to the component without clicking.
	 */
	public void enterMouse()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().enterMouse();
				}
			}
		);
	}

	public void exitMouse()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().exitMouse();
				}
			}
		);
	}

	/**
	 * Presses at a point Jemmy chooses; pair it with releaseMouse.
	 */
	public void pressMouse()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pressMouse();
				}
			}
		);
	}

	public void releaseMouse()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().releaseMouse();
				}
			}
		);
	}

	public void clickForPopup(final int mouseButton)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickForPopup(mouseButton);
				}
			}
		);
	}

	public void clickForPopup()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().clickForPopup();
				}
			}
		);
	}

	/**
	 * pressKey and releaseKey each send one half of a keystroke. Between them, the key stays down
	 * for any commands run in the meantime.
	 */
	public void pressKey(final int keyCode, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pressKey(keyCode, modifiers);
				}
			}
		);
	}

	public void pressKey(final int keyCode)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pressKey(keyCode);
				}
			}
		);
	}

	public void releaseKey(final int keyCode, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().releaseKey(keyCode, modifiers);
				}
			}
		);
	}

	public void releaseKey(final int keyCode)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().releaseKey(keyCode);
				}
			}
		);
	}

	/**
	 * pushKey does press and release in one Jemmy call, so both happen inside a single command.
	 */
	public void pushKey(final int keyCode, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pushKey(keyCode, modifiers);
				}
			}
		);
	}

	public void pushKey(final int keyCode)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().pushKey(keyCode);
				}
			}
		);
	}

	/**
	 * Forwards key code, character and modifiers. The shorter typeKey overloads let Jemmy supply
	 * the code or the modifiers.
	 */
	public void typeKey(final int keyCode, final char keyChar, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().typeKey(keyCode, keyChar, modifiers);
				}
			}
		);
	}

	public void typeKey(final char keyChar, final int modifiers)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().typeKey(keyChar, modifiers);
				}
			}
		);
	}

	public void typeKey(final char keyChar)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().typeKey(keyChar);
				}
			}
		);
	}

	/**
	 * Forwards to Jemmy's makeComponentVisible inside a command with no result.
	 */
	public void makeComponentVisible()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().makeComponentVisible();
				}
			}
		);
	}

	/**
	 * Forwards to Jemmy's getFocus; waitHasFocus below is the separate call that waits for focus
	 * to arrive.
	 */
	public void getFocus()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().getFocus();
				}
			}
		);
	}

	/**
	 * Query methods box the Jemmy value because setResult takes an object, and runIntCommand hands
	 * it back as an int.
	 */
	public int getCenterX()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getCenterX()));
				}
			}
		);
	}

	public int getCenterY()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getCenterY()));
				}
			}
		);
	}

	public int getCenterXForClick()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getCenterXForClick()));
				}
			}
		);
	}

	public int getCenterYForClick()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getCenterYForClick()));
				}
			}
		);
	}

	/**
	 * Forwards to the Jemmy method of the same name with no result.
	 */
	public void wtComponentEnabled()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().wtComponentEnabled();
				}
			}
		);
	}

	/**
	 * Jemmy returns the raw Container ancestors as an array.
	 */
	public AWTContainerOperator[] getContainers()
	{
		// toFacadeObject must return an array whose runtime type is AWTContainerOperator[];
		// otherwise this cast throws ClassCastException, even if each element is a container
		// operator.
		return (AWTContainerOperator[])
			toFacadeObject(
				(Container[])
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getContainers());
							}
						}
					)
			);
	}

	/**
	 * Returns the ancestor container that Jemmy finds with chooser, converted to its facade.
	 */
	public AWTContainerOperator getContainer(final IComponentChooser chooser)
	{
		return (AWTContainerOperator)
			toFacadeObject(
				(Container)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getContainer(chooser));
							}
						}
					)
			);
	}

	/**
	 * The containing Window is converted by toFacadeObject, and the cast needs that facade to be
	 * an AWTWindowOperator.
	 */
	public AWTWindowOperator getWindow()
	{
		return (AWTWindowOperator)
			toFacadeObject(
				(Window)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getWindow());
							}
						}
					)
			);
	}

	/**
	 * waitHasFocus, waitComponentVisible and waitComponentShowing block inside the command until
	 * Jemmy sees the state or its timeout expires.
	 */
	public void waitHasFocus()
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().waitHasFocus();
				}
			}
		);
	}

	/**
	 * visibility is the state waited for, so passing false waits for the component to become
	 * hidden.
	 */
	public void waitComponentVisible(final boolean visibility)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().waitComponentVisible(visibility);
				}
			}
		);
	}

	/**
	 * Showing is stricter than visible in AWT: the component's ancestors must be showing too.
	 */
	public void waitComponentShowing(final boolean visibility)
	{
		TestContext.getInstance().runVoidCommand(
			new TestCommand()
			{
				public void proceed()
				{
					getJemmyComponentOperator().waitComponentShowing(visibility);
				}
			}
		);
	}

	/**
	 * x and y are in the component's own coordinate space, as for AWT's Component.contains.
	 */
	public boolean contains(final int x, final int y)
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().contains(x, y)));
				}
			}
		);
	}

	public boolean contains(final Point point)
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().contains(point)));
				}
			}
		);
	}

	/**
	 * Float results are boxed in Float and returned by runFloatCommand.
	 */
	public float getAlignmentX()
	{
		return TestContext.getInstance().runFloatCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Float(getJemmyComponentOperator().getAlignmentX()));
				}
			}
		);
	}

	public float getAlignmentY()
	{
		return TestContext.getInstance().runFloatCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Float(getJemmyComponentOperator().getAlignmentY()));
				}
			}
		);
	}

	/**
	 * Plain value types such as Color also pass through toFacadeObject and are cast back to their
	 * own class, so toFacadeObject must return them as that class. AWT's getBackground can be null
	 * when neither the component nor any ancestor sets a colour.
	 */
	public Color getBackground()
	{
		return (Color)
			toFacadeObject(
				(Color)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getBackground());
							}
						}
					)
			);
	}

	public Rectangle getBounds()
	{
		return (Rectangle)
			toFacadeObject(
				(Rectangle)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getBounds());
							}
						}
					)
			);
	}

	/**
	 * AWT's getBounds(Rectangle) stores the bounds in its argument and returns it.
	 * getLocation(Point) and getSize(Dimension) below follow the same pattern.
	 */
	public Rectangle getBounds(final Rectangle rectangle)
	{
		return (Rectangle)
			toFacadeObject(
				(Rectangle)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getBounds(rectangle));
							}
						}
					)
			);
	}

	public ColorModel getColorModel()
	{
		return (ColorModel)
			toFacadeObject(
				(ColorModel)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getColorModel());
							}
						}
					)
			);
	}

	/**
	 * For a plain AWT component, getComponentAt returns the component itself when the point lies
	 * inside it and null otherwise. Containers may return a child.
	 */
	public AWTComponentOperator getComponentAt(final int x, final int y)
	{
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getComponentAt(x, y));
							}
						}
					)
			);
	}

	public AWTComponentOperator getComponentAt(final Point point)
	{
		return (AWTComponentOperator)
			toFacadeObject(
				(Component)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getComponentAt(point));
							}
						}
					)
			);
	}

	public ComponentOrientation getComponentOrientation()
	{
		return (ComponentOrientation)
			toFacadeObject(
				(ComponentOrientation)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getComponentOrientation());
							}
						}
					)
			);
	}

	public Cursor getCursor()
	{
		return (Cursor)
			toFacadeObject(
				(Cursor)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getCursor());
							}
						}
					)
			);
	}

	public Font getFont()
	{
		return (Font)
			toFacadeObject(
				(Font)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getFont());
							}
						}
					)
			);
	}

	/**
	 * The font is captured as a final parameter and passed to Jemmy unchanged.
	 */
	public FontMetrics getFontMetrics(final Font font)
	{
		return (FontMetrics)
			toFacadeObject(
				(FontMetrics)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getFontMetrics(font));
							}
						}
					)
			);
	}

	public Color getForeground()
	{
		return (Color)
			toFacadeObject(
				(Color)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getForeground());
							}
						}
					)
			);
	}

	public int getHeight()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getHeight()));
				}
			}
		);
	}

	public Locale getLocale()
	{
		return (Locale)
			toFacadeObject(
				(Locale)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getLocale());
							}
						}
					)
			);
	}

	public Point getLocation()
	{
		return (Point)
			toFacadeObject(
				(Point)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getLocation());
							}
						}
					)
			);
	}

	public Point getLocation(final Point point)
	{
		return (Point)
			toFacadeObject(
				(Point)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getLocation(point));
							}
						}
					)
			);
	}

	/**
	 * AWT throws IllegalComponentStateException from getLocationOnScreen when the component is not
	 * showing, and that failure arises inside the command.
	 */
	public Point getLocationOnScreen()
	{
		return (Point)
			toFacadeObject(
				(Point)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getLocationOnScreen());
							}
						}
					)
			);
	}

	public Dimension getMaximumSize()
	{
		return (Dimension)
			toFacadeObject(
				(Dimension)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getMaximumSize());
							}
						}
					)
			);
	}

	public Dimension getMinimumSize()
	{
		return (Dimension)
			toFacadeObject(
				(Dimension)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getMinimumSize());
							}
						}
					)
			);
	}

	/**
	 * The name is also sent through toFacadeObject and must come back as a String for the cast;
	 * AWT allows it to be null.
	 */
	public String getName()
	{
		return (String)
			toFacadeObject(
				(String)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getName());
							}
						}
					)
			);
	}

	/**
	 * AWT's parent is a Container, converted into an AWTContainerOperator facade. A component with
	 * no parent yields null from AWT.
	 */
	public AWTContainerOperator getParent()
	{
		return (AWTContainerOperator)
			toFacadeObject(
				(Container)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getParent());
							}
						}
					)
			);
	}

	public Dimension getPreferredSize()
	{
		return (Dimension)
			toFacadeObject(
				(Dimension)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getPreferredSize());
							}
						}
					)
			);
	}

	public Dimension getSize()
	{
		return (Dimension)
			toFacadeObject(
				(Dimension)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getSize());
							}
						}
					)
			);
	}

	public Dimension getSize(final Dimension dimension)
	{
		return (Dimension)
			toFacadeObject(
				(Dimension)
					TestContext.getInstance().runObjectCommand(
						new TestCommand()
						{
							public void proceed()
							{
								setResult(getJemmyComponentOperator().getSize(dimension));
							}
						}
					)
			);
	}

	/**
	 * The result is returned as a plain Object, so no cast follows toFacadeObject.
	 */
	public Object getTreeLock()
	{
		return
			toFacadeObject(
				TestContext.getInstance().runObjectCommand(
					new TestCommand()
					{
						public void proceed()
						{
							setResult(getJemmyComponentOperator().getTreeLock());
						}
					}
				)
			);
	}

	public int getWidth()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getWidth()));
				}
			}
		);
	}

	public int getX()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getX()));
				}
			}
		);
	}

	public int getY()
	{
		return TestContext.getInstance().runIntCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Integer(getJemmyComponentOperator().getY()));
				}
			}
		);
	}

	/**
	 * Boolean queries box the Jemmy result in Boolean for runBooleanCommand. Each reads the state
	 * at the moment the command runs, so it can change before the caller acts on it.
	 */
	public boolean hasFocus()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().hasFocus()));
				}
			}
		);
	}

	public boolean isDisplayable()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isDisplayable()));
				}
			}
		);
	}

	public boolean isDoubleBuffered()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isDoubleBuffered()));
				}
			}
		);
	}

	public boolean isEnabled()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isEnabled()));
				}
			}
		);
	}

	public boolean isFocusTraversable()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isFocusTraversable()));
				}
			}
		);
	}

	public boolean isLightweight()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isLightweight()));
				}
			}
		);
	}

	public boolean isOpaque()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isOpaque()));
				}
			}
		);
	}

	public boolean isShowing()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isShowing()));
				}
			}
		);
	}

	public boolean isValid()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isValid()));
				}
			}
		);
	}

	public boolean isVisible()
	{
		return TestContext.getInstance().runBooleanCommand(
			new TestCommand()
			{
				public void proceed()
				{
					setResult(new Boolean(getJemmyComponentOperator().isVisible()));
				}
			}
		);
	}

	/**
	 * Casts the operator stored by AWTOperator back to ComponentOperator. Every forwarding method
	 * calls this, and the cast holds because each constructor passes a ComponentOperator to super.
	 */
	public ComponentOperator getJemmyComponentOperator()
	{
		return (ComponentOperator)getJemmyOperator();
	}
}
