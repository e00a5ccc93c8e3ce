package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * Check box
 * 
 * 
 */
public class ULCCheckBox extends ULCToggleButton implements IRendererComponent, IEditorComponent {

	/** Instance state */
	private boolean borderPaintedState = false;

	/** Instance state */
	private boolean borderPaintedFlatState = false;

	/** Encoded string constants, decoded once at class load. */
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates an initially un-selected check box with no text and no icon.
	 */
	public ULCCheckBox() {
		this(null, null, false);
	}

	/**
	 * Creates an initially un-selected check box with an icon.
	 * 
	 * @param icon
	 *            the Icon image to display
	 */
	public ULCCheckBox(ULCIcon icon) {
		this(null, icon, false);
	}

	/**
	 * Creates a check box with an icon and specifies whether or not it is
	 * initially selected.
	 * 
	 * @param icon
	 *            the Icon image to display
	 * @param selected
	 *            a boolean value indicating the initial selection state. If
	 *            <code>true</code> the check box is selected
	 */
	public ULCCheckBox(ULCIcon icon, boolean selected) {
		this(null, icon, selected);
	}

	/**
	 * Creates an unselected check box with text.
	 * 
	 * @param text
	 *            the text of the check box.
	 */
	public ULCCheckBox(String text) {
		this(text, null, false);
	}

