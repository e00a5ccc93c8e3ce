package com.solvozo.testframework.operator;

import com.solvozo.base.application.ULCSlider;
import com.solvozo.base.client.UISlider;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Container;
import java.util.Dictionary;

import javax.swing.JSlider;

import org.netbeans.jemmy.operators.JSliderOperator;

/**
 * Operator for <code>ULCSlider</code> component. Supports common methods of
 * <code>ULCComponentOperator</code>.
 */
public class ULCSliderOperator extends ULCComponentOperator {

	/**
	 * Every constructor ends here, so the wrapped Jemmy operator is always a JSliderOperator.
	 * getJemmyJSliderOperator relies on this for its cast.
	 */
	public ULCSliderOperator(JSliderOperator operator) {
		super(operator);
	}

	public ULCSliderOperator(final ULCSlider slider) {
		// The client-side component of the given ULCSlider must be a JSlider, or this cast throws
		// ClassCastException. This lookup runs directly, not inside a TestCommand.
		this(new JSliderOperator((JSlider) getSourceForJemmy(slider)));
	}

	public ULCSliderOperator(final AWTContainerOperator cont, final IComponentChooser chooser, final int index) {
		// The Jemmy operator is built inside a TestCommand run through TestContext, as is every
		// other Jemmy access in this class. Jemmy's container constructors wait for a matching
		// slider and fail on timeout instead of yielding null.
		this((JSliderOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				// Among the sliders accepted by chooser, index picks the one at that position,
				// counting from zero.
				setResult(new JSliderOperator(cont.getJemmyContainerOperator(), chooser, index));
			}
		}));
	}

	public ULCSliderOperator(final AWTContainerOperator cont, final IComponentChooser chooser) {
		this((JSliderOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSliderOperator(cont.getJemmyContainerOperator(), chooser));
			}
		}));
	}

	/**
	 * Without a chooser, any JSlider in the container matches, and index selects among them.
	 */
	public ULCSliderOperator(final AWTContainerOperator cont, final int index) {
		this((JSliderOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSliderOperator(cont.getJemmyContainerOperator(), index));
			}
		}));
	}

	public ULCSliderOperator(final AWTContainerOperator cont) {
		this((JSliderOperator) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			public void proceed() throws Throwable {
				setResult(new JSliderOperator(cont.getJemmyContainerOperator()));
			}
		}));
	}

	/**
	 * Searches first ULCSlider in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what slider in container
	 *            should be searched.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSliderOperator instance or null if component was not found.
	 */
	public static ULCSliderOperator findULCSlider(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// The search runs against the AWT container beneath the container operator. Jemmy's find
		// returns null when no slider matches, unlike the wait methods below.
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.findJSlider((Container) cont.getJemmyContainerOperator().getSource(),
						chooser, index));
			}
		});
		// toFacadeObject maps the found JSlider to its facade operator. The cast relies on that
		// mapping yielding a ULCSliderOperator for a JSlider.
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Searches first ULCSlider in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what slider in container
	 *            should be searched.
	 * @return ULCSliderOperator instance or null if component was not found.
	 */
	public static ULCSliderOperator findULCSlider(final AWTContainerOperator cont, final IComponentChooser chooser) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.findJSlider((Container) cont.getJemmyContainerOperator().getSource(),
						chooser));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Searches first ULCSlider in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSliderOperator instance or null if component was not found.
	 */
	public static ULCSliderOperator findULCSlider(final AWTContainerOperator cont, final int index) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.findJSlider((Container) cont.getJemmyContainerOperator().getSource(), index));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Searches first ULCSlider in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @return ULCSliderOperator instance or null if component was not found.
	 */
	public static ULCSliderOperator findULCSlider(final AWTContainerOperator cont) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.findJSlider((Container) cont.getJemmyContainerOperator().getSource()));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for a ULCSlider in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what slider in container
	 *            should be searched.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSliderOperator instance.
	 */
	public static ULCSliderOperator waitULCSlider(final AWTContainerOperator cont, final IComponentChooser chooser,
			final int index) {
		// Jemmy's wait keeps looking until a matching slider appears and throws its timeout
		// exception when none does. A normal return therefore carries a slider, not null.
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.waitJSlider((Container) cont.getJemmyContainerOperator().getSource(),
						chooser, index));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for a ULCSlider in given container by given chooser.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param chooser
	 *            Special object, which determines what slider in container
	 *            should be searched.
	 * @return ULCSliderOperator instance.
	 */
	public static ULCSliderOperator waitULCSlider(final AWTContainerOperator cont, final IComponentChooser chooser) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.waitJSlider((Container) cont.getJemmyContainerOperator().getSource(), chooser));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for ULCSlider in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @param index
	 *            Ordinal component index.
	 * @return ULCSliderOperator instance.
	 */
	public static ULCSliderOperator waitULCSlider(final AWTContainerOperator cont, final int index) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.waitJSlider((Container) cont.getJemmyContainerOperator().getSource(), index));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Waits for a ULCSlider in given container.
	 * 
	 * @param cont
	 *            Parent container operator.
	 * @return ULCSliderOperator instance.
	 */
	public static ULCSliderOperator waitULCSlider(final AWTContainerOperator cont) {
		JSlider slider = (JSlider) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(JSliderOperator.waitJSlider((Container) cont.getJemmyContainerOperator().getSource()));
			}
		});
		return (ULCSliderOperator) toFacadeObject(slider);
	}

	/**
	 * Scrolls to some value using the scrollToValue method of Jemmy
	 * JSliderOperator.
	 * 
	 * @param value
	 *            value to set
	 */
	public void scrollToValue(final int value) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			public void proceed() {
				getJemmyJSliderOperator().scrollToValue(value);
			}
		});
	}

	/**
	 * Scrolls to maximum using the scrollToMaximum method of Jemmy
	 * JSliderOperator.
	 */
	public void scrollToMaximum() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {

			@Override
			public void proceed() {
				getJemmyJSliderOperator().scrollToMaximum();
			}
		});
	}

	/**
	 * Scrolls to minimum using the scrollToMinimum method of Jemmy
	 * JSliderOperator.
	 */
	public void scrollToMinimum() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				getJemmyJSliderOperator().scrollToMinimum();
			}
		});
	}

	/**
	 * Returns the "extent" property.
	 * 
	 * @return The "extent" property
	 */
	public int getExtent() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				// The int is boxed for setResult, hence the suppressed boxing warning.
				// runIntCommand hands the primitive back to the caller.
				setResult(getJemmyJSliderOperator().getExtent());
			}
		});
	}

	/**
	 * Returns the "inverted" property.
	 * 
	 * @return The "inverted" property
	 */
	public boolean getInverted() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getInverted());
			}
		});
	}

	/**
	 * Returns Dictionary containing labels and their positions.
	 * 
	 * @return Dictionary containing labels and their positions
	 */
	public Dictionary getLabelTable() {
		// The label table read from the Swing slider goes through toFacadeObject before it is
		// returned. The outer cast requires that conversion to give back a Dictionary.
		return (Dictionary) toFacadeObject((Dictionary) TestContext.getInstance().runObjectCommand(new TestCommand() {

			@Override
			public void proceed() {
				setResult(getJemmyJSliderOperator().getLabelTable());
			}
		}));
	}

	/**
	 * Returns major tick spacing for slider.
	 * 
	 * @return major tick spacing for slider
	 */
	public int getMajorTickSpacing() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getMajorTickSpacing());
			}
		});
	}

	/**
	 * @return the maximum.
	 */
	public int getMaximum() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getMaximum());
			}
		});
	}

	/**
	 * @return the minimum.
	 */
	public int getMinimum() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getMinimum());
			}
		});
	}

	/**
	 * Returns minor tick spacing for slider.
	 * 
	 * @return minor tick spacing for slider
	 */
	public int getMinorTickSpacing() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getMinorTickSpacing());
			}
		});
	}

	/**
	 * Returns the orientation of the slider.
	 * 
	 * @return integer equal to one of the following constant values:
	 *         <code>JSlider.HORIZONTAL </code> or the value
	 *         <code>JSlider.VERTICAL</code>
	 */
	public int getOrientation() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				// This boxes explicitly, while the other getters leave it to autoboxing. The
				// result is either JSlider.HORIZONTAL or JSlider.VERTICAL.
				setResult(Integer.valueOf(getJemmyJSliderOperator().getOrientation()));
			}
		});
	}

	/**
	 * Returns true if labels are painted on the slider.
	 * 
	 * @return true if labels are painted on the slider
	 */
	public boolean getPaintLabels() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getPaintLabels());
			}
		});
	}

	/**
	 * Returns true if tick marks are painted on the slider.
	 * 
	 * @return true if tick marks are painted on the slider
	 */
	public boolean getPaintTicks() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getPaintTicks());
			}
		});
	}

	/**
	 * Returns true if tracks are painted on the slider.
	 * 
	 * @return true if tracks are painted on the slider
	 */
	public boolean getPaintTrack() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getPaintTrack());
			}
		});
	}

	/**
	 * Returns true if slider knob snaps to tick marks.
	 * 
	 * @return true if slider knob snaps to tick marks
	 */
	public boolean getSnapToTicks() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getSnapToTicks());
			}
		});
	}

	/**
	 * Returns slider value using the getValue method of Jemmy
	 * JSliderOperator.
	 * 
	 * @return slider value as int.
	 */
	public int getValue() {
		return TestContext.getInstance().runIntCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getValue());
			}
		});
	}

	/**
	 * Returns true if slider knob is being dragged.
	 * 
	 * @return true if slider knob is being dragged
	 */
	public boolean getValueIsAdjusting() {
		return TestContext.getInstance().runBooleanCommand(new TestCommand() {

			@Override
			@SuppressWarnings("boxing")
			public void proceed() {
				setResult(getJemmyJSliderOperator().getValueIsAdjusting());
			}
		});
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>JSliderOperator</code> instance
	 */
	public JSliderOperator getJemmyJSliderOperator() {
		// The cast holds because every constructor passes a JSliderOperator to super. Use the
		// result inside a TestCommand, as the methods above do.
		return (JSliderOperator) getJemmyJComponentOperator();
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>ULCSlider</code> instance
	 */
	public ULCSlider getULCSlider() {
		return (ULCSlider) getServerSideCallable();
	}

	/**
	 * Returns component instance called for methods invocation via
	 * <code>runCommand</code> method of <code>TestContext</code>.
	 * 
	 * @return <code>UISlider</code> instance
	 */
	public UISlider getUISlider() {
		return (UISlider) getClientSideCallable();
	}

}
