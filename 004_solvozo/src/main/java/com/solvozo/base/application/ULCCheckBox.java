package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A check box that can be selected or deselected.
 */
public class ULCCheckBox extends ULCToggleButton implements IRendererComponent, IEditorComponent {

	private static final Logger logger = Logger.getLogger(decodeString(prepareChars("")));

	private boolean borderPaintedFlat = false;

	/**
	 * Creates an empty <code>ULCCheckBox</code>.
	 */
	public ULCCheckBox() {
		this(null, null, false);
	}

	/**
	 * Creates an initially unselected check box with the specified image.
	 *
	 * @param icon
	 *            the image that the button should display
	 */
	public ULCCheckBox(ULCIcon icon) {
		this(null, icon, false);
	}

	/**
	 * Creates a check box with the specified image and selection state.
	 *
	 * @param icon
	 *            the image that the check box should display
	 * @param selected
	 *            if <code>true</code>, the checkbox is initially selected; otherwise, the checkbox is not; the
	 *            default is <code>false</code>
	 */
	public ULCCheckBox(ULCIcon icon, boolean selected) {
		this(null, icon, selected);
	}

	/**
	 * Creates an initially unselected check box with text.
	 * 
	 * @param text
	 *            the text of the check box.
	 */
	public ULCCheckBox(String text) {
		this(text, null, false);
	}

