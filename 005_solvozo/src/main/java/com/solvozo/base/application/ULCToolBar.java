package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.internal.Anything;

/**
 * A toolbar for buttons, combo boxes, and so on.
 * <p>
 * The following is an example of a toolbar with buttons containing images.
 * <p>
 * 
 * <pre>
 * Icon home = new ImageIcon(ClassLoader.getSystemResource(&quot;examples/demo1/gnu-home.gif&quot;));
 * Icon prev = new ImageIcon(ClassLoader.getSystemResource(&quot;examples/demo1/gnu-prev.gif&quot;));
 * Icon next = new ImageIcon(ClassLoader.getSystemResource(&quot;examples/demo1/gnu-next.gif&quot;));
 * 
 * ULCToolBar bar = new ULCToolBar();
 * bar.add(new ULCButton(home));
 * bar.addSeparator();
 * 
 * bar.add(new ULCButton(prev));
 * bar.add(new ULCButton(next));
 * </pre>
 */
public class ULCToolBar extends ULCContainer implements IDefaults {

	private int orientation;
	private Insets margin = new Insets(0, 0, 0, 0);
	private boolean floatable = true;
	private boolean borderPainted = true;

	/**
	 * Create new horizontal toolbar.
	 */
	public ULCToolBar() {
		this(null, HORIZONTAL);
	}

	/**
	 * Create new toolbar with the specified orientation.
	 * <p>
	 * 
	 * Example:
	 * 
	 * <pre>
	 * ULCToolBar bar = new ULCToolBar(1);
	 * </pre>
	 * 
	 * @param axis possible values: 0 (horizontal), 1 (vertical)
	 */
	public ULCToolBar(int axis) {
		this(null, axis);
	}

	/**
	 * Create new horizontal toolbar with the specified name.
	 * <p>
	 * 
	 * @param name toolbar name
	 */
	public ULCToolBar(String name) {
		this(name, HORIZONTAL);
	}

	/**
	 * Create new toolbar with the specified name and orientation. The orientation parameter has
	 * to be one of 0 (horizontal) or 1 (vertical).
	 * <p>
	 * 
	 * @param name toolbar name
	 * @param axis See the description for {@link #ULCToolBar(int)}.
	 */
	public ULCToolBar(String name, int axis) {
		internalSetName(name);
		setOrientation(axis);
	}

	public ULCComponent add(ULCComponent component, int index) {
		return add(component, index, alignmentOf(component));
	}

	/**
	 * Adds the specified component to this toolbar with an index and alignment.
	 * <p>
	 * 
	 * @param component the component to be added
	 * @param index the index of the component within this toolbar.
	 * @param alignment the component alignment.
	 * @return the component added
	 * @see ULCComponent
	 */

	public ULCComponent add(ULCComponent component, int index, float alignment) {
		setAlignment(component, alignment);
		return addImpl(component, new Integer(index));
	}

	public ULCComponent add(ULCComponent component, Object constraints) {
		if (constraints instanceof Float) {
			return add(component, -1, ((Float) constraints).floatValue());
		} else {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(_s(2));
		}
	}

	/*
	 * Override converToIndex to handle the default correctly.
	 */
	protected int convertToIndex(Object constraints) {
		int index = ((Integer) constraints).intValue();
		return (index == -1) ? super.convertToIndex(constraints) : index;
	}

