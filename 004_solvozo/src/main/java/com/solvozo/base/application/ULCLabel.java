/*
 * Server-side label component that holds text, icons, alignment, a mnemonic, a typed value and
 * drag-and-drop settings. Each setter routes its change through the inherited setStateUI under a
 * key taken by index from labelStrings, and keeps the value that call returns. uploadStateUI
 * replays the whole state against the defaults the fields and constructors start from. Changing
 * the text, the text visibility or the mnemonic key recomputes the mnemonic index, which
 * setDisplayedMnemonicIndex checks against the current text length. copyAttributes,
 * areAttributesEqual and attributesHashCode work on one shared attribute set, so labels can be
 * copied and compared as cell components.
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

public class ULCLabel extends ULCComponent implements IDefaults, IRendererComponent, IDnDComponent {
	
	private static final Logger logger = Logger.getLogger(decodeString(stringToChars("")));

    /**
     * These starting values are also the defaults uploadStateUI passes as old values: 0 for
     * vertical alignment and vertical text position, and 11 for horizontal text position.
     * Horizontal alignment has no initializer because every constructor sets it.
     */
    private int verticalAlignment = 0;
    private int horizontalAlignment;
	private int verticalTextPosition = 0;
	private int horizontalTextPosition = 11;
    private ULCIcon icon;
	private ULCIcon disabledIcon;
    private Object value = null;
    private IDataType dataType = null;

	private ULCComponent labelFor = null;
	
	private int displayedMnemonic = 0;
    /**
     * -1 means no index, and it is the only value setDisplayedMnemonicIndex accepts without
     * checking the text.
     */
    private int displayedMnemonicIndex = -1;

	/**
	 * 4 matches the default passed for this key in uploadStateUI.
	 */
	private int iconTextGap = 4;
    private String text;
    /**
     * Starts false, but every constructor switches it on before the text is assigned.
     */
    private boolean textVisible;
    
    private boolean dragEnabled = false;
    private TransferHandler transferHandler;
    private ULCTransferHandlerAdapter transferHandlerAdapter;

	/**
	 * Passes no icon and horizontal alignment 10, the value uploadStateUI treats as the default
	 * for that key.
	 */
	public ULCLabel(String text) {
		this(text, (ULCIcon)null, 10);
	}
    
    public ULCLabel(String text, int horizontalAlignment) {
        this(text, (ULCIcon)null, horizontalAlignment);
    }

    /**
     * Order matters: text visibility is turned on before setText, so the mnemonic index recomputed
     * inside setText searches the real text and not an empty string. Installing the default
     * transfer handler here means getTransferHandler never starts out null.
     */
    public ULCLabel(String text, ULCIcon icon, int horizontalAlignment) {
    	setIcon(icon);
    	setHorizontalAlignment(horizontalAlignment);
    	setTextVisible(true);
        setText(text);
    	setTransferHandler(createDefaultTransferHandler());
    	internalSetAlignmentX(0.f);
    }

    /**
     * Icon-only labels pass null text and alignment 0, while the text constructors pass 10.
     */
    public ULCLabel(ULCIcon image) {
        this(null, image, 0);
    }

    public ULCLabel(ULCIcon image, int horizontalAlignment) {
        this(null, image, horizontalAlignment);
    }

    public ULCLabel() {
        this("", null, 10);
    }
    
    public IDataType getDataType() {
        return dataType;
    }
    
    public ULCIcon getDisabledIcon() {
        return disabledIcon;
    }

    public ULCIcon getIcon() {
        return icon;
    }
    
    public int getIconTextGap() {
        return iconTextGap;
    }
    
    public String getText() {
        return text;
    }
    
    public Object getValue() {
        return value;
    }
    
    /**
     * This is also the first attribute that areAttributesEqual and attributesHashCode look at, so
     * a subclass that returns a different string never matches a plain label.
     */
    protected String typeString() {
        return labelStrings[36];
    }

    public void setDataType(IDataType dataType) {
        // setValue throws while this is null, so a data type has to be set before any value.
        this.dataType = (IDataType) setStateUI(labelStrings[2], this.dataType, dataType);
    }
    
    public void setDisabledIcon(ULCIcon icon) {
    	disabledIcon = (ULCIcon) setStateUI(labelStrings[7], disabledIcon, icon);
    }

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public int getHorizontalTextPosition() {
		return horizontalTextPosition;
	}

	public int getVerticalTextPosition() {
		return verticalTextPosition;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		// Each setter uses its own labelStrings index (34 here), and that index must stay the same
		// as the one uploadStateUI uses for the property.
		this.horizontalAlignment = setStateUI(labelStrings[34], this.horizontalAlignment, horizontalAlignment);
	}

	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = setStateUI(labelStrings[16], this.verticalAlignment, verticalAlignment);
	}

	public void setHorizontalTextPosition(int horizontalTextPosition) {
		this.horizontalTextPosition = setStateUI(labelStrings[5], this.horizontalTextPosition, horizontalTextPosition);
	}

	public void setVerticalTextPosition(int verticalTextPosition) {
		this.verticalTextPosition = setStateUI(labelStrings[14], this.verticalTextPosition, verticalTextPosition);
	}

	public void setIcon(ULCIcon icon) {
		this.icon = (ULCIcon) setStateUI(labelStrings[4], this.icon, icon);
	}
    
	public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = setStateUI(labelStrings[6], this.iconTextGap, iconTextGap);
	}
    
	public void setText(String text)
	{
	    // A newline only produces a warning, with the line breaks escaped through LogUtilities;
	    // the text is still stored as given.
	    if(text != null && text.indexOf('\n') != -1)
	    {
            logger.log(Level.WARNING, labelStrings[13] + LogUtilities.escapeLineBreaks(text) + labelStrings[11] +
	            getClass().getName() + labelStrings[12]);
	    }
		this.text = setStateUI(labelStrings[10], this.text, text);
        // Recomputes the mnemonic index against the new text, or against an empty string while the
        // text is hidden; the result then goes through the range check in
        // setDisplayedMnemonicIndex.
        setDisplayedMnemonicIndex(UlcUtilities.indexOfEitherCase(isTextVisible() ? getText() : "", getDisplayedMnemonic()));
	}
    
    /**
     * Throws UnsupportedOperationException until a data type is set. Equal values stop before
     * setStateUI: null after null, or a value whose equals matches the current one. For example,
     * setting Integer 5 twice reaches setStateUI only the first time.
     */
    public void setValue(Object value) {
        if(dataType == null) {
            throw new UnsupportedOperationException(labelStrings[9]);
        }
        if(value == null) {
        	if(getValue() == null) {
                return;
            }
        } else if (value.equals(getValue())) {
            return;
        }
        this.value = setStateUI(labelStrings[8], this.value, value);
	}

	public boolean isTextVisible() {
		return textVisible;
	}
    
    public void setTextVisible(boolean isTextVisible)
    {
        this.textVisible = setStateUI(labelStrings[1], this.textVisible, isTextVisible);
        // Hiding the text makes the mnemonic search run on an empty string, and showing it again
        // searches the stored text.
        setDisplayedMnemonicIndex(UlcUtilities.indexOfEitherCase(isTextVisible() ? getText() : "", getDisplayedMnemonic()));
    }

	public ULCComponent getLabelFor() {
		return labelFor;
	}
	
	
	public void setLabelFor(ULCComponent c) {
		labelFor = (ULCComponent) setStateUI(labelStrings[0], labelFor, c);
	}
	
	public void setDisplayedMnemonic(int key) {
		displayedMnemonic = setStateUI(labelStrings[3], displayedMnemonic, key);
        // A new mnemonic key is looked up in the current visible text straight away, so the index
        // always follows the latest key.
        setDisplayedMnemonicIndex(UlcUtilities.indexOfEitherCase(isTextVisible() ? getText() : "", getDisplayedMnemonic()));
	}

	/**
	 * Folds lower-case ASCII letters to upper case before storing the key. For example, 'k' (107)
	 * minus 32 gives 'K' (75); every other character, digits included, passes through unchanged.
	 */
	public void setDisplayedMnemonic(char aChar) {
		int vk = aChar;
		if (vk >= 'a' && vk <= 'z') {
			vk -= ('a' - 'A');
		}
		setDisplayedMnemonic(vk);
	}

	
	public int getDisplayedMnemonic() {
		return displayedMnemonic;
	}
	
	/**
	 * -1 is always accepted. Any other index must lie between 0 and length-1 of the current text,
	 * and null text counts as length 0, so then every index except -1 throws. Example: with the
	 * text "Name", index 3 passes and index 4 throws.
	 */
	public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException {
        if(index != -1)
        {
    		String text = getText();
    		int textLength = (text == null) ? 0 : text.length();
    		if(index < -1 || index >= textLength) {
    			throw new IllegalArgumentException(labelStrings[38]);
    		}
        }
		displayedMnemonicIndex = setStateUI(labelStrings[35], displayedMnemonicIndex, index);
	}

	public int getDisplayedMnemonicIndex() {
		return displayedMnemonicIndex;
	}
    	
    /**
     * The cast throws ClassCastException for anything that is not a ULCLabel. Each property is
     * copied through its public setter, so setStateUI sees every change, and each one is logged at
     * FINEST. The copied set is the one areAttributesEqual and attributesHashCode inspect, apart
     * from typeString; text, value, labelFor, mnemonic and drag settings are left untouched.
     */
    public void copyAttributes(ICellComponent cellComponent) {    	
    	
    	ULCLabel label = (ULCLabel) cellComponent;

        setBackground(label.getBackground());
        logger.log(Level.FINEST, labelStrings[18], getBackground());

        setDataType(label.getDataType());
        logger.log(Level.FINEST, labelStrings[22], getDataType());

        setDisabledIcon(label.getDisabledIcon());
        logger.log(Level.FINEST, labelStrings[17], getDisabledIcon());

        setFont(label.getFont());
        logger.log(Level.FINEST, labelStrings[29], getFont());

        setForeground(label.getForeground());
        logger.log(Level.FINEST, labelStrings[31], getForeground());

        setHorizontalAlignment(label.getHorizontalAlignment());
        logger.log(Level.FINEST, labelStrings[23], new Integer(getHorizontalAlignment()));

        setHorizontalTextPosition(label.getHorizontalTextPosition());
        logger.log(Level.FINEST, labelStrings[24], new Integer(getHorizontalTextPosition()));

        setIcon(label.getIcon());
        logger.log(Level.FINEST, labelStrings[20], getIcon());

        setIconTextGap(label.getIconTextGap());
        logger.log(Level.FINEST, labelStrings[21], new Integer(getIconTextGap()));

        setVerticalAlignment(label.getVerticalAlignment());
        logger.log(Level.FINEST, labelStrings[32], new Integer(getVerticalAlignment()));

        setVerticalTextPosition(label.getVerticalTextPosition());
        logger.log(Level.FINEST, labelStrings[25], new Integer(getVerticalTextPosition()));

        // Copying the visibility also recomputes this label's mnemonic index against its own text.
        setTextVisible(label.isTextVisible());
        logger.log(Level.FINEST, labelStrings[27], isTextVisible() ? Boolean.TRUE : Boolean.FALSE);

        setToolTipText(label.getToolTipText());
        logger.log(Level.FINEST, labelStrings[26], getToolTipText());
        
        setBorder(label.getBorder());
        logger.log(Level.FINEST, labelStrings[30], getBorder());
        
        setOpaque(label.isOpaque());
        logger.log(Level.FINEST, labelStrings[19], isOpaque() ? Boolean.TRUE : Boolean.FALSE);
        
        setComponentPopupMenu(label.getComponentPopupMenu());
        logger.log(Level.FINEST, labelStrings[28], getComponentPopupMenu());
    }

    /**
     * Returns false for a non-label instead of throwing, unlike copyAttributes. The attribute list
     * must stay aligned with attributesHashCode, so that equal attributes give equal hashes.
     */
    public boolean areAttributesEqual(ICellComponent cellComponent) {
        if (!(cellComponent instanceof ULCLabel)) {
            return false;
        }
        ULCLabel label = (ULCLabel) cellComponent;
        return equals(typeString(), label.typeString()) &&
                equals(getBackground(), label.getBackground()) && 
                equals(getDataType(), label.getDataType()) && 
                equals(getDisabledIcon(), label.getDisabledIcon()) && 
                equals(getFont(), label.getFont()) && 
                equals(getForeground(), label.getForeground()) && 
                getHorizontalAlignment() == label.getHorizontalAlignment() && 
                getHorizontalTextPosition() == label.getHorizontalTextPosition() && 
                equals(getIcon(), label.getIcon()) &&
                getIconTextGap() == label.getIconTextGap() && 
                getVerticalAlignment() == label.getVerticalAlignment() && 
                getVerticalTextPosition() == label.getVerticalTextPosition() && 
                isTextVisible() == label.isTextVisible() &&
                equals(getToolTipText(), label.getToolTipText()) &&
                equals(getBorder(), label.getBorder()) &&				
                isOpaque() == label.isOpaque() &&	
                equals(getComponentPopupMenu(), label.getComponentPopupMenu());
    }

    /**
     * Accumulates with 17 and 37 over the same attributes areAttributesEqual compares, and null
     * objects add 0. Example: with a null typeString the first step gives 37*17+0 = 629. Booleans
     * add 1 or 0, with hidden text adding 1 and an opaque label adding 1; either way equal labels
     * produce equal sums.
     */
    public int attributesHashCode() {
        int result = 17;
        result = 37 * result + (typeString() == null ? 0 : typeString().hashCode()); 
        result = 37 * result + (getBackground() == null ? 0 : getBackground().hashCode()); 
        result = 37 * result + (getDataType() == null ? 0 : getDataType().hashCode()); 
        result = 37 * result + (getDisabledIcon() == null ? 0 : getDisabledIcon().hashCode()); 
        result = 37 * result + (getFont() == null ? 0 : getFont().hashCode()); 
        result = 37 * result + (getForeground() == null ? 0 : getForeground().hashCode()); 
        result = 37 * result + getHorizontalAlignment(); 
        result = 37 * result + getHorizontalTextPosition(); 
        result = 37 * result + (getIcon() == null ? 0 : getIcon().hashCode());
        result = 37 * result + getIconTextGap(); 
        result = 37 * result + getVerticalAlignment(); 
        result = 37 * result + getVerticalTextPosition(); 
        result = 37 * result + (!isTextVisible() ? 1 : 0); 
        result = 37 * result + (getToolTipText() == null ? 0 : getToolTipText().hashCode());
        result = 37 * result + (getBorder() == null ? 0 : getBorder().hashCode());
        result = 37 * result + (isOpaque() ? 1 : 0);
        result = 37 * result + (getComponentPopupMenu() == null ? 0 : getComponentPopupMenu().hashCode());
        
        return result;
    }
    
    protected String getPropertyPrefix() {
        return labelStrings[37];
    }
    
    // ----------------------------------------------------------------
    // 							Drag and Drop
    // ----------------------------------------------------------------
    
    public boolean isDragEnabled() {
        return dragEnabled;
    }
    
    public void setDragEnabled(boolean enabled) {
        // The drag flag goes through setStateUI like every other property and is replayed by
        // uploadStateUI with false as its default.
        dragEnabled = setStateUI(labelStrings[15], dragEnabled, enabled);
    }
    
    /**
     * Returns early when the same instance is passed again, so no new adapter is built. Null is
     * replaced by a fresh default handler, so each call with null builds a new NoOpTransferHandler
     * and adapter. The adapter captures the handler's source and target actions at this moment, so
     * it only sees later changes when a handler is set again.
     */
    public void setTransferHandler(TransferHandler newHandler) {

    	if (newHandler == transferHandler) {
    		return;
    	}
    	
        // a null handler falls back to the default handler
        transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();

        ULCTransferHandlerAdapter adapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this)); 
        transferHandlerAdapter = (ULCTransferHandlerAdapter) setStateUI(labelStrings[33], transferHandlerAdapter, adapter);
    }
    
    /**
     * Subclasses can override this to supply a different fallback; both the constructor and
     * setTransferHandler(null) use it.
     */
    protected TransferHandler createDefaultTransferHandler() {
        return new NoOpTransferHandler();
    }
    
    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

	/**
	 * Source and target data are restored the same way, both as DnDLabelData.
	 */
	public IDnDData restoreDnDSourceData(Anything anything) {
		return DnDLabelData.fromAnything(anything);
	}
	
	public IDnDData restoreDnDTargetData(Anything anything) {
		return DnDLabelData.fromAnything(anything);
	}
    
    /**
     * Replays every stored property after the superclass state, passing as old value the default
     * each field starts with, for example 10 for horizontal alignment and -1 for the mnemonic
     * index. The keys must match the indices the setters use. The value is passed only while a
     * data type is set, which mirrors the precondition in setValue.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(labelStrings[2], null, dataType);
        setStateUI(labelStrings[34], 10, horizontalAlignment);
        setStateUI(labelStrings[16], 0, verticalAlignment);
        setStateUI(labelStrings[5], 11, horizontalTextPosition);
        setStateUI(labelStrings[14], 0, verticalTextPosition);
        setStateUI(labelStrings[1], true, textVisible);
        setStateUI(labelStrings[0], null, labelFor);
        setStateUI(labelStrings[3], 0, displayedMnemonic);
        setStateUI(labelStrings[10], "", text);
        setStateUI(labelStrings[4], null, icon);
        setStateUI(labelStrings[7], null, disabledIcon);
        setStateUI(labelStrings[8], null, dataType != null ? value : null);
        setStateUI(labelStrings[6], 4, iconTextGap);
        setStateUI(labelStrings[15], false, dragEnabled);
        setStateUI(labelStrings[33], null, transferHandlerAdapter);
        setStateUI(labelStrings[35], -1, displayedMnemonicIndex);
    }
    
    /**
     * Each label gets its own dispatcher instance from the inner class below.
     */
    protected IDispatcher createDispatcher() {
        return new ULCLabelDispatcher();
    }
    
    /**
     * Adds nothing to the component dispatcher; it is the label-specific type that
     * createDispatcher returns. As a non-static inner class, each instance is tied to its label.
     */
    public class ULCLabelDispatcher extends ULCComponent.ULCComponentDispatcher {
        protected ULCLabelDispatcher() {
            super();
        }
    }
    
	/**
	 * Fallback handler: it reports no target actions, refuses every import and does nothing when
	 * an export completes; source actions come from the TransferHandler base class.
	 */
	private static class NoOpTransferHandler extends TransferHandler {
		public NoOpTransferHandler() {
		}
		public int getTargetActions(ULCComponent c) {
			return 0;
		}
		public boolean importData(ULCComponent c, Transferable t) {
			return false;
		}
		public void exportDone(ULCComponent source, Transferable data, int action) {
		}
	}

    private static char[] stringToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 49;
        }
        return chars;
    }
    
    // XORs each character with a key that repeats every five positions
    private static String decodeString(char[] encoded) {
        for (int i = 0, length; i < (length = encoded.length); ++i) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5) == 0 ? 1 : (i % 5) == 1 ? 103 : (i % 5) == 2 ? 98 : (i % 5) == 3 ? (char) 33 : 49));
        }
        return new String(encoded).intern();
    }

	/**
	 * Property keys and message parts are looked up by fixed index throughout the class, so
	 * reordering entries changes which key each setter and each log or exception message uses.
	 */
	static private String[] labelStrings = { 
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};
}