	/**
	 * Creates a check box with text and specifies whether or not it is
	 * initially selected.
	 * 
	 * @param text
	 *            the text of the check box.
	 * @param selected
	 *            a boolean value indicating the initial selection state. If
	 *            <code>true</code> the check box is selected
	 */
	public ULCCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}

	/**
	 * Creates an unselected check box with text and an icon.
	 * 
	 * @param text
	 *            the text of the check box.
	 * @param icon
	 *            the Icon image to display
	 */
	public ULCCheckBox(String text, ULCIcon icon) {
		this(text, icon, false);
	}

	/**
	 * Creates a check box with text and icon, and specifies whether or not it
	 * is initially selected.
	 * 
	 * @param text
	 *            the text of the check box
	 * @param icon
	 *            the Icon image to display
	 * @param selected
	 *            a boolean value indicating the initial selection state. If
	 *            <code>true</code> the check box is selected
	 */
	public ULCCheckBox(String text, ULCIcon icon, boolean selected) {
		super(text, icon, selected);
		setHorizontalAlignment(10); // leading
		setBorderPainted(false);
	}

	/**
	 * Create a {@link ULCCheckBox} configured from the specified {@link IAction action}.
	 * Similar to {@link #setAction}.
	 */
	public ULCCheckBox(IAction action) {
		this();
		setAction(action);
	}

	public void copyAttributes(ICellComponent priorCell) {
		ULCCheckBox check = (ULCCheckBox) priorCell;
		setBackground(check.getBackground());
		setForeground(check.getForeground());

		setHorizontalAlignment(check.getHorizontalAlignment());
		setHorizontalTextPosition(check.getHorizontalTextPosition());
		setIcon(check.getIcon());
		setSelectedIcon(check.getSelectedIcon());
		setText(check.getText());

		setVerticalTextPosition(check.getVerticalTextPosition());
		setVerticalAlignment(check.getVerticalAlignment());
		setCursor(check.getCursor());
		setPressedIcon(check.getPressedIcon());
		setRolloverIcon(check.getRolloverIcon());
		setToolTipText(check.getToolTipText());

		setBorder(check.getBorder());
		setBorderPainted(check.isBorderPainted());
		setBorderPaintedFlat(check.isBorderPaintedFlat());
		setOpaque(check.isOpaque());
		setBorderPaintedState(true);

	}

	public boolean areAttributesEqual(ICellComponent other) {
		if (!(other instanceof ULCCheckBox))
			return false;
		ULCCheckBox check = (ULCCheckBox) other;
		return equals(getBackground(), check.getBackground()) 
				&& equals(getForeground(), check.getForeground())
				&& getHorizontalAlignment() == check.getHorizontalAlignment() 
				&& getHorizontalTextPosition() == check.getHorizontalTextPosition()
				&& equals(getIcon(), check.getIcon()) 
				&& equals(getSelectedIcon(), check.getSelectedIcon())
				&& equals(getText(), check.getText()) 
				&& getVerticalTextPosition() == check.getVerticalTextPosition()
				&& getVerticalAlignment() == check.getVerticalAlignment() 
				&& getCursor() == check.getCursor()
				&& equals(getPressedIcon(), check.getPressedIcon())
				&& equals(getRolloverIcon(), check.getRolloverIcon())
				&& equals(getToolTipText(), check.getToolTipText())
				&& equals(getBorder(), check.getBorder())
				&& isBorderPainted() == check.isBorderPainted() 
				&& isBorderPaintedFlat() == check.isBorderPaintedFlat()
				&& isOpaque() == check.isOpaque();
	}

	public int attributesHashCode() {
		int result = 17;
		Color background = getBackground();
		result = 37 * result + ((background == null) ? 0 : background.hashCode());
		Color foreground = getForeground();
		result = 37 * result + ((foreground == null) ? 0 : foreground.hashCode());
		result = 37 * result + getHorizontalAlignment();
		result = 37 * result + getHorizontalTextPosition();
		result = 37 * result + ((getIcon() == null) ? 0 : getIcon().hashCode());
		result = 37 * result + ((getSelectedIcon() == null) ? 0 : getSelectedIcon().hashCode());
		result = 37 * result + ((getText() == null) ? 0 : getText().hashCode());
		result = 37 * result + getVerticalTextPosition();
		result = 37 * result + getVerticalAlignment();
		result = 37 * result + getCursor();
		result = 37 * result + ((getPressedIcon() == null) ? 0 : getPressedIcon().hashCode());
		result = 37 * result + ((getRolloverIcon() == null) ? 0 : getRolloverIcon().hashCode());
		result = 37 * result + ((getToolTipText() == null) ? 0 : getToolTipText().hashCode());
		ULCAbstractBorder border = getBorder();
		result = 37 * result + ((border == null) ? 0 : border.hashCode());
		result = 37 * result + (isBorderPainted() ? 1 : 0);
		result = 37 * result + (isBorderPaintedFlat() ? 1 : 0);
		result = 37 * result + (isOpaque() ? 1 : 0);
		return result;
	}

	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(STRINGS[1], false, borderPaintedFlatState);
		setStateUI(STRINGS[0], false, borderPaintedState);
	}

	protected String typeString() {
		return STRINGS[3];
	}

	protected String getPropertyPrefix() {
		return STRINGS[2];
	}

	private void setBorderPaintedState(boolean enabled) {
		borderPaintedState = setStateUI(STRINGS[0], borderPaintedState, enabled);
	}

	/**
	 * Indicates whether the border of this component is painted flat or not.
	 * 
	 * @return True for flat painted borders, false otherwise.
	 */
	public boolean isBorderPaintedFlat() {
		return borderPaintedFlatState;
	}

	/**
	 * Specifies whether the border of this component should be painted flat.
	 * 
	 * @param borderPaintedFlat
	 *            true for flat painted borders, false otherwise.
	 */
	public void setBorderPaintedFlat(boolean borderPaintedFlat) {
		borderPaintedFlatState = setStateUI(STRINGS[1], borderPaintedFlatState, borderPaintedFlat);
	}

	protected void configurePropertiesFromAction(IAction a) {
		/* adjust to list of properties to be managed by {@link PropertyChangeListener} */
		ArrayList<String> effectiveKeys = new ArrayList<String>(DEFAULT_ACTION_PROPERTY_KEYS);
		effectiveKeys.remove(STRINGS[4]);
		configureDefaultPropertiesFromAction(a, effectiveKeys);
	}

	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(IAction action) {
		return new DelegatingPropertyChangeListener(createDefaultPropertyChangeListener(action));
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

	/**
	 * A {@link PropertyChangeListener} delegating to it's contained {@link PropertyChangeListener}, except for
	 * events of one ignored property.
	 */
	private static class DelegatingPropertyChangeListener implements PropertyChangeListener, Serializable {
		private static final String propertyName = decode("");

		/* instance */
		private final PropertyChangeListener delegate;

		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 104;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public DelegatingPropertyChangeListener(PropertyChangeListener delegate) {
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