	protected Object createDefaultConstraints(ULCComponent component) {
		return new Integer(-1);
	}

	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(_s(1), 0, orientation);
		setStateUI(_s(5), new Insets(0, 0, 0, 0), margin);
		setStateUI(_s(4), true, floatable);
		setStateUI(_s(6), true, borderPainted);
	}

	protected void saveState(Anything anything) {
		super.saveState(anything);
		saveState(anything, _s(9), getName(), null);
	}

	/**
	 * Get the component indexed by <code>i</code>.
	 * <p>
	 * 
	 * @param i The index of the component.
	 * @return The component
	 * @see ULCComponent
	 */
	public ULCComponent getComponent(int i) {
		return getComponents()[i];
	}

	/**
	 * Appends a separator to the end of the tool bar.
	 */
	public void addSeparator() {
		final ULCSeparator separator = new ULCSeparator();
		// the separator runs across the tool bar's orientation
		if (getOrientation() != VERTICAL) {
			separator.setOrientation(VERTICAL);
		} else {
			separator.setOrientation(HORIZONTAL);
		}
		this.add(separator);
	}

	/**
	 * Returns the tool bar's orientation, either 0 (horizontal) or 1 (vertical).
	 * 
	 * @return the tool bar's orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Returns the margins between the tool bar's border and its buttons.
	 * <p>
	 * 
	 * Warning: This method return an internal private field. You should not modify the object returned
	 * here. You can use <code>getMargin().clone()</code> if you need to modify the returned value. The
	 * recommended way is to always use <code>setMargin()</code> to modify margins.
	 * 
	 * @return An Insets object with the top, left, bottom, and right margins.
	 */
	public Insets getMargin() {
		return margin;
	}

	/**
	 * Returns <code>true</code> if the tool bar can be dragged from the docked state into a separate window.
	 * 
	 * @return <code>true</code> if this tool bar can be docked
	 */
	public boolean isFloatable() {
		return floatable;
	}

	/**
	 * Returns the value of the <code>borderPainted</code> property.
	 * 
	 * @return true if the tool bar is supposed to have a border painted; false if no border is painted
	 */
	public boolean isBorderPainted() {
		return borderPainted;
	}

	/**
	 * Sets the tool bars orientation.
	 * <p>
	 * 
	 * Example:
	 * 
	 * <pre>
	 * toolBar.setOrientation(0);
	 * </pre>
	 * 
	 * @param axis The orientation, 0 (horizontal) or 1 (vertical).
	 */
	public void setOrientation(int axis) {
		validateOrientation(axis);
		orientation = setStateUI(_s(1), orientation, axis);
	}

	/**
	 * Sets the margin between the tool bar's border and its buttons.
	 * <p>
	 * Example:
	 * 
	 * <pre>
	 * Insets margins = new Insets(2, 2, 2, 2);
	 * tb.setMargin(margins);
	 * </pre>
	 * 
	 * @param insets Insets with vertical and horizontal margins
	 */
	public void setMargin(Insets insets) {
		margin = (Insets) setStateUI(_s(5), margin, insets);
	}

	/**
	 * Sets whether the tool bar can be dragged from the window in which it is docked.
	 * <p>
	 * 
	 * @param b If <code>true</code>, the tool bar can be docked; otherwise it can't.
	 */
	public void setFloatable(boolean b) {
		floatable = setStateUI(_s(4), floatable, b);
	}

	/**
	 * Sets whether the border of the tool bar is painted.
	 * <p>
	 * 
	 * @param b If <code>true</code>, the border is painted.
	 */
	public void setBorderPainted(boolean b) {
		borderPainted = setStateUI(_s(6), borderPainted, b);
	}

	/**
	 * Checks that the given value is a valid orientation.
	 * 
	 * @param axis the orientation to check
	 */
	private void validateOrientation(int axis) {
		switch (axis) {
		case HORIZONTAL:
		case VERTICAL:
			return;
		default:
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(_s(0) + axis);
		}
	}

	protected String getPropertyPrefix() {
		return _s(8);
	}

	protected String typeString() {
		return _s(3);
	}

	private float alignmentOf(ULCComponent component) {
		return (orientation == HORIZONTAL) ? component.getAlignmentY() : component.getAlignmentX();
	}

	private void setAlignment(ULCComponent component, float alignment) {
		if (orientation == HORIZONTAL) {
			component.setAlignmentY(alignment);
		} else {
			component.setAlignmentX(alignment);
		}
	}

	/**
	 * Turns the toolbar's rollover state on or off.
	 * <p>
	 * ULC Look and Feels can provide painted rollover borders. The default ULC Look
	 * and Feels supports this feature.
	 * <p>
	 * 
	 * @param rollover True to turn rollover on
	 */
	public void setRollover(boolean rollover) {
		putClientProperty(_s(7), rollover ? Boolean.TRUE
				: Boolean.FALSE);
	}

	/**
	 * Returns whether the rollover border feature is turned on for this tool bar.
	 * <p>
	 * 
	 * @return whether the rollover border is enabled
	 */
	public boolean isRollover() {
		Boolean rollover = (Boolean) getClientProperty(_s(7));
		return rollover == null ? false : rollover.booleanValue();
	}

	/** A ULC separator which supports an explizit size. */
	public static class ULCSeparator extends com.solvozo.base.application.ULCSeparator {

		private Dimension separatorSize;

		/**
		 * Ccreate new UlcSeparator.
		 */
		public ULCSeparator() {
			this((Dimension) null);
		}

		/**
		 * Create new UlcSeparator with the specified size.
		 * 
		 * @param size separator size
		 */
		public ULCSeparator(Dimension size) {
			super(0);
			setSeparatorSize(size);
		}

		/**
		 * Returns the size of this separator.
		 * 
		 * @return the size of this separator
		 */
		public Dimension getSeparatorSize() {
			return separatorSize;
		}

		/**
		 * Sets the size of this separator in the containing toolbar.
		 * 
		 * @param size If size is undefined (by a <code>null</code> value) it is invalidated.
		 */
		public void setSeparatorSize(Dimension size) {
			this.separatorSize = (Dimension) setStateUI(_s(0), separatorSize, size);
		}

		@Override
		public Dimension getMinimumSize() {
			return separatorSize != null ? separatorSize : super.getMinimumSize();
		}

		@Override
		public Dimension getMaximumSize() {
			return separatorSize != null ? separatorSize : super.getMaximumSize();
		}

		@Override
		public Dimension getPreferredSize() {
			return separatorSize != null ? separatorSize : super.getPreferredSize();
		}

		/**
		 * Upload modified separator size to client
		 */
		protected void uploadStateUI() {
			super.uploadStateUI();
			setStateUI(_s(0), null, separatorSize);
		}

		protected String typeString() {
			return _s(1);
		}

		@Override
		protected IDispatcher createDispatcher() {
			return new ULCSeparatorDispatcher();
		}

		protected class ULCSeparatorDispatcher extends com.solvozo.base.application.ULCSeparator.ULCSeparatorDispatcher {

			protected ULCSeparatorDispatcher() {
				super();
			}
		}

		private static String[] strings;
		static {
			final String[] d = new String[2];d[0] = "".intern();d[1] = "".intern();strings = d;
		}

		private static String _s(final int i) {
			return strings[i];
		}

	}

	protected IDispatcher createDispatcher() {
		return new ULCToolBarDispatcher();
	}

	protected class ULCToolBarDispatcher extends ULCContainer.ULCContainerDispatcher {

		protected ULCToolBarDispatcher() {
			super();
		}
	}
	
	
	private static String[] strings;
	static {
		final String[] d = new String[10];d[0] = "".intern();d[1] = "".intern();d[2] = "".intern();d[3] = "".intern();d[4] = "".intern();d[5] = "".intern();d[6] = "".intern();d[7] = "".intern();d[8] = "".intern();d[9] = "".intern();strings = d;
	}

	private static String _s(final int i) {
		return strings[i];
	}


}
