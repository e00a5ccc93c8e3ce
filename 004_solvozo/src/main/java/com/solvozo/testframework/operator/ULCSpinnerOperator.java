package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCSpinner;
import com.solvozo.base.client.UISpinner;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JSpinner;

import org.netbeans.jemmy.operators.JSpinnerOperator;

/**
 * Operator for <code>ULCSpinner</code> component. Supports common methods of
 * <code>ULCComponentOperator</code>.
 */
public class ULCSpinnerOperator extends ULCComponentOperator {

	/**
	 * Every constructor ends here with a JSpinnerOperator, which getJemmyJSpinnerOperator casts
	 * back to.
	 */
	public ULCSpinnerOperator(JSpinnerOperator operator) {
		super(operator);
	}

	public ULCSpinnerOperator(final ULCSpinner spinner) {
		// The client-side component of the given ULCSpinner must be a JSpinner, or the cast throws
		// ClassCastException.
		this(new JSpinnerOperator((JSpinner) getSourceForJemmy(spinner)));
	}

	public ULCSpinnerOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		// This is built inside a TestCommand run through TestContext, like all Jemmy access here.
		// Jemmy's container constructors wait for a match and fail on timeout rather than yielding
		// null.
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				// Among the spinners accepted by chooser, index picks the one at that position,
				// counting from zero.
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator(), chooser, index));
			}
		}));
	}

	public ULCSpinnerOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator(), chooser));
			}
		}));
	}

	/**
	 * text is passed unchanged to Jemmy's spinner lookup, and index picks among the spinners it
	 * accepts.
	 */
	public ULCSpinnerOperator(final AWTContainerOperator cont, final String text, final int index) {
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator(), text, index));
			}
		}));
	}

	public ULCSpinnerOperator(final AWTContainerOperator cont, final String text) {
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator(), text));
			}
		}));
	}

	public ULCSpinnerOperator(final AWTContainerOperator cont, final int index) {
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator(), index));
			}
		}));
	}

	public ULCSpinnerOperator(final AWTContainerOperator cont) {
		this((JSpinnerOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSpinnerOperator(cont.getJemmyContainerOperator()));
			}
		}));
	}

	/**
	 * Searches first ULCSpinner in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what spinner in container
	 *            should be searched.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSpinnerOperator instance or null if component was not found.
	 */
	public static ULCSpinnerOperator findULCSpinner(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// The search runs on the AWT container beneath the operator. Jemmy's find yields null when
		// nothing matches, whereas the wait methods below throw on timeout.
		JSpinner spinner = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.findJSpinner((Container) cont.getJemmyContainerOperator().getSource(),
						chooser, index));
			}
		});
		// toFacadeObject maps the found JSpinner to its facade. The cast relies on that mapping
		// yielding a ULCSpinnerOperator.
		return (ULCSpinnerOperator) toFacadeObject(spinner);
	}

	/**
	 * Searches first ULCSpinner in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what spinner in container
	 *            should be searched.
	 * @return ULCSpinnerOperator instance or null if component was not found.
	 */
	public static ULCSpinnerOperator findULCSpinner(final AWTContainerOperator cont, final IComponentChooser chooser) {
		JSpinner spinner = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.findJSpinner((Container) cont.getJemmyContainerOperator().getSource(),
						chooser));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(spinner);
	}

	/**
	 * Searches first ULCSpinner in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSpinnerOperator instance or null if component was not found.
	 */
	public static ULCSpinnerOperator findULCSpinner(final AWTContainerOperator cont, final int index) {
		JSpinner spinner = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.findJSpinner((Container) cont.getJemmyContainerOperator().getSource(), index));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(spinner);
	}

	/**
	 * Searches first ULCSpinner in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @return ULCSpinnerOperator instance or null if component was not found.
	 */
	public static ULCSpinnerOperator findULCSpinner(final AWTContainerOperator cont) {
		JSpinner slider = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.findJSpinner((Container) cont.getJemmyContainerOperator().getSource()));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for a ULCSpinner in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what spinner in container
	 *            should be searched.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSpinnerOperator instance.
	 */
	public static ULCSpinnerOperator waitULCSpinner(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// The wait does not return until a matching spinner is present, so a normal return carries
		// one rather than null.
		JSpinner spinner = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.waitJSpinner((Container) cont.getJemmyContainerOperator().getSource(),
						chooser, index));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(spinner);
	}

	/**
	 * Waits for a ULCSpinner in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what spinner in container
	 *            should be searched.
	 * @return ULCSpinnerOperator instance.
	 */
	public static ULCSpinnerOperator waitULCSpinner(final AWTContainerOperator cont, final IComponentChooser chooser) {
		JSpinner slider = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.waitJSpinner((Container) cont.getJemmyContainerOperator().getSource(), chooser));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for ULCSpinner in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSpinnerOperator instance.
	 */
	public static ULCSpinnerOperator waitULCSpinner(final AWTContainerOperator cont, final int index) {
		JSpinner slider = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.waitJSpinner((Container) cont.getJemmyContainerOperator().getSource(), index));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for a ULCSpinner in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @return ULCSpinnerOperator instance.
	 */
	public static ULCSpinnerOperator waitULCSpinner(final AWTContainerOperator cont) {
		JSpinner slider = (JSpinner) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSpinnerOperator.waitJSpinner((Container) cont.getJemmyContainerOperator().getSource()));
			}
		});
		return (ULCSpinnerOperator) toFacadeObject(slider);
	}

	/**
	 * Scrolls to maximum.
	 */
	public void scrollToMaximum() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			public void proceed() {
				getJemmyJSpinnerOperator().scrollToMaximum();
			}
		});
	}

	/**
	 * Scrolls to minimum.
	 */
	public void scrollToMinimum() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJSpinnerOperator().scrollToMinimum();
			}
		});
	}

	/**
	 * Scrolls to object.
	 * 
	 * @param value
	 *            Object for scroll to
	 * @param direction
	 *            up or down (value from javax.swing.SwingConstants)
	 */
	public void scrollToObject(final Object value, final int direction) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			public void proceed() {
				getJemmyJSpinnerOperator().scrollToObject(value, direction);
			}
		});
	}

	/**
	 * Scrolls to string.
	 * 
	 * @param pattern
	 *            String for scroll to
	 * @param direction
	 *            up or down (value from javax.swing.SwingConstants)
	 */
	public void scrollToString(final String pattern, final int direction) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			public void proceed() {
				getJemmyJSpinnerOperator().scrollToString(pattern, direction);
			}
		});
	}

	/**
	 * @return the minimum.
	 */
	public Object getMinimum() {
		// The bound comes from the spinner's model as a plain Object and is converted by
		// toFacadeObject after the command has returned.
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(getJemmyJSpinnerOperator().getMinimum());
			}
		}));
	}

	/**
	 * @return the maximum.
	 */
	public Object getMaximum() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(getJemmyJSpinnerOperator().getMaximum());
			}
		}));
	}

	/**
	 * Returns spinner value.
	 * 
	 * @return spinner value
	 */
	public Object getValue() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(getJemmyJSpinnerOperator().getValue());
			}
		}));
	}

	/**
	 * Returns the next item after the currently selected item.
	 * 
	 * @return next item
	 * @see #getValue
	 * @see javax.swing.SpinnerModel#getNextValue
	 */
	public Object getNextValue() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				// This only asks the model for the following value and leaves the current one
				// unchanged. SpinnerModel returns null when there is no next value, for example at
				// the maximum of a number model.
				setResult(getJemmyJSpinnerOperator().getNextValue());
			}
		}));
	}

	/**
	 * Returns the previous item before the current item in the sequence.
	 * 
	 * @return previous item
	 * @see #getValue
	 * @see javax.swing.SpinnerModel#getPreviousValue
	 */
	public Object getPreviousValue() {
		return toFacadeObject(TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				// This only asks the model for the preceding value. It is null when the model has
				// nothing before the current value, for example at the minimum of a number model.
				setResult(getJemmyJSpinnerOperator().getPreviousValue());
			}
		}));
	}

	/**
	 * Returns the editor
	 * 
	 * @return editor
	 */
	public ULCComponentOperator getEditor() {
		// The editor comes back as a Swing JComponent and is mapped by toFacadeObject. The cast
		// requires that mapping to yield a ULCComponentOperator.
		return (ULCComponentOperator) toFacadeObject((JComponent) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(getJemmyJSpinnerOperator().getEditor());
			}
		}));
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>JSpinnerOperator</code> instance
	 */
	public JSpinnerOperator getJemmyJSpinnerOperator() {
		// The cast holds because every constructor passes a JSpinnerOperator to super. Use the
		// result inside a TestCommand, as the methods above do.
		return (JSpinnerOperator) getJemmyJComponentOperator();
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>ULCSpinner</code> instance
	 */
	public ULCSpinner getULCSpinner() {
		return (ULCSpinner) getServerSideCallable();
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>UISpinner</code> instance
	 */
	public UISpinner getUISpinner() {
		return (UISpinner) getClientSideCallable();
	}

}
