/*
 * A label component that holds text, icons, alignment and text positions, a mnemonic, an optional
 * typed value and drag-and-drop settings. Every setter stores its field from the result of
 * setStateUI, keyed by an entry of the strings table, and uploadStateUI replays all of these
 * properties against fixed defaults. The text, text-visibility and mnemonic setters each recompute
 * the mnemonic index, which must fall inside the current text. As a cell component it can copy,
 * compare and hash its rendering attributes against another label. Drag and drop goes through a
 * TransferHandler, wrapped in a ULCTransferHandlerAdapter built from the handler's source and
 * target actions.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.datatype.IDataType;
import com.solvozo.base.application.dnd.DnDLabelData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.ICellComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogUtilities;
import com.solvozo.base.shared.logging.Logger;

@SuppressWarnings("serial")
public class ULCLabel extends ULCComponent implements IDefaults, IRendererComponent, IDnDComponent
{
	private final static Logger logger = Logger.getLogger(unmask(toChars("")));

	/**
	 * Zero matches the default that uploadStateUI sends for vertical alignment.
	 */
	private int verticalAlignment = 0;

	/**
	 * Left at the int default here; every constructor sets it explicitly, and uploadStateUI
	 * compares it against 10, not 0.
	 */
	private int horizontalAlignment;

	private int verticalTextPosition = 0;

	/**
	 * Eleven matches the default that uploadStateUI sends for the horizontal text position.
	 */
	private int horizontalTextPosition = 11;

	private ULCIcon icon;

	private ULCIcon disabledIcon;

	/**
	 * Only meaningful while dataType is non-null: setValue rejects calls without a data type, and
	 * uploadStateUI sends null instead of this field in that case.
	 */
	private Object value = null;

	private IDataType dataType = null;

	private ULCComponent labelFor = null;

	private int displayedMnemonic = 0;

	/**
	 * Minus one is the only index that setDisplayedMnemonicIndex accepts without checking it
	 * against the text length.
	 */
	private int displayedMnemonicIndex = -1;

	private int iconTextGap = 4;

	private String text;

	/**
	 * Starts false, but every constructor sets it to true before the text is set.
	 */
	private boolean textVisible;

	private boolean dragEnabled = false;

	private TransferHandler transferHandler;

	private ULCTransferHandlerAdapter transferHandlerAdapter;

	/**
	 * Entries are addressed by position throughout the class, and a setter and uploadStateUI use
	 * the same index for the same property (for example 15 for horizontal alignment), so
	 * reordering entries breaks that pairing.
	 */
	private static String[] strings = { unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")), unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")),
			unmask(toChars("")) };

	public ULCLabel(String text, ULCIcon icon, int horizontalAlignment)
	{
		setIcon(icon);
		setHorizontalAlignment(horizontalAlignment);
		// Text visibility is set before the text so that setText's mnemonic recalculation sees
		// visible text; at this point text is still null, so only an index of -1 passes
		// validation.
		setTextVisible(true);
		setText(text);
		// Installs the default handler through the setter so the transfer handler adapter state is
		// built here as well.
		setTransferHandler(createDefaultTransferHandler());
		internalSetAlignmentX(0.0f);
	}

	public ULCLabel(String text, int horizontalAlignment)
	{
		this(text, null, horizontalAlignment);
	}

	public ULCLabel(String text)
	{
		// Text-only labels use alignment 10, while the icon-only constructor below uses 0.
		this(text, null, 10);
	}

	public ULCLabel(ULCIcon image, int horizontalAlignment)
	{
		this(null, image, horizontalAlignment);
	}

	public ULCLabel(ULCIcon image)
	{
		this(null, image, 0);
	}

	public ULCLabel()
	{
		this("", null, 10);
	}

	public IDataType getDataType()
	{
		return dataType;
	}

	public ULCIcon getDisabledIcon()
	{
		return disabledIcon;
	}

	public ULCIcon getIcon()
	{
		return icon;
	}

	public int getIconTextGap()
	{
		return iconTextGap;
	}

	public String getText()
	{
		return text;
	}

	public Object getValue()
	{
		return value;
	}
	
	@Override
	protected String typeString()
	{
		return strings[38];
	}

	public void setDataType(IDataType dataType)
	{
		// The data type must be set before setValue is used, because setValue throws while it is
		// null.
		this.dataType = (IDataType) setStateUI(strings[9], this.dataType, dataType);
	}

	public void setDisabledIcon(ULCIcon disabledIcon)
	{
		this.disabledIcon = (ULCIcon) setStateUI(strings[8], this.disabledIcon, disabledIcon);
	}

	public int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}

	public int getVerticalAlignment()
	{
		return verticalAlignment;
	}

	public int getHorizontalTextPosition()
	{
		return horizontalTextPosition;
	}

	public int getVerticalTextPosition()
	{
		return verticalTextPosition;
	}

	public void setHorizontalAlignment(int horizontalAlignment)
	{
		this.horizontalAlignment = setStateUI(strings[15], this.horizontalAlignment, horizontalAlignment);
	}

	public void setVerticalAlignment(int verticalAlignment)
	{
		this.verticalAlignment = setStateUI(strings[17], this.verticalAlignment, verticalAlignment);
	}

	public void setHorizontalTextPosition(int horizontalTextPosition)
	{
		this.horizontalTextPosition = setStateUI(strings[13], this.horizontalTextPosition,
				horizontalTextPosition);
	}

	public void setVerticalTextPosition(int verticalTextPosition)
	{
		this.verticalTextPosition = setStateUI(strings[16], this.verticalTextPosition, verticalTextPosition);
	}

	public void setIcon(ULCIcon icon)
	{
		this.icon = (ULCIcon) setStateUI(strings[14], this.icon, icon);
	}

	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = setStateUI(strings[5], this.iconTextGap, iconTextGap);
	}

	public void setText(String text)
	{
		// Text containing a line break is logged as a warning but still stored unchanged.
		if (text != null && text.indexOf('\n') != -1) {
			logger.log(Level.WARNING, strings[20]
					+ LogUtilities.escapeLineBreaks(text) + strings[19]
					+ getClass().getName() + strings[18]);
		}
		this.text = setStateUI(strings[7], this.text, text);
		// When the text is hidden, an empty string is searched, so the stored index depends only
		// on the mnemonic and not on the new text.
		setDisplayedMnemonicIndex(UlcUtilities.findMnemonicIndex(!isTextVisible() ? "" : getText(), getDisplayedMnemonic()));
	}

	public void setValue(Object value)
	{
		// Rejected outright without a data type, even when the value is null.
		if (null == dataType)
		{
			throw new UnsupportedOperationException(strings[37]);
		}
		// A value equal to the current one, or null when the current one is also null, returns
		// early, so setStateUI sees only real changes.
		if (null == value)
		{
			if (null == getValue())
				return;
		}
		else if (value.equals(getValue()))
		{
			return;
		}
		this.value = setStateUI(strings[6], this.value, value);
	}

	public boolean isTextVisible()
	{
		return textVisible;
	}

	public void setTextVisible(boolean textVisible)
	{
		this.textVisible = setStateUI(strings[1], this.textVisible, textVisible);
		// Recomputed because hiding or showing the text changes which string the mnemonic is
		// searched in.
		setDisplayedMnemonicIndex(UlcUtilities.findMnemonicIndex(!isTextVisible() ? "" : getText(), getDisplayedMnemonic()));
	}

	public ULCComponent getLabelFor()
	{
		return labelFor;
	}

	public void setLabelFor(ULCComponent labelFor)
	{
		this.labelFor = (ULCComponent) setStateUI(strings[11], this.labelFor, labelFor);
	}

	public void setDisplayedMnemonic(int displayedMnemonic)
	{
		this.displayedMnemonic = setStateUI(strings[12], this.displayedMnemonic, displayedMnemonic);
		setDisplayedMnemonicIndex(UlcUtilities.findMnemonicIndex(!isTextVisible() ? "" : getText(), getDisplayedMnemonic()));
	}

	/**
	 * Lowercase ASCII letters are shifted to uppercase by subtracting 32, so 'm' (109) becomes 77
	 * ('M'); every other character, such as '1' (49), passes through unchanged.
	 */
	public void setDisplayedMnemonic(char aChar)
	{
		int vk = aChar;
		if (vk >= 'a' && vk <= 'z')
		{
			vk -= ('a' - 'A');
		}
		setDisplayedMnemonic(vk);
	}

	public int getDisplayedMnemonic()
	{
		return displayedMnemonic;
	}

	/**
	 * Any index other than -1 must lie in the range 0 to text length minus 1; with null text the
	 * length counts as 0, so every index except -1 throws.
	 */
	public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException
	{
		if (index != -1)
		{
			String text = getText();
			// Validation uses the stored text even when the text is hidden.
			int l = text == null ? 0 : text.length();
			if (index < -1 || index >= l)
			{
				throw new IllegalArgumentException(strings[4]);
			}
		}
		this.displayedMnemonicIndex = setStateUI(strings[3], this.displayedMnemonicIndex, index);
	}

	public int getDisplayedMnemonicIndex()
	{
		return displayedMnemonicIndex;
	}

	/**
	 * The cast throws ClassCastException for any cell component that is not a ULCLabel. Text,
	 * value, label target, mnemonic, drag setting and transfer handler are not copied. Each
	 * property is read back after setting and logged at FINEST.
	 */
	@Override
	public void copyAttributes(ICellComponent cellComponent)
	{
		ULCLabel from = (ULCLabel) cellComponent;
		this.setBackground(from.getBackground());
		logger.log(Level.FINEST, strings[36], getBackground());
		this.setDataType(from.getDataType());
		logger.log(Level.FINEST, strings[30], getDataType());
		this.setDisabledIcon(from.getDisabledIcon());
		logger.log(Level.FINEST, strings[27], getDisabledIcon());
		this.setFont(from.getFont());
		logger.log(Level.FINEST, strings[33], getFont());
		this.setForeground(from.getForeground());
		logger.log(Level.FINEST, strings[34], getForeground());
		this.setHorizontalAlignment(from.getHorizontalAlignment());
		logger.log(Level.FINEST, strings[21], new Integer(getHorizontalAlignment()));
		this.setHorizontalTextPosition(from.getHorizontalTextPosition());
		logger.log(Level.FINEST, strings[32], new Integer(getHorizontalTextPosition()));
		this.setIcon(from.getIcon());
		logger.log(Level.FINEST, strings[22], getIcon());
		this.setIconTextGap(from.getIconTextGap());
		logger.log(Level.FINEST, strings[29], new Integer(getIconTextGap()));
		this.setVerticalAlignment(from.getVerticalAlignment());
		logger.log(Level.FINEST, strings[24], new Integer(getVerticalAlignment()));
		this.setVerticalTextPosition(from.getVerticalTextPosition());
		logger.log(Level.FINEST, strings[35], new Integer(getVerticalTextPosition()));
		this.setTextVisible(from.isTextVisible());
		logger.log(Level.FINEST, strings[28], isTextVisible()?Boolean.TRUE:Boolean.FALSE);
		this.setToolTipText(from.getToolTipText());
		logger.log(Level.FINEST, strings[31], getToolTipText());
		this.setBorder(from.getBorder());
		logger.log(Level.FINEST, strings[25], getBorder());
		this.setOpaque(from.isOpaque());
		logger.log(Level.FINEST, strings[26], isOpaque()?Boolean.TRUE:Boolean.FALSE);
		this.setComponentPopupMenu(from.getComponentPopupMenu());
		logger.log(Level.FINEST, strings[23], getComponentPopupMenu());
	}

	@Override
	public boolean areAttributesEqual(ICellComponent cellComponent)
	{
		// The instanceof test also makes a null argument return false.
		if (!(cellComponent instanceof ULCLabel)) {
			return false;
		}
		ULCLabel to = (ULCLabel) cellComponent;
		// Compares typeString plus exactly the attributes that copyAttributes transfers, so a
		// label filled by copyAttributes can match its source apart from the type string.
		return equals(typeString(), to.typeString()) &&
			equals(this.getBackground(), to.getBackground()) &&
			equals(this.getDataType(), to.getDataType()) &&
			equals(this.getDisabledIcon(), to.getDisabledIcon()) &&
			equals(this.getFont(), to.getFont()) &&
			equals(this.getForeground(), to.getForeground()) &&
			(this.getHorizontalAlignment() == to.getHorizontalAlignment()) &&
			(this.getHorizontalTextPosition() == to.getHorizontalTextPosition()) &&
			equals(this.getIcon(), to.getIcon()) &&
			(this.getIconTextGap() == to.getIconTextGap()) &&
			(this.getVerticalAlignment() == to.getVerticalAlignment()) &&
			(this.getVerticalTextPosition() == to.getVerticalTextPosition()) &&
			(this.isTextVisible() == to.isTextVisible()) &&
			equals(this.getToolTipText(), to.getToolTipText()) &&
			equals(this.getBorder(), to.getBorder()) &&
			(this.isOpaque() == to.isOpaque()) &&
			equals(this.getComponentPopupMenu(), to.getComponentPopupMenu());
	}

	/**
	 * Combines the same attributes as areAttributesEqual, in the same order, with the usual 17 and
	 * 37 scheme; null references add 0, and int overflow simply wraps. For example, the first step
	 * gives 37 * 17 = 629 plus the type string's hash.
	 */
	@Override
	public int attributesHashCode()
	{
		int result = 17;
		result = (37 * result) + ((typeString() == null) ? 0 : typeString().hashCode());
		result = (37 * result) + ((null == this.getBackground()  ? 0 : this.getBackground().hashCode()));
		result = (37 * result) + ((null == this.getDataType()  ? 0 : this.getDataType().hashCode()));
		result = (37 * result) + ((null == this.getDisabledIcon()  ? 0 : this.getDisabledIcon().hashCode()));
		result = (37 * result) + ((null == this.getFont()  ? 0 : this.getFont().hashCode()));
		result = (37 * result) + ((null == this.getForeground()  ? 0 : this.getForeground().hashCode()));
		result = (37 * result) + (this.getHorizontalAlignment());
		result = (37 * result) + (this.getHorizontalTextPosition());
		result = (37 * result) + ((null == this.getIcon()  ? 0 : this.getIcon().hashCode()));
		result = (37 * result) + (this.getIconTextGap());
		result = (37 * result) + (this.getVerticalAlignment());
		result = (37 * result) + (this.getVerticalTextPosition());
		// Visible text adds 0 and hidden text adds 1, the reverse of the opaque flag below; each
		// flag only has to map its two states to distinct numbers.
		result = (37 * result) + (this.isTextVisible() ? 0 : 1);
		result = (37 * result) + ((null == this.getToolTipText()  ? 0 : this.getToolTipText().hashCode()));
		result = (37 * result) + ((null == this.getBorder()  ? 0 : this.getBorder().hashCode()));
		result = (37 * result) + (this.isOpaque() ? 1 : 0);
		result = (37 * result) + ((null == this.getComponentPopupMenu()  ? 0 : this.getComponentPopupMenu().hashCode()));
		return result;
	}

	@Override
	protected String getPropertyPrefix()
	{
		return strings[2];
	}

	public boolean isDragEnabled()
	{
		return dragEnabled;
	}

	public void setDragEnabled(boolean dragEnabled)
	{
		this.dragEnabled = setStateUI(strings[0], this.dragEnabled, dragEnabled);
	}

	public void setTransferHandler(TransferHandler transferHandler)
	{
		// An identical handler instance is ignored, so no new adapter is created.
		if (transferHandler == this.transferHandler) {
			return;
		}
		// Null installs a fresh default handler, so passing null twice builds two separate default
		// handlers and two adapters.
		this.transferHandler = null != transferHandler ? transferHandler: createDefaultTransferHandler();
		// The adapter captures the handler's actions for this label at the time of the call; later
		// changes inside the handler are not reflected until another handler is set.
		ULCTransferHandlerAdapter adapter = new ULCTransferHandlerAdapter(this.transferHandler.getSourceActions(this), this.transferHandler.getTargetActions(this));
		transferHandlerAdapter = (ULCTransferHandlerAdapter) setStateUI(strings[10], transferHandlerAdapter, adapter);
	}

	protected TransferHandler createDefaultTransferHandler()
	{
		return new DefaultTransferHandler();
	}

	public TransferHandler getTransferHandler()
	{
		return transferHandler;
	}

	/**
	 * Source and target data are restored the same way, both through DnDLabelData.
	 */
	public IDnDData restoreDnDSourceData(Anything anything)
	{
		return DnDLabelData.fromAnything(anything);
	}

	public IDnDData restoreDnDTargetData(Anything anything)
	{
		return DnDLabelData.fromAnything(anything);
	}

	/**
	 * Each property is sent as a default paired with the current field: 10, 0, 11 and 0 for
	 * alignments and text positions, true for text visibility, 0 for the mnemonic, 4 for the gap,
	 * false for dragging and -1 for the mnemonic index.
	 */
	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(strings[9], null, this.dataType);
		setStateUI(strings[15], 10, this.horizontalAlignment);
		setStateUI(strings[17], 0, this.verticalAlignment);
		setStateUI(strings[13], 11, this.horizontalTextPosition);
		setStateUI(strings[16], 0, this.verticalTextPosition);
		setStateUI(strings[1], true, this.textVisible);
		setStateUI(strings[11], null, this.labelFor);
		setStateUI(strings[12], 0, this.displayedMnemonic);
		setStateUI(strings[7], "", this.text);
		setStateUI(strings[14], null, this.icon);
		setStateUI(strings[8], null, this.disabledIcon);
		// The value is sent only when a data type exists, which keeps the same rule as setValue.
		setStateUI(strings[6], null, this.dataType == null ? null : this.value);
		setStateUI(strings[5], 4, this.iconTextGap);
		setStateUI(strings[0], false, this.dragEnabled);
		setStateUI(strings[10], null, this.transferHandlerAdapter);
		// The mnemonic index goes last, after the text and mnemonic it was derived from.
		setStateUI(strings[3], -1, displayedMnemonicIndex);
	}

	@Override
	protected IDispatcher createDispatcher()
	{
		return new ULCLabelDispatcher();
	}

	// First step of decoding the masked string constants: single characters get an extra XOR.
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3d;
		}
		return chars;
	}

	// Second step: XOR with a five-value rotating key, result is interned.
	private static String unmask(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Adds nothing to the inherited dispatcher; createDispatcher returns it so that subclasses of
	 * this label have a label-specific type to extend.
	 */
	protected class ULCLabelDispatcher extends ULCComponent.ULCComponentDispatcher
	{
	}
	
	/**
	 * Accepts no drops: target actions are 0, importData always returns false and exportDone does
	 * nothing. Source actions come from the TransferHandler base class.
	 */
	private static class DefaultTransferHandler extends TransferHandler {

		public DefaultTransferHandler() {
			super();
		}

		@Override
		public int getTargetActions(ULCComponent component) {
			return 0;
		}

		@Override
		public boolean importData(ULCComponent component, Transferable transferable) {
			return false;
		}

		@Override
		public void exportDone(ULCComponent component, Transferable data, int action) {
		}
		
	}
}
