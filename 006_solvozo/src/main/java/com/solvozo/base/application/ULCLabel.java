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
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogUtilities;
import com.valnevo.common.logging.Logger;

/**
 * A display area for a short text string or an image, or both.
 * A label does not react to input events.
 * As a result, it cannot get the keyboard focus.
 * A ULCLabel object can display either text, an image, or both.
 * You can specify where in the label's display area
 * the label's contents are aligned
 * by setting the vertical and horizontal alignment.
 * By default, labels are vertically centered in their display area.
 * Text-only labels are leading edge aligned, by default; image-only labels are horizontally centered, by default.
 * You can also specify the position of the text relative to the image.
 * By default, text is on the trailing edge of the image, with the text and image vertically aligned.
 * <p>
 * Set or change the text displayed by a label using the setText method.
 * Likewise, use the setIcon method to set the image displayed by a label.
 * You may also want to change the {@link ULCComponent#setBackground(com.solvozo.base.application.util.Color)}
 * (see {@link ULCComponent}).
 * <p>
 */
public class ULCLabel extends ULCComponent implements IDefaults, IRendererComponent, IDnDComponent {

    private static final Logger LOG = Logger.getLogger(unscramble(scramble("")));
	private int verticalAlignment = CENTER;
	private int horizontalAlignment;
	private int verticalTextPosition = CENTER;
	private int horizontalTextPosition = TRAILING;
	private ULCIcon icon;
	private ULCIcon disabledIcon;
	private Object value = null;
	private IDataType dataType = null;
	private ULCComponent labelFor = null;
	private int displayedMnemonic = 0;
	private int iconTextGap = 4;
	private String text;
	private boolean textVisible;
	private boolean copied = false;
	private boolean dragEnabled = false;
	private TransferHandler transferHandler;
	private ULCTransferHandlerAdapter transferHandlerAdapter;
	
	/**
     * 
     * Creates a <code>ULCLabel</code> instance with the specified
     * text, image, and text alignment.
     *
     * <p>Note:  The horizontal alignment of a label that contains
     * text and icons defaults to the leading edge of the label.
     * In contrast, the horizontal alignment of a label that contains
     * <em>only</em> an icon defaults to being centered.
     * @param text  The text to be displayed by the label.
     * @param icon  The image to be displayed by the label.
     * @param horizontalAlignment  One of the following constants:
     *           IDefaults.LEFT, CENTER, RIGHT, LEADING, or TRAILING.
     *
     * @see IDefaults#LEFT
     * @see IDefaults#CENTER
     * @see IDefaults#RIGHT
     * @see IDefaults#LEADING
     * @see IDefaults#TRAILING
     */
    public ULCLabel(String text, ULCIcon icon,
                    int horizontalAlignment) {
    	setIcon(icon);
    	setHorizontalAlignment(horizontalAlignment);
    	setTextVisible(true);
    	setText(text);
    	setTransferHandler(createDefaultTransferHandler());
    	internalSetAlignmentX(0.0F);
    }

    /**
     * Creates a <code>ULCLabel</code> instance with the specified
     * text and alignment.
     * The icon image is not set.
     *
     * @param text  The text to be displayed by the label.
     * @param horizontalAlignment  One of the following constants:
     *                       IDefaults.LEFT, CENTER, RIGHT, LEADING, or TRAILING.
     * @see IDefaults#LEFT
     * @see IDefaults#CENTER
     * @see IDefaults#RIGHT
     * @see IDefaults#LEADING
     * @see IDefaults#TRAILING
     */
    public ULCLabel(String text, int horizontalAlignment) {
        this(text, (ULCIcon)null, horizontalAlignment);
    }

    /**
     * Creates a <code>ULCLabel</code> instance with the specified
     * text.
     * The label is centered vertically in its display area.
     * The text is leading edge aligned.
     *
     * @param text  The text to be displayed by the label.
     */
    public ULCLabel(String text) {
        this(text, (ULCIcon)null, LEADING);
    }


    /**
     * Creates a <code>ULCLabel</code> instance with the specified
     * image and horizontal alignment.
     * The label is centered vertically in its display area.
     *
     * @param image  The image to be displayed by the label.
     * @param horizontalAlignment  One of the following constants:
     *                       IDefaults.LEFT, CENTER, RIGHT, LEADING, or TRAILING.
     *
     * @see IDefaults#LEFT
     * @see IDefaults#CENTER
     * @see IDefaults#RIGHT
     * @see IDefaults#LEADING
     * @see IDefaults#TRAILING
     */
    public ULCLabel(ULCIcon image, int horizontalAlignment) {
        this(null, image, horizontalAlignment);
    }