	/**
	 * Creates a check box with text and a specified selection state.
	 * 
	 * @param text
	 *            the text of the check box.
	 * @param selected
	 *            if <code>true</code>, the checkbox is initially selected; otherwise, the checkbox is not; the
	 *            default is <code>false</code>
	 */
	public ULCCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}

	/**
	 * Creates a initially unselected check box with the specified text and icon.
	 * 
	 * @param text
	 *            the text of the check box
	 * @param icon
	 *            the icon that the check box should display
	 * 
	 */
	public ULCCheckBox(String text, ULCIcon icon) {
		this(text, icon, false);
	}

	/**
	 * Creates a check box with text, icon, and specified selection state.
	 * 
	 * @param text
	 *            the text of the check box
	 * @param icon
	 *            the icon that the check box should display
	 * @param selected
	 *            if <code>true</code>, the checkbox is initially selected; otherwise, the checkbox is not; the
	 *            default is <code>false</code>
	 * 
	 */
	public ULCCheckBox(String text, ULCIcon icon, boolean selected) {
		super(text, icon, selected);
		setHorizontalAlignment(IDefaults.LEADING);
		setBorderPainted(false);
	}

	/**
	 * Creates a button that is configured with the action that is the parameter of the constructor. The properties of
	 * the button are fetched from the action.
	 * 
	 * @param action
	 *            the action to configure this button.
	 */
	public ULCCheckBox(IAction action) {
		this();
		setAction(action);
	}

	/**
	 * Copies all attributes (properties) from the given source component to this component. This includes for example
	 * the text, colors, icons, border, ... This is useful if we have a source component and we want to make an
	 * exact copy of it. This method then copies all attributes from the source component to self.
	 * 
	 * @param source
	 *            the source to copy all attributes from
	 */
	public void copyAttributes(ICellComponent source) {
		final ULCCheckBox b;
		b = (ULCCheckBox) source;
		this.setBackground(b.getBackground());
		logger.log(Level.FINEST, strings[7], this.getBackground());
		this.setForeground(b.getForeground());
		logger.log(Level.FINEST, strings[10], this.getForeground());
		this.setHorizontalAlignment(b.getHorizontalAlignment());
		logger.log(Level.FINEST, strings[6], Integer.valueOf(this.getHorizontalAlignment()));
		this.setHorizontalTextPosition(b.getHorizontalTextPosition());
		logger.log(Level.FINEST, strings[0], Integer.valueOf(this.getHorizontalTextPosition()));
		this.setIcon(b.getIcon());
		logger.log(Level.FINEST, strings[9], this.getIcon());
		this.setSelectedIcon(b.getSelectedIcon());
		logger.log(Level.FINEST, strings[17], this.getSelectedIcon());
		this.setText(b.getText());
		logger.log(Level.FINEST, strings[16], this.getText());
		this.setVerticalTextPosition(b.getVerticalTextPosition());
		logger.log(Level.FINEST, strings[13], Integer.valueOf(this.getVerticalTextPosition()));
		this.setVerticalAlignment(b.getVerticalAlignment());
		logger.log(Level.FINEST, strings[14], Integer.valueOf(this.getVerticalAlignment()));
		this.setCursor(b.getCursor());
		logger.log(Level.FINEST, strings[15], Integer.valueOf(this.getCursor()));
		this.setPressedIcon(b.getPressedIcon());
		logger.log(Level.FINEST, strings[1], this.getPressedIcon());
		this.setRolloverIcon(b.getRolloverIcon());
		logger.log(Level.FINEST, strings[3], this.getRolloverIcon());
		this.setToolTipText(b.getToolTipText());
		logger.log(Level.FINEST, strings[11], this.getToolTipText());
		this.setBorder(b.getBorder());
		logger.log(Level.FINEST, strings[2], this.getBorder());
		this.setBorderPainted(b.isBorderPainted());
		logger.log(Level.FINEST, strings[12], this.isBorderPainted() ? Boolean.TRUE : Boolean.FALSE);
		this.setBorderPaintedFlat(b.isBorderPaintedFlat());
		logger.log(Level.FINEST, strings[5], this.isBorderPaintedFlat() ? Boolean.TRUE : Boolean.FALSE);
		this.setOpaque(b.isOpaque());
		logger.log(Level.FINEST, strings[8], this.isOpaque() ? Boolean.TRUE : Boolean.FALSE);
		this.setComponentPopupMenu(b.getComponentPopupMenu());
		logger.log(Level.FINEST, strings[4], this.getComponentPopupMenu());
	}

	/**
	 * Compares the two provided objects with respect to their attributes (properties). In a typical ULC application
	 * this includes for example the text, colors, icons, border, ...
	 * 
	 * @return <code>true</code> if all the attributes of the two objects are identical.
	 */
	public boolean areAttributesEqual(ICellComponent other) {
		return other instanceof ULCCheckBox && (equals(this.typeString(), ((ULCCheckBox) other).typeString())) && (equals(this.getBackground(), ((ULCCheckBox) other).getBackground())) && (equals(this.getForeground(), ((ULCCheckBox) other).getForeground())) && (this.getHorizontalAlignment() == ((ULCCheckBox) other).getHorizontalAlignment()) && (this.getHorizontalTextPosition() == ((ULCCheckBox) other).getHorizontalTextPosition()) && (equals(this.getIcon(), ((ULCCheckBox) other).getIcon())) && (equals(this.getSelectedIcon(), ((ULCCheckBox) other).getSelectedIcon())) && (equals(this.getText(), ((ULCCheckBox) other).getText())) && (this.getVerticalTextPosition() == ((ULCCheckBox) other).getVerticalTextPosition()) && (this.getVerticalAlignment() == ((ULCCheckBox) other).getVerticalAlignment()) && (this.getCursor() == ((ULCCheckBox) other).getCursor()) && (equals(this.getPressedIcon(), ((ULCCheckBox) other).getPressedIcon())) && (equals(this.getRolloverIcon(), ((ULCCheckBox) other).getRolloverIcon())) && (equals(this.getToolTipText(), ((ULCCheckBox) other).getToolTipText())) && (equals(this.getBorder(), ((ULCCheckBox) other).getBorder())) && (this.isBorderPainted() == ((ULCCheckBox) other).isBorderPainted()) && (this.isBorderPaintedFlat() == ((ULCCheckBox) other).isBorderPaintedFlat()) && (this.isOpaque() == ((ULCCheckBox) other).isOpaque()) && (equals(this.getComponentPopupMenu(), ((ULCCheckBox) other).getComponentPopupMenu()));
	}

	/**
	 * @see ICellComponent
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

	private static String[] strings = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};

	/**
	 * Returns the type string of this check box.
	 */
	protected String typeString() {
		return strings[19];
	}

	/**
	 * This part of the property-key is added to each key specifying a property of the check box.
	 */
	protected String getPropertyPrefix() {
		return strings[18];
	}

	protected void uploadStateUI() {
		super.uploadStateUI();

		setStateUI(strings[20], false, this.borderPaintedFlat);
	}

	/**
	 * Returns whether the border is painted flat.
	 */
	public boolean isBorderPaintedFlat() {
		return borderPaintedFlat;
	}

	/**
	 * Sets the borderPaintedFlat property, which gives a hint to the painting how the border should be painted.
	 */
	public void setBorderPaintedFlat(boolean newValue) {
		borderPaintedFlat = setStateUI(strings[20], this.borderPaintedFlat, newValue);
	}

	/**
	 * Like {@link ULCAbstractButton} configures the corresponding properties from the passed in action, except for one
	 * property that is excluded.
	 */
	@Override
	protected void configurePropertiesFromAction(IAction action) {
		List<String> keys = new ArrayList<String>(DEFAULT_ACTION_PROPERTY_KEYS);
		keys.remove(strings[21]);
		configureDefaultPropertiesFromAction(action, keys);
	}

	/**
	 * Creates a listener that forwards the action's property changes, except for one property, to the default listener.
	 */
	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(IAction action) {
		return new FilteredPropertyChangeListener(createDefaultPropertyChangeListener(action));
	}

	protected class ULCCheckBoxDispatcher extends ULCToggleButton.ULCToggleButtonDispatcher {
		protected ULCCheckBoxDispatcher() {
			super();
		}
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCCheckBoxDispatcher();
	}

	private static char[] prepareChars(String code) {
		final char[] chars = code.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 96);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, maxKey = chars.length; i < maxKey; i++) {
			final int key;
			switch(i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Forwards all property change events to the delegate except those for one filtered property.
	 */
	private static class FilteredPropertyChangeListener implements PropertyChangeListener, Serializable {
		private final PropertyChangeListener delegate;

		private static String propertyName;

		static {
			final char[] chars = "".toCharArray();
			for (int i = 0, maxKey = chars.length; i < maxKey; i++) {
				final int key;
				switch(i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 16;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			propertyName = new String(chars).intern();
		}

		public FilteredPropertyChangeListener(PropertyChangeListener delegate) {
			super();
			this.delegate = delegate;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (!propertyName.equals(evt.getPropertyName())) {
				delegate.propertyChange(evt);
			}
		}
	}
}
