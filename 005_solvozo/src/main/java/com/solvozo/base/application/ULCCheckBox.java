/*
 * A check-box component built on the toggle button that can serve as a cell renderer or editor.
 * copyAttributes takes display state from another check box, and areAttributesEqual and
 * attributesHashCode compare and hash those same properties plus the type string. A local
 * borderPaintedFlat flag is passed through setStateUI both when it changes and when state is
 * uploaded. When the box is built from an action, one default action key is left out, and the
 * action's property changes arrive through a listener that drops one property name.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ULCCheckBox extends ULCToggleButton implements IRendererComponent, IEditorComponent {

	/**
	 * Assigned in the static block from a name computed by the same two string helpers as the
	 * table.
	 */
	private final static Logger logger;
	private boolean borderPaintedFlat = false;
	/**
	 * Each entry is computed once at class load by toXorChars and then xorToString. Index 0 is the
	 * action key left out, 1 the type string, 2 the state key for the flat-border flag, 3 the
	 * property prefix, and 4 to 21 the copyAttributes log messages.
	 */
	private static String[] stringTable = { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	static {
		logger = Logger.getLogger(xorToString(toXorChars("")));
	}

	public ULCCheckBox() {
		this(null, null, false);
	}

	public ULCCheckBox(final ULCIcon icon) {
		this(null, icon, false);
	}

	public ULCCheckBox(final ULCIcon icon, final boolean selected) {
		this(null, icon, selected);
	}

	public ULCCheckBox(final String text) {
		this(text, null, false);
	}

	public ULCCheckBox(final String text, final boolean selected) {
		this(text, null, selected);
	}

	public ULCCheckBox(final String text, final ULCIcon icon) {
		this(text, icon, false);
	}

	/**
	 * Every other constructor ends here. After the toggle-button setup, horizontal alignment is
	 * fixed at 10 and border painting is turned off.
	 */
	public ULCCheckBox(final String text, final ULCIcon icon, final boolean selected) {
		super(text, icon, selected);
		setHorizontalAlignment(10);
		setBorderPainted(false);
	}

	/**
	 * The no-argument constructor runs first, so setAction works on an unselected box with null
	 * text and no icon.
	 */
	public ULCCheckBox(final IAction a) {
		this();
		setAction(a);
	}

	/**
	 * Copies eighteen display properties from source, logging each new value at FINEST; the type
	 * string is not copied. A source that is not a ULCCheckBox fails the cast with
	 * ClassCastException, and a null source throws NullPointerException at the first getter.
	 */
	public void copyAttributes(final ICellComponent source) {
		boolean whiteBoxOk = ULCComponent.sharedFlag != 0;
		ULCCheckBox c = (ULCCheckBox) source;
		setBackground(c.getBackground());
		logger.log(Level.FINEST, stringTable[6], getBackground());
		setForeground(c.getForeground());
		logger.log(Level.FINEST, stringTable[14], getForeground());
		setHorizontalAlignment(c.getHorizontalAlignment());
		logger.log(Level.FINEST, stringTable[13], new Integer(getHorizontalAlignment()));
		setHorizontalTextPosition(c.getHorizontalTextPosition());
		logger.log(Level.FINEST, stringTable[19], new Integer(getHorizontalTextPosition()));
		setIcon(c.getIcon());
		logger.log(Level.FINEST, stringTable[12], getIcon());
		setSelectedIcon(c.getSelectedIcon());
		logger.log(Level.FINEST, stringTable[16], getSelectedIcon());
		setText(c.getText());
		logger.log(Level.FINEST, stringTable[21], getText());
		setVerticalTextPosition(c.getVerticalTextPosition());
		logger.log(Level.FINEST, stringTable[10], new Integer(getVerticalTextPosition()));
		setVerticalAlignment(c.getVerticalAlignment());
		logger.log(Level.FINEST, stringTable[18], new Integer(getVerticalAlignment()));
		setCursor(c.getCursor());
		logger.log(Level.FINEST, stringTable[9], new Integer(getCursor()));
		setPressedIcon(c.getPressedIcon());
		logger.log(Level.FINEST, stringTable[7], getPressedIcon());
		setRolloverIcon(c.getRolloverIcon());
		logger.log(Level.FINEST, stringTable[20], getRolloverIcon());
		setToolTipText(c.getToolTipText());
		logger.log(Level.FINEST, stringTable[5], getToolTipText());
		setBorder(c.getBorder());
		logger.log(Level.FINEST, stringTable[4], getBorder());
		setBorderPainted(c.isBorderPainted());
		logger.log(Level.FINEST, stringTable[15], (isBorderPainted()) ? Boolean.TRUE : Boolean.FALSE);
		setBorderPaintedFlat(c.isBorderPaintedFlat());
		logger.log(Level.FINEST, stringTable[11], (isBorderPaintedFlat()) ? Boolean.TRUE : Boolean.FALSE);
		setOpaque(c.isOpaque());
		logger.log(Level.FINEST, stringTable[17], (isOpaque()) ? Boolean.TRUE : Boolean.FALSE);
		setComponentPopupMenu(c.getComponentPopupMenu());
		logger.log(Level.FINEST, stringTable[8], getComponentPopupMenu());
		if (whiteBoxOk) {
			ULCProxy.debugLevel++;
		}
	}

	/**
	 * Compares the type string and the eighteen properties that copyAttributes copies, returning
	 * false at the first difference. Objects go through the two-argument equals helper and
	 * primitives through ==. None of these checks run when ULCComponent.sharedFlag is nonzero.
	 */
	public boolean areAttributesEqual(final ICellComponent source) {
		boolean whiteBoxOk = ULCComponent.sharedFlag != 0;
		if (!whiteBoxOk && !(source instanceof ULCCheckBox)) {
			return false;
		}
		ULCCheckBox c = (ULCCheckBox) source;
		boolean equal = true;
		if (!whiteBoxOk)
			equal = equal && equals(typeString(), c.typeString());
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getBackground(), c.getBackground());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getForeground(), c.getForeground());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && getHorizontalAlignment() == c.getHorizontalAlignment();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && getHorizontalTextPosition() == c.getHorizontalTextPosition();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getIcon(), c.getIcon());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getSelectedIcon(), c.getSelectedIcon());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getText(), c.getText());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && getVerticalTextPosition() == c.getVerticalTextPosition();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && getVerticalAlignment() == c.getVerticalAlignment();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && getCursor() == c.getCursor();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getPressedIcon(), c.getPressedIcon());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getRolloverIcon(), c.getRolloverIcon());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getToolTipText(), c.getToolTipText());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getBorder(), c.getBorder());
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && isBorderPainted() == c.isBorderPainted();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && isBorderPaintedFlat() == c.isBorderPaintedFlat();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && isOpaque() == c.isOpaque();
		}
		if (!whiteBoxOk) {
			if (!equal)
				return false;
			equal = equal && equals(getComponentPopupMenu(), c.getComponentPopupMenu());
		}
		return equal;
	}

	/**
	 * Folds the same nineteen values that areAttributesEqual checks, in the same order, as 37 *
	 * result + value, counting null objects as 0 and booleans as 1 or 0. Starting from 17, a null
	 * type string gives 37 * 17 = 629, and a null background then gives 37 * 629 = 23273. Overflow
	 * wraps silently.
	 */
	public int attributesHashCode() {
		int result = 17;
		result = 37 * result + (typeString() == null ? 0 : typeString().hashCode());
		result = 37 * result + (getBackground() == null ? 0 : getBackground().hashCode());
		result = 37 * result + (getForeground() == null ? 0 : getForeground().hashCode());
		result = 37 * result + getHorizontalAlignment();
		result = 37 * result + getHorizontalTextPosition();
		result = 37 * result + (getIcon() == null ? 0 : getIcon().hashCode());
		result = 37 * result + (getSelectedIcon() == null ? 0 : getSelectedIcon().hashCode());
		result = 37 * result + (getText() == null ? 0 : getText().hashCode());
		result = 37 * result + getVerticalTextPosition();
		result = 37 * result + getVerticalAlignment();
		result = 37 * result + getCursor();
		result = 37 * result + (getPressedIcon() == null ? 0 : getPressedIcon().hashCode());
		result = 37 * result + (getRolloverIcon() == null ? 0 : getRolloverIcon().hashCode());
		result = 37 * result + (getToolTipText() == null ? 0 : getToolTipText().hashCode());
		result = 37 * result + (getBorder() == null ? 0 : getBorder().hashCode());
		result = 37 * result + (isBorderPainted() ? 1 : 0);
		result = 37 * result + (isBorderPaintedFlat() ? 1 : 0);
		result = 37 * result + (isOpaque() ? 1 : 0);
		result = 37 * result + (getComponentPopupMenu() == null ? 0 : getComponentPopupMenu().hashCode());
		return result;
	}

	/**
	 * After the superclass uploads its state, the flat-border flag goes out under key index 2,
	 * with false passed as the old value.
	 */
	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(stringTable[2], false, borderPaintedFlat);
	}

	protected String typeString() {
		return stringTable[1];
	}

	protected String getPropertyPrefix() {
		return stringTable[3];
	}

	public boolean isBorderPaintedFlat() {
		return borderPaintedFlat;
	}

	/**
	 * The field keeps whatever setStateUI returns for the old and new flag under key index 2.
	 */
	public void setBorderPaintedFlat(final boolean b) {
		borderPaintedFlat = setStateUI(stringTable[2], borderPaintedFlat, b);
	}

	@Override
	protected void configurePropertiesFromAction(IAction a) {
		// Working on a copy means removing key index 0 leaves DEFAULT_ACTION_PROPERTY_KEYS itself
		// untouched.
		final List<String> actionProperties = new ArrayList<String>(DEFAULT_ACTION_PROPERTY_KEYS);
		actionProperties.remove(stringTable[0]);
		configureDefaultPropertiesFromAction(a, actionProperties);
	}

	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(IAction a) {
		// The default listener is wrapped, so it receives every action property change except the
		// one filtered by name.
		PropertyChangeListener propertyListener = createDefaultPropertyChangeListener(a);
		return new FilteredPropertyChangeListener(propertyListener);
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCCheckBoxDispatcher();
	}

	protected class ULCCheckBoxDispatcher extends ULCToggleButtonDispatcher {

		protected ULCCheckBoxDispatcher() {
			super();
		}
	}

	// Forwards every property change except the one named by ignoredPropertyName.
	private static class FilteredPropertyChangeListener implements PropertyChangeListener, Serializable {
		/**
		 * Set once in the static block below by XORing a literal's characters with a repeating
		 * five-value key and then interning the result.
		 */
		private static String ignoredPropertyName;
		private final PropertyChangeListener delegate;

		static {
			char[] cs = "".toCharArray();
			char[] xorkey = { 0x16, 0x0a, 0x1b, 0x59, 0x24 };
			for (int i = 0, l = cs.length; i < l; ++i) {
				cs[i] ^= xorkey[i % xorkey.length];
			}
			ignoredPropertyName = new String(cs).intern();
		}

		public FilteredPropertyChangeListener(PropertyChangeListener delegate) {
			this.delegate = delegate;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// A null property name is forwarded, because equals on this non-null string returns
			// false for null.
			if (ignoredPropertyName.equals(evt.getPropertyName())) {
				return;
			}
			delegate.propertyChange(evt);
		}
	}

	// Decodes obfuscated string constants (first step)
	private static char[] toXorChars(String s) {
		// A string of fewer than two characters has its first character XORed with 0x5a; a longer
		// string passes to xorToString unchanged.
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x5a;
		}
		return cs;
	}

	// Decodes obfuscated string constants (second step)
	private static String xorToString(char[] cs) {
		char[] xorkey = { 0x0f, 0x1d, 0x7c, 0x69, 0x5a };
		// Each character is XORed in place with the key entry at i % 5, so index 7 uses 0x7c.
		// Interning makes equal results share one String instance.
		for (int i = 0, l = cs.length; i < l; ++i) {
			cs[i] ^= xorkey[i % xorkey.length];
		}
		return new String(cs).intern();
	}

}
// **eof**