    /**
     * Creates a <code>ULCLabel</code> instance with the specified image.
     * The label is centered vertically and horizontally
     * in its display area.
     *
     * @param image The image to be displayed by the label.
     */
    public ULCLabel(ULCIcon image) {
        this(null, image, CENTER);
    }

    /**
     * Creates a <code>ULCLabel</code> instance with
     * no image and with an empty string for the title.
     * The label is centered vertically
     * in its display area.
     * The label's contents, once set, will be displayed on the
     * leading edge of the label's display area.
     */
    public ULCLabel() {
        this("", (ULCIcon)null, LEADING);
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
    protected String typeString() {
        return strings[21];
    }
    public void setDataType(IDataType dataType) {
        this.dataType=(IDataType)setStateUI(strings[6], this.dataType, dataType);
	}
    public void setDisabledIcon(ULCIcon disabledIcon) {
        this.disabledIcon=(ULCIcon)setStateUI(strings[2], this.disabledIcon, disabledIcon);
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
    /**
     * Sets the alignment of the label's contents along the X axis.
     *
     * @param alignment <code>IDefaults.LEFT</code>, <code>CENTER</code> (the default for image-only labels),
     * 	<code>RIGHT</code>, <code>LEADING</code> (the default for text-only labels),
     *  or <code>TRAILING</code>.
     * @see IDefaults#LEFT
     * @see IDefaults#CENTER
     * @see IDefaults#RIGHT
     * @see IDefaults#LEADING
     * @see IDefaults#TRAILING
     */
    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment=setStateUI(strings[14], horizontalAlignment, alignment);
	}
 
    /**
     * Sets the alignment of the label's contents along the Y axis.
     *
     * @param alignment  IDefaults.TOP, CENTER (the default), or BOTTOM.
     * @see IDefaults#TOP
     * @see IDefaults#CENTER
     * @see IDefaults#BOTTOM
     */ 
    public void setVerticalAlignment(int alignment) {
        verticalAlignment=setStateUI(strings[0], verticalAlignment, alignment);
	}
    
    /**
     * Sets the horizontal position of the label's text,
     * relative to the image.
     * @param textPosition  One of the following constants:
     *                      IDefaults.RIGHT, LEFT, LEADING, or TRAILING (the default for
     *                       horizontal text position).
     * @see IDefaults#RIGHT
     * @see IDefaults#LEFT
     * @see IDefaults#LEADING
     * @see IDefaults#TRAILING
     */
    public void setHorizontalTextPosition(int textPosition) {
        horizontalTextPosition=setStateUI(strings[9], horizontalTextPosition, textPosition);
	}
 
    /**
     * Sets the vertical position of the label's text,
     * relative to the image.
     * @param textPosition  One of the following constants:
     *                      TOP, CENTER (the default for vertical
     *                      text position), or BOTTOM.
     * @see IDefaults#TOP
     * @see IDefaults#CENTER
     * @see IDefaults#BOTTOM
     */
    public void setVerticalTextPosition(int textPosition) {
        verticalTextPosition=setStateUI(strings[7], verticalTextPosition, textPosition);
	}
    
    public void setIcon(ULCIcon icon) {
        this.icon=(ULCIcon)setStateUI(strings[12], this.icon, icon);
	}
    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap=setStateUI(strings[11], this.iconTextGap, iconTextGap);
	}
    /**
     * Sets the label's text. A warning is logged if the text contains line breaks,
     * since labels do not support line wrap.
     */
    public void setText(String newText) {
        if (newText == null) {
            this.text=setStateUI(strings[16], this.text, newText);
            return;
        }

        if (newText.indexOf('\n') != -1) {
            LOG.log(Level.WARNING, strings[18] + LogUtilities.escapeLineBreaks(newText) + strings[20] + getClass().getName() + strings[19]);
        }

        this.text=setStateUI(strings[16], this.text, newText);
	}
    public void setValue(Object value) {
        if (dataType == null) {
            throw new UnsupportedOperationException(strings[17]);
        }
        if (value == null) {
            if (getValue() == null) return;
        } else if (value.equals(getValue())) {
            return;
        }
        this.value = setStateUI(strings[13], this.value, value);
	}
    /**
     * Returns whether the label is textVisible.
     */
    public boolean isTextVisible() {
        return textVisible;
    }
    /**
     * Sets the label's textVisible setting.
     * The default is true.
     */
    public void setTextVisible(boolean textVisible) {
        this.textVisible=setStateUI(strings[3], this.textVisible, textVisible);
	}
    
