package com.solvozo.applicationframework.application.form;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCSlider;

import java.util.Map;

/**
 * Represents the properties that can be used to initialize a ULCSlider. If a property is not explicitly set, it will be read from the model.
 */
public class SliderParameter extends LayoutParameter<SliderParameter, ULCSlider, WidgetFactory> {

	/**
	 * Applied to every new slider by the constructor. A later maximum() or minimum() call replaces
	 * them.
	 */
	protected static final int DEFAULT_SLIDER_MAXIMUM = 100;
	protected static final int DEFAULT_SLIDER_MINIMUM = 0;

	/**
	 * Creates an empty field parameter with the given name and widgetfactory.
	 * 
	 * @param propertyName
	 *            the name of the property, may be <code>null</code>.
	 * @param widgetFactory
	 *            the widget factory to use for creating the slider, may not be <code>null</code>.
	 */
	public SliderParameter(String propertyName, WidgetFactory widgetFactory) {
		// getWidget() is only used after super has stored the widget factory.
		super(propertyName, widgetFactory);
		// These bounds overwrite whatever range the factory's slider came with. A subclassed
		// factory therefore cannot change the default range; call maximum() or minimum()
		// afterwards instead.
		getWidget().setMaximum(DEFAULT_SLIDER_MAXIMUM);
		getWidget().setMinimum(DEFAULT_SLIDER_MINIMUM);
	}

	/**
	 * Supplies the concrete type named as the first type argument of LayoutParameter.
	 */
	@Override
	protected SliderParameter getThis() {
		return this;
	}

	/**
	 * @see javax.swing.JSlider#getInverted()
	 */
	public boolean getInverted() {
		return getWidget().getInverted();
	}

	/**
	 * Gets a <code>Map</code> describing the slider value positions of labels. Keys in the map are <code>Integer</code> instances
	 * and the values are the components used as labels.
	 * 
	 * @see javax.swing.JSlider#getLabelTable()
	 */
	@SuppressWarnings("rawtypes")
	public Map getLabelTable() {
		return getWidget().getLabelTable();
	}

	/**
	 * Gets major tick spacing.
	 * 
	 * @see javax.swing.JSlider#getMajorTickSpacing()
	 */
	public int getMajorTickSpacing() {
		return getWidget().getMajorTickSpacing();
	}

	/** @see javax.swing.JSlider#getMinorTickSpacing() */
	public int getMinorTickSpacing() {
		return getWidget().getMinorTickSpacing();
	}

	/** @see javax.swing.JSlider#getOrientation() */
	public int getOrientation() {
		return getWidget().getOrientation();
	}

	/** @see javax.swing.JSlider#getPaintLabels() */
	public boolean getPaintLabels() {
		return getWidget().getPaintLabels();
	}

	/** @see javax.swing.JSlider#getPaintTicks() */
	public boolean getPaintTicks() {
		return getWidget().getPaintTicks();
	}

	/** @see javax.swing.JSlider#getPaintTrack() */
	public boolean getPaintTrack() {
		return getWidget().getPaintTrack();
	}

	/** @see javax.swing.JSlider#getSnapToTicks() */
	public boolean getSnapToTicks() {
		return getWidget().getSnapToTicks();
	}

	/**
	 * Gets the slider's maximum. By default the maximum is equal to 100.
	 * 
	 * @see javax.swing.JSlider#getMaximum()
	 */
	public int getMaximum() {
		return getWidget().getMaximum();
	}

	/**
	 * Gets the slider's minimum. By default the minimum is equal to 0.
	 * 
	 * @see javax.swing.JSlider#getMinimum()
	 */
	public int getMinimum() {
		return getWidget().getMinimum();
	}

	/**
	 * Sets whether the slider's value range is inverted.
	 * 
	 * @see javax.swing.JSlider#setInverted(boolean)
	 */
	public SliderParameter inverted(boolean inverted) {
		getWidget().setInverted(inverted);
		return this;
	}

	/**
	 * Used to specify the components that should be used for painting the slider's labels.
	 * 
	 * @see javax.swing.JSlider#setLabelTable(java.util.Dictionary)
	 */
	public SliderParameter labelTable(Map<Integer, ULCComponent> labels) {
		// Keys are slider values and values are the components drawn there. getLabelTable hands
		// the table back as a raw Map, so readers must cast keys to Integer.
		getWidget().setLabelTable(labels);
		return this;
	}

	/**
	 * Sets the major tick spacing.
	 * 
	 * @see javax.swing.JSlider#setMajorTickSpacing(int)
	 */
	public SliderParameter majorTickSpacing(int majorTickSpacing) {
		// Spacing is in slider units. With the default range 0 to 100, majorTickSpacing(25) gives
		// ticks at 0, 25, 50, 75 and 100.
		getWidget().setMajorTickSpacing(majorTickSpacing);
		return this;
	}

	/** @see javax.swing.JSlider#setMinorTickSpacing(int) */
	public SliderParameter minorTickSpacing(int minorTickSpacing) {
		getWidget().setMinorTickSpacing(minorTickSpacing);
		return this;
	}

	/** @see javax.swing.JSlider#setOrientation(int) */
	public SliderParameter orientation(int orientation) {
		// The int is passed to the widget unchecked.
		getWidget().setOrientation(orientation);
		return this;
	}

	/** @see javax.swing.JSlider#setPaintLabels(boolean) */
	public SliderParameter paintLabels(boolean paintLabels) {
		getWidget().setPaintLabels(paintLabels);
		return this;
	}

	/** @see javax.swing.JSlider#setPaintTicks(boolean) */
	public SliderParameter paintTicks(boolean paintTicks) {
		getWidget().setPaintTicks(paintTicks);
		return this;
	}

	/** @see javax.swing.JSlider#setPaintTrack(boolean) */
	public SliderParameter paintTrack(boolean paintTrack) {
		getWidget().setPaintTrack(paintTrack);
		return this;
	}

	/** @see javax.swing.JSlider#setSnapToTicks(boolean) */
	public SliderParameter snapToTicks(boolean snapToTicks) {
		getWidget().setSnapToTicks(snapToTicks);
		return this;
	}

	/** @see javax.swing.JSlider#setMaximum(int) */
	public SliderParameter maximum(int maximum) {
		// Each bound goes straight to the widget. This class does not compare it with the other
		// bound.
		getWidget().setMaximum(maximum);
		return this;
	}

	/** @see javax.swing.JSlider#setMinimum(int) */
	public SliderParameter minimum(int minimum) {
		getWidget().setMinimum(minimum);
		return this;
	}

	@Override
	protected ULCSlider createWidget() {
		// Unlike TextAreaParameter, no widget name is derived from the property name here.
		return getWidgetFactory().createSlider();
	}

}
