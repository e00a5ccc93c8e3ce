/*
 * Wraps a Jemmy ContainerOperator so tests can locate containers and the components inside them
 * through facade operator types. Every member follows one pattern: an anonymous TestCommand makes
 * the Jemmy call inside proceed and stores its value with setResult, and the shared TestContext
 * singleton runs the command and hands that value back. Raw AWT results are passed through
 * toFacadeObject and cast to the facade type before returning. Facade arguments are unwrapped
 * first, to their Jemmy operator or its source component, because the Jemmy calls accept only
 * those.
 */
package com.solvozo.testframework.operator;

import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;

import org.netbeans.jemmy.operators.ContainerOperator;

/**
 * @see ContainerOperator
 */
public class AWTContainerOperator extends AWTComponentOperator {
	/**
	 * Wraps a Jemmy operator that already exists. Every other constructor builds its operator
	 * inside a command and chains here, so this is the single place where the wrapped operator is
	 * handed to the superclass.
	 */
	public AWTContainerOperator(ContainerOperator cont) {
		super(cont);
	}

	/** @see ContainerOperator#ContainerOperator(ContainerOperator, ComponentChooser, int) */
	public AWTContainerOperator(final AWTContainerOperator cont,
            final IComponentChooser chooser, final int index) {
		// The Jemmy operator must be built inside an expression because this(...) has to be the
		// first statement. The command's result is cast back to ContainerOperator and passed to
		// the wrapping constructor. Here index selects which of the children accepted by chooser
		// is used, counting from zero.
		this((ContainerOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ContainerOperator(
								cont.getJemmyContainerOperator(), chooser,
								index));
					}
				}));
	}

	/** @see ContainerOperator#ContainerOperator(ContainerOperator, ComponentChooser) */
	public AWTContainerOperator(final AWTContainerOperator cont,
            final IComponentChooser chooser) {
		// Without an index, the first child container that chooser accepts is taken.
		this((ContainerOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ContainerOperator(
								cont.getJemmyContainerOperator(), chooser));
					}
				}));
	}

	/** @see ContainerOperator#ContainerOperator(ContainerOperator, int) */
	public AWTContainerOperator(final AWTContainerOperator cont,
            final int index) {
		// Picks a child container by position alone, with no chooser filter.
		this((ContainerOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ContainerOperator(
								cont.getJemmyContainerOperator(), index));
					}
				}));
	}

	/** @see ContainerOperator#ContainerOperator(ContainerOperator) */
	public AWTContainerOperator(final AWTContainerOperator cont) {
		// With only a parent given, Jemmy takes the first child container it finds.
		this((ContainerOperator)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() throws Throwable {
						setResult(new ContainerOperator(
								cont.getJemmyContainerOperator()));
					}
				}));
	}

	/** @see ContainerOperator#findContainer(Container, ComponentChooser, int) */
	public static AWTContainerOperator findContainer(
			final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// The static Jemmy lookup takes a Container, so the wrapped operator's source component is
		// cast to one. Jemmy's find methods return null at once when nothing matches, and that
		// value is what reaches toFacadeObject.
		return (AWTContainerOperator)toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator
								.findContainer((Container) cont.getJemmyContainerOperator().getSource(), chooser,
										index));
					}
				}));
	}

	/**
	 * @see ContainerOperator#findContainer(Container, ComponentChooser)
     */
	public static AWTContainerOperator findContainer(
			final AWTContainerOperator cont, final IComponentChooser chooser) {
		return (AWTContainerOperator) toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator
								.findContainer((Container) cont.getJemmyContainerOperator().getSource(), chooser));
					}
				}));
	}

	/**
	 * @see ContainerOperator#findContainer(Container, int)
     */
	public static AWTContainerOperator findContainer(
			final AWTContainerOperator cont, final int index) {
		return (AWTContainerOperator)toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.findContainer((Container) cont.getJemmyContainerOperator().getSource(),
								index));
					}
				}));
	}

	/**
	 * @see ContainerOperator#findContainer(Container)
     */
	public static AWTContainerOperator findContainer(
			final AWTContainerOperator cont) {
		// The single-argument form accepts whichever container Jemmy finds first under the source.
		return (AWTContainerOperator)toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.findContainer((Container) cont.getJemmyContainerOperator().getSource()));
					}
				}));
	}

	/**
	 * @see ContainerOperator#findContainerUnder(Component, ComponentChooser)
     */
	public static AWTContainerOperator findContainerUnder(
			final AWTComponentOperator comp, final IComponentChooser chooser) {
		// Unlike findContainer, this accepts any facade component and passes its source as a plain
		// Component, so no Container cast is needed. Jemmy searches that component's ancestors for
		// a container that chooser accepts.
		return (AWTContainerOperator) toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.findContainerUnder(comp.getJemmyComponentOperator().getSource(),
								chooser));
					}
				}));
	}

	/**
	 * @see ContainerOperator#findContainerUnder(Component)
     */
	public static AWTContainerOperator findContainerUnder(
			final AWTComponentOperator comp) {
		return (AWTContainerOperator) toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.findContainerUnder(comp.getJemmyComponentOperator().getSource())
								);
					}
				}));
	}

	/**
	 * @see ContainerOperator#waitContainer(Container, ComponentChooser, int)
     */
	public static AWTContainerOperator waitContainer(
			final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// The wait variants mirror findContainer, but Jemmy keeps polling until a match appears.
		// If none appears, Jemmy throws its timeout exception instead of returning null.
		return (AWTContainerOperator) toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.waitContainer((Container) cont.getJemmyContainerOperator().getSource(),
								chooser, index));
					}
				}));
	}

	/**
	 * @see ContainerOperator#waitContainer(Container, ComponentChooser)
     */
	public static AWTContainerOperator waitContainer(
			final AWTContainerOperator cont, final IComponentChooser chooser) {
		return (AWTContainerOperator) toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.waitContainer((Container) cont.getJemmyContainerOperator().getSource(),
								chooser));
					}
				}));
	}

	/** @see ContainerOperator#waitContainer(Container, int) */
	public static AWTContainerOperator waitContainer(
			final AWTContainerOperator cont, final int index) {
		return (AWTContainerOperator)toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.waitContainer((Container) cont.getJemmyContainerOperator().getSource(),
								index));
					}
				}));
	}

	/** @see ContainerOperator#waitContainer(Container) */
	public static AWTContainerOperator waitContainer(
			final AWTContainerOperator cont) {
		return (AWTContainerOperator)toFacadeObject((Container)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(ContainerOperator.waitContainer((Container) cont.getJemmyContainerOperator().getSource()));
					}
				}));
	}

	/** @see ContainerOperator#findSubComponent(ComponentChooser, int) */
	public AWTComponentOperator findSubComponent(
			final IComponentChooser chooser, final int index) {
		// Instance lookups search this operator's own Jemmy container, so no argument needs
		// unwrapping. The raw Component that is found goes through toFacadeObject before it is
		// returned.
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().findSubComponent(chooser, index));
					}
				}));
	}

	/** @see ContainerOperator#findSubComponent(ComponentChooser) */
	public AWTComponentOperator findSubComponent(
			final IComponentChooser chooser) {
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().findSubComponent(chooser));
					}
				}));
	}

	/** @see ContainerOperator#waitSubComponent(ComponentChooser, int) */
	public AWTComponentOperator waitSubComponent(
			final IComponentChooser chooser, final int index) {
		// Wait form of findSubComponent: Jemmy retries until its timeout instead of returning null
		// at once.
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().waitSubComponent(chooser, index));
					}
				}));
	}

	/** @see ContainerOperator#waitSubComponent(ComponentChooser) */
	public AWTComponentOperator waitSubComponent(
			final IComponentChooser chooser) {
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().waitSubComponent(chooser));
					}
				}));
	}

	/** @see ContainerOperator#findComponentAt(int, int) */
	public AWTComponentOperator findComponentAt(final int x, final int y) {
		// x and y are in this container's own coordinate space. The component Jemmy reports there
		// can be nested deeper than a direct child.
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().findComponentAt(x, y));
					}
				}));
	}

	/** @see ContainerOperator#findComponentAt(Point) */
	public AWTComponentOperator findComponentAt(final Point point) {
		// Point overload of the lookup above; point uses the same coordinate space.
		return (AWTComponentOperator) toFacadeObject((Component)TestContext.getInstance().runObjectCommand(new TestCommand() {
					public void proceed() {
						setResult(getJemmyContainerOperator().findComponentAt(point));
					}
				}));
	}

	public AWTComponentOperator getComponent(final int index) {
		// index refers to the direct children in AWT order, so it must lie between zero and
		// getComponentCount() minus one.
		return (AWTComponentOperator) toFacadeObject((Component) TestContext.getInstance().runObjectCommand(
                            new TestCommand() {
						@Override
                                                public void proceed() {
							setResult(getJemmyContainerOperator().getComponent(index));
						}
					}));
	}

	public int getComponentCount() {
		// setResult carries an object, so the count is boxed here, and runIntCommand returns it as
		// a primitive int.
		return TestContext.getInstance().runIntCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Integer.valueOf(getJemmyContainerOperator().getComponentCount()));
					}
				});
	}

	public AWTComponentOperator[] getComponents() {
		// The command's value is cast to Component[] before toFacadeObject, and the converted
		// value is cast to AWTComponentOperator[]. Callers therefore receive a facade array that
		// follows the container's own child order.
		return (AWTComponentOperator[]) toFacadeObject((Component[])TestContext.getInstance().runObjectCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(getJemmyContainerOperator().getComponents());
					}
				}));
	}

	public Insets getInsets() {
		// Insets are the top, left, bottom and right margins the container reserves, in pixels.
		// Like other results, they still pass through toFacadeObject.
		return (Insets) toFacadeObject((Insets) TestContext.getInstance().runObjectCommand(
                            new TestCommand() {
						@Override
                                                public void proceed() {
							setResult(getJemmyContainerOperator().getInsets());
						}
					}));
	}

	public boolean isAncestorOf(final AWTComponentOperator component) {
		// The argument is unwrapped to its raw Component because the Jemmy call takes an AWT
		// component. The answer is true when that component sits anywhere in this container's
		// hierarchy, not only as a direct child.
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {
					@Override
					public void proceed() {
						setResult(Boolean.valueOf(getJemmyContainerOperator().isAncestorOf(
                                                                component.getJemmyComponentOperator().getSource())));
					}
				});
	}

	public ContainerOperator getJemmyContainerOperator() {
		// The downcast holds because the operator-taking constructor accepts only a
		// ContainerOperator and every other constructor chains to it.
		return (ContainerOperator) getJemmyComponentOperator();
	}
}