    public ULCComponent getLabelFor() {
        return labelFor;
    }
    /**
    * Set the component this is labelling.
    */
   public void setLabelFor(ULCComponent labelFor) {
       this.labelFor=(ULCComponent)setStateUI(strings[10], this.labelFor, labelFor);
	}
   public void setDisplayedMnemonic(int key) {
       this.displayedMnemonic=setStateUI(strings[15], this.displayedMnemonic, key);
	}
   public void setDisplayedMnemonic(char aChar) {
       int vk = aChar;
       if(vk >= 'a' && vk <='z')
              vk -= ('a' - 'A');
       setDisplayedMnemonic(vk);
	}
   public int getDisplayedMnemonic() {
      return displayedMnemonic;
      }
   /**
     * Copies the rendering-relevant properties from the argument <code>ULCLabel</code> into this instance.
     * This can be useful when an instance of this widget is to be used in a
     * <em>rendering pane</em>. This should not be invoked by the developer, as it is used
     * internally.
     *
     * @param source the <code>ULCLabel</code> instance from which to acquire property values.
     *
     */

    public void copyAttributes(ICellComponent source) {
        ULCLabel label = (ULCLabel)source;

        this.setBackground(label.getBackground());
        this.setDataType(label.getDataType());
        this.setDisabledIcon(label.getDisabledIcon());
        this.setFont(label.getFont());
        this.setForeground(label.getForeground());

        // Copy Label Specific
        this.setHorizontalAlignment(label.getHorizontalAlignment());
        this.setHorizontalTextPosition(label.getHorizontalTextPosition());
        this.setIcon(label.getIcon());
        this.setIconTextGap(label.getIconTextGap());
        this.setVerticalAlignment(label.getVerticalAlignment());
        this.setVerticalTextPosition(label.getVerticalTextPosition());
        this.setTextVisible(label.isTextVisible());
        this.setToolTipText(label.getToolTipText());
        this.setBorder(label.getBorder());
        this.setOpaque(label.isOpaque());
        setCopied(true);
    }


    /**
     * Implements the {@link ICellComponent}interface method, and compares the argument <code>ULCLabel</code> instance's
     * settable properties and equality with the corresponding properties of this <code>ULCLabel</code>
     * instance.
     *
     * @param otherCellComponent the <code>ULCLabel</code>instance to be tested for attribute equality.
     *        against this <code>ULCLabel</code> instance.
     * @return a flag indicating whether the argument ULCLabel instance's attributes are equal to the
     *          corresponding properties in this <code>ULCLabel</code> instance.
     *
     */

    public boolean areAttributesEqual(ICellComponent otherCellComponent) {
        if (!(otherCellComponent instanceof ULCLabel)) return false;
        boolean equal = true;
        ULCLabel other = (ULCLabel) otherCellComponent;

        equal = equal
                && equals(this.getBackground(), other.getBackground())
                && equals(this.getDataType(), other.getDataType())
                && equals(this.getDisabledIcon(), other.getDisabledIcon())
                && equals(this.getFont(), other.getFont())
                && equals(this.getForeground(), other.getForeground())
                // Label specific
                && (this.getHorizontalAlignment() == other.getHorizontalAlignment())
                && (this.getHorizontalTextPosition() == other.getHorizontalTextPosition())
                && equals(this.getIcon(), other.getIcon())
                && (this.getIconTextGap() == other.getIconTextGap())
                && (this.getVerticalAlignment() == other.getVerticalAlignment())
                && (this.getVerticalTextPosition() == other.getVerticalTextPosition())
                && (this.isTextVisible() == other.isTextVisible())
                && equals(this.getToolTipText(), other.getToolTipText())
                && equals(this.getBorder(), other.getBorder())
                && (this.isOpaque() == other.isOpaque());

        return equal;
    }

    public int attributesHashCode() {
        int code = 17;
        int modulus = 37;
        code = modulus * code + (this.getBackground() == null ? 0 : this.getBackground().hashCode());
        code = modulus * code + (this.getDataType() == null ? 0 : this.getDataType().hashCode());
        code = modulus * code + (this.getDisabledIcon() == null ? 0 : this.getDisabledIcon().hashCode());
        code = modulus * code + (this.getFont() == null ? 0 : this.getFont().hashCode());
        code = modulus * code + (this.getForeground() == null ? 0 : this.getForeground().hashCode());

        // Label Specific
        code = modulus * code + (getHorizontalAlignment());
        code = modulus * code + (getHorizontalTextPosition());
        code = modulus * code + (this.getIcon() == null ? 0 : this.getIcon().hashCode());
        code = modulus * code + (getIconTextGap());
        code = modulus * code + (getVerticalAlignment());
        code = modulus * code + (getVerticalTextPosition());
        code = modulus * code + (this.isTextVisible() ? 0 : 1);
        code = modulus * code + (this.getToolTipText() == null ? 0 : this.getToolTipText().hashCode());
        code = modulus * code + (this.getBorder() == null ? 0 : this.getBorder().hashCode());
        code = modulus * code + (this.isOpaque() ? 1 : 0);

        return code;
    }


    protected String getPropertyPrefix() {
        return strings[5];
    }
    public boolean isDragEnabled() {
        return dragEnabled;
    }
    public void setDragEnabled(boolean b) {
        dragEnabled=setStateUI(strings[1], dragEnabled, b);
	}
    public void setTransferHandler(TransferHandler newHandler) {
        if(newHandler == transferHandler){
            return;
        }
        transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
        transferHandlerAdapter=(ULCTransferHandlerAdapter)setStateUI(strings[4], this.transferHandlerAdapter, new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this)));
        
    }
    protected TransferHandler createDefaultTransferHandler() {
        return new DefaultTransferHandler();
    }
    public TransferHandler getTransferHandler() {
        return transferHandler;
    }
    public IDnDData restoreDnDSourceData(Anything anything) {
        return DnDLabelData.fromAnything(anything);
    }
    public IDnDData restoreDnDTargetData(Anything anything) {
        return DnDLabelData.fromAnything(anything);
    }
    
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[6], null, dataType);
        setStateUI(strings[14], 10, horizontalAlignment);
        setStateUI(strings[0], 0, verticalAlignment); 
        setStateUI(strings[9], 11, horizontalTextPosition);
        setStateUI(strings[7], 0, verticalTextPosition);
        setStateUI(strings[3], true, textVisible);
        setStateUI(strings[10], null, labelFor); 
        setStateUI(strings[15], 0, displayedMnemonic);
        setStateUI(strings[16], "", text);
        setStateUI(strings[12], null, icon);
        setStateUI(strings[2], null, disabledIcon);
        setStateUI(strings[13], null, (dataType==null)?null:value);
        setStateUI(strings[11], 4, iconTextGap);
        setStateUI(strings[1], false, dragEnabled);
        setStateUI(strings[4], null, transferHandlerAdapter);
        setStateUI(strings[8], false, copied);
    }
    private void setCopied(boolean b) {
    	copied=setStateUI(strings[8], copied, b);
	}

	protected IDispatcher createDispatcher() {
		return new ULCLabelDispatcher();
	}
	
	protected class ULCLabelDispatcher extends ULCComponentDispatcher {
	    // Nothing to do
	}
	private static char[] scramble(String s){
			final char[] carray = s.toCharArray(); 
			if(carray.length==1) carray[0] = (char)(carray[0]^0x9);
			return carray;
		}
	
	private static String unscramble(char[] cryptic) {
		int i = cryptic.length;
		for (int n = 0; n < i; n++)
			cryptic[n] = (char) (cryptic[n] ^ (n % 5 == 0 ? 0x72
					: n % 5 == 1 ? 0x30 : n % 5 == 2 ? 0x5c : n % 5 == 3 ? 0x61
							: (byte) 0x9));
		return new String(cryptic).intern();
	}
	private static class DefaultTransferHandler extends TransferHandler {
	    public int getTargetActions(ULCComponent comp) {
	        return NONE;
	    }
	    public boolean importData(ULCComponent comp, Transferable t) {
	        return false;
	    }
	    public void exportDone(ULCComponent source, Transferable data, int action) {
	 	   // Nothing to do
	    }
	}
	private static String[] strings;
	static {
		strings=new String[] {(unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))),
				(unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))),
				(unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))),
				(unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))),
				(unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))), (unscramble(scramble(""))),
				(unscramble(scramble(""))), (unscramble(scramble(""))) };
	}
}
