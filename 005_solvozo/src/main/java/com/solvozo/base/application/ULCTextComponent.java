/*
 * Keeps a server-side model of a text component's value, caret, selection, colors, margin,
 * editability, drag setting and focus accelerator, and mirrors changes to the client through
 * setStateUI, setCompositeStateUI and invokeUI, keyed by entries of decodedStrings. Client-side
 * edits come back through the nested dispatcher, whose update methods write fields directly,
 * sending nothing back and firing no event. Public setters such as setText instead go through
 * setValue, which pushes the new value and notifies value-changed listeners. uploadStateUI replays
 * the whole state against defaults from ClientContext. Drag and drop runs through a transfer
 * handler, by default an inner one that inserts dropped text at the drop position and removes
 * moved text after an export.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DataFlavor;
import com.solvozo.base.application.dnd.DnDData;
import com.solvozo.base.application.dnd.DnDTextData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.IValueChangedListener;
import com.solvozo.base.application.event.ValueChangedEvent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;

public abstract class ULCTextComponent extends ULCComponent implements IEnabler, IHasChangedSource, IDnDComponent {

	/**
	 * Field initializers run before the constructor body and before any subclass field is set, so
	 * getPropertyPrefix must not rely on subclass state here; each default is read from
	 * ClientContext under a key built from that prefix.
	 */
	private Insets margin = ClientContext.getInsets(getClientPropertyKey(getPropertyPrefix(), decodedStrings[1]));

	private Color selectionColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[2]));
	private Color selectedTextColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[4]));

    /**
     * uploadStateUI repeats these same ClientContext lookups as its defaults, so the key used here
     * and the one used there must stay paired for each property.
     */
    private Color disabledTextColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[0]));

    private Color caretColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[3]));

	// resolved lazily in getValueChangedListeners()
	static Class listenerClass;
	
	/**
	 * getText and getTextLength turn this into a String with toString; null means no text, and
	 * then select and selectAll do nothing.
	 */
	protected Object fValue = null;
	
	/**
	 * Character indexes into fValue.toString(); select keeps 0 <= start <= end <= length when it
	 * sets them, but the dispatcher updates, setCaretPosition and moveCaretPosition write them
	 * without that check.
	 */
	private int selectionStart = 0;
	private int selectionEnd = 0;
	private int caretPosition = 0;
	private boolean editable = true;
	private boolean dragEnabled = false;
	
	/**
	 * 0 means no accelerator; setFocusAccelerator stores it upper-cased.
	 */
	private char focusAccelerator = 0;
	
    /**
     * setTransferHandler replaces null with the default handler, and transferHandlerAdapter is
     * rebuilt from the handler each time it changes.
     */
    private TransferHandler transferHandler;
	private ULCTransferHandlerAdapter transferHandlerAdapter;


	

	public ULCTextComponent() {
		super();
		// Installs the default handler so a handler and its adapter exist before any drag and drop
		// or upload; createDefaultTransferHandler is overridable and runs here, during
		// construction.
		setTransferHandler(createDefaultTransferHandler());
	}

	public void addValueChangedListener(IValueChangedListener listener) {
		// Uses the same listener key as getValueChangedListeners and removeValueChangedListener.
		addListener(decodedStrings[5], listener);
	}

	public void copy() {
		// Sends the request to the client and changes no server-side field here.
		invokeUI(decodedStrings[10]);
	}

	public void cut() {
		// The client does the cutting; this method leaves fValue and the selection fields as they
		// are.
		invokeUI(decodedStrings[15]);
	}

	public Color getSelectionColor() {
		return selectionColor;
	}

	public Color getSelectedTextColor() {
		return selectedTextColor;
	}

    public Color getDisabledTextColor() {
        return disabledTextColor;
    }

	/**
	 * Returns null rather than an empty string when no value is set; a non-String value is shown
	 * through toString.
	 */
	public String getText() {
		Object object = getValue();
		if (object == null) {
			return null;
		}
		
		return getValue().toString();
	}

	/**
	 * The class is resolved once by name and cached in the static field; a missing class surfaces
	 * as NoClassDefFoundError.
	 */
	public IValueChangedListener[] getValueChangedListeners() {
		if (listenerClass == null) {
			listenerClass = classForName(decodedStrings[12]);
		}
		return (IValueChangedListener[])getListeners(decodedStrings[5], listenerClass);
	}

	protected Object getValue() {
		return fValue;
	}

	/**
	 * Returns early when the value equals the current one, null counting as equal to null, so
	 * repeated setText calls neither resend state nor fire events. Otherwise setStateUI gets the
	 * old and new values and its result becomes fValue. Example: with fValue "ab", setValue("ab")
	 * does nothing, while setValue("abc") sends once and fires once.
	 */
	protected void setValue(Object value) {
		if (value == null) {
			if (getValue() == null) {
				return;
			}
		} else if (value.equals(getValue())) {
			return;
		}
		this.fValue = (Object) setStateUI(decodedStrings[19], fValue, value);
		{
			// The event fires after fValue is updated, so a listener calling getText sees the new
			// text.
			fireValueChanged(new ValueChangedEvent(this));
		}
	}

	public Insets getMargin() {
		return margin;
	}

	/**
	 * 
	 * @param margin
	 *            the margin
	 */
	public void setMargin(Insets margin) {
		// As with the other setters, the field takes whatever setStateUI returns rather than the
		// argument itself.
		this.margin = (Insets) setStateUI(decodedStrings[1], this.margin, margin);
	}

	/**
	 * @return the caret color
	 */
	public Color getCaretColor() {
		return caretColor;
	}
	
	public void setCaretColor(Color caretColor) {
		this.caretColor = (Color) setStateUI(decodedStrings[20], this.caretColor, caretColor);
	}
	
	public void setFocusAccelerator(char focusAccelerator) {
		// Upper-casing first makes 'a' and 'A' the same accelerator, and getFocusAccelerator
		// returns 'A' for both.
		focusAccelerator = Character.toUpperCase(focusAccelerator);
		this.focusAccelerator = setStateUI(decodedStrings[18], this.focusAccelerator, focusAccelerator);
	}
	
	public char getFocusAccelerator() {
		return focusAccelerator;
	}

	
	
	/**
	 * Works on the server-side copy of text and selection and writes the result with setText. Null
	 * or empty text is simply replaced by content, even a null one. With no selection, content
	 * goes in at the caret: "hello", caret 2, content "XY" gives "heXYllo", and null content
	 * leaves the text as it is. With a selection the range is replaced, or deleted for null
	 * content: "hello", selection 1..3, content "Z" gives "hZlo".
	 */
	public void replaceSelection(String content) {
		
		String text = getText();
		if (text == null || text.length() == 0) {
			setText(content);
			return;
		}
		
		String newTxt = text;
		String selected = getSelectedText();
		
		// nothing selected, insert content at caret position
		if (selected == null) {
			if (content != null) {
				StringBuffer sb = new StringBuffer();
				// The caret must lie within 0 and the text length or substring throws
				// StringIndexOutOfBoundsException; this method does not clamp it.
				sb.append(text.substring(0, getCaretPosition()));
				sb.append(content);
				sb.append(text.substring(getCaretPosition(), text.length()));
				newTxt = sb.toString();
			}
		} else {
			
			// something selected, replace it
			if (content != null) {
				newTxt = text.substring(0, getSelectionStart()) + content + text.substring(getSelectionEnd());
			} else {
			// delete selection
				newTxt = text.substring(0, getSelectionStart()) + text.substring(getSelectionEnd());
			}
		}
		
		// An unchanged result skips setText entirely, so no state is sent and no event fires.
		if (!newTxt.equals(text)) {
			setText(newTxt);
		}

	}
	
	/**
	 * Called through the dispatcher with a value from the client; writes the field only, sending
	 * nothing back and firing no event.
	 */
	protected void updateSelectionStart(int selectionStart) {
		this.selectionStart = selectionStart;
	}

	protected void updateSelectionEnd(int selectionEnd) {
		this.selectionEnd = selectionEnd;
	}

	protected void updateCaretPosition(int caretPosition) {
		this.caretPosition = caretPosition;
	}
	
	/**
	 * Unlike setValue, stores the client's value with no equality check, no setStateUI call and no
	 * value-changed event.
	 */
	protected void updateValue(Object value) {
		this.fValue = value;
	}	

	public boolean isEditable() {
		return this.editable;
	}

    public void paste() {
		invokeUI(decodedStrings[11]);
	}

	public void removeValueChangedListener(IValueChangedListener listener) {
		removeListener(decodedStrings[5], listener);
	}

	/**
	 * Sends the full state after the superclass upload; each call pairs a default, taken from
	 * ClientContext under the initializer's key or given as a literal, with the current field
	 * value.
	 */
	protected void uploadStateUI() {
		super.uploadStateUI();
		setStateUI(decodedStrings[19], null, this.fValue);
		setStateUI(decodedStrings[7], 0, this.caretPosition);
		// Start and end travel as one composite state against a default pair of 0 and 0.
		setCompositeStateUI(decodedStrings[21], new Object[] { new Integer(0), new Integer(0) },
				new Object[] { new Integer(this.selectionStart), new Integer(this.selectionEnd) });

		setStateUI(decodedStrings[14], true, this.editable);
	    // The ClientContext lookup uses the index from the field initializer while the state key
	    // is a different index; only margin uses index 1 for both.
	    setStateUI(decodedStrings[13], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[4])), selectedTextColor);
	    setStateUI(decodedStrings[6], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[0])), disabledTextColor);
	    setStateUI(decodedStrings[8], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[2])), selectionColor);
	    setStateUI(decodedStrings[7], 0, this.caretPosition);
	    setStateUI(decodedStrings[1], ClientContext.getInsets(getClientPropertyKey(getPropertyPrefix(), decodedStrings[1])), margin);
		setStateUI(decodedStrings[17], false, this.dragEnabled);
		
        // The adapter built in setTransferHandler is sent with a null default.
        setStateUI(decodedStrings[9], null, transferHandlerAdapter);
		setStateUI(decodedStrings[20], ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), decodedStrings[3])), caretColor);
		setStateUI(decodedStrings[18], (char) 0, focusAccelerator);
	}

	/**
	 * Does nothing without a value; otherwise selects from 0 to the length of fValue.toString().
	 */
	public void selectAll() {
		if (fValue == null) return;
		select(0, getTextLength());
	}

	/**
	 * Clamps before storing: a start below 0 becomes 0, an end beyond the length becomes the
	 * length, and an end before the start collapses onto the start. Example with length 5:
	 * select(-2, 9) stores 0 and 5, select(4, 2) stores 4 and 4. The caret position is not
	 * touched.
	 */
	public void select(int selectionStart, int selectionEnd) {
		if (fValue == null) return;

		if (selectionStart < 0) selectionStart = 0;
		if (selectionEnd > getTextLength()) selectionEnd = getTextLength();
		if (selectionEnd < selectionStart) selectionEnd = selectionStart;
		
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;

		// Unlike uploadStateUI, only the new pair is passed here.
		setCompositeStateUI(decodedStrings[21], new Object[] { new Integer(this.selectionStart), new Integer(this.selectionEnd) });
	}

	/**
	 * Throws NullPointerException when fValue is null, which is why select and selectAll check
	 * fValue first.
	 */
	protected int getTextLength() {
		return (fValue.toString()).length();
	}

	/**
	 * Returns null, never an empty string, for no value or an empty selection; otherwise the
	 * substring between the stored bounds, so "hello" with 1..3 gives "el".
	 */
	public String getSelectedText() {
		if (fValue == null) {
			return null;
		}
        if (this.selectionStart == this.selectionEnd) {
            return null;
        }
		return fValue.toString().substring(selectionStart, selectionEnd);
	}

	public int getSelectionStart() {
		return selectionStart;
	}

	/**
	 * Goes through select, so the new start is clamped and the current end may be raised to meet
	 * it.
	 */
	public void setSelectionStart(int selectionStart) {
		select(selectionStart, getSelectionEnd());
	}

	public int getSelectionEnd() {
		return selectionEnd;
	}

	public void setSelectionEnd(int selectionEnd) {
		select(getSelectionStart(), selectionEnd);
	}

	/**
	 * Sets whether the text component is editable or not
	 * 
	 * @param editable -
	 *            the editable state of the component
	 */
	public void setEditable(boolean editable) {
		this.editable = setStateUI(decodedStrings[14], this.editable, editable);
	}

	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = (Color) setStateUI(decodedStrings[8], this.selectionColor, selectionColor);
	}

	public void setSelectedTextColor(Color selectedTextColor) {
		this.selectedTextColor = (Color) setStateUI(decodedStrings[13], this.selectedTextColor, selectedTextColor);
	}

	public void setDisabledTextColor(Color disabledTextColor) {
		this.disabledTextColor = (Color) setStateUI(decodedStrings[6], this.disabledTextColor, disabledTextColor);
	}

	public void setText(String value) {
		setValue(value);
	}

	/**
	 * Collapses the selection onto pos on the server side before sending; the stored caret is
	 * whatever setStateUI returns, and pos is not clamped here.
	 */
	public void setCaretPosition(int pos) {
		this.selectionStart = pos;
		this.selectionEnd = pos;
		caretPosition = setStateUI(decodedStrings[7], pos);
	}

	/**
	 * Extends a selection from the old caret to pos: with caret 2, moveCaretPosition(5) leaves
	 * selection 2..5 and caret 5. The client is told through invokeUI rather than setStateUI.
	 */
	public void moveCaretPosition(int pos) {
		selectionStart = caretPosition;	
		selectionEnd = pos;
		caretPosition = pos;
		invokeUI(decodedStrings[16], new Object[] { new Integer(pos) } );
	}

	public void scrollPositionToVisible(int pos) {
		// Client-only request; no field changes.
		invokeUI(decodedStrings[22], new Object[] { new Integer(pos) } );
	}

	
	public int getCaretPosition() {
		return caretPosition;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = setStateUI(decodedStrings[17], this.dragEnabled, dragEnabled);
	}
	
	/**
	 * Passing the current handler does nothing, and null installs a fresh default handler. Each
	 * change builds a new adapter from the handler's source and target actions for this component
	 * and sends it to the client.
	 */
	public void setTransferHandler(TransferHandler newHandler) {
		if(newHandler == transferHandler) {
			return;
		}
		transferHandler = newHandler != null ? newHandler : createDefaultTransferHandler();
		transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this));
		setStateUI(decodedStrings[9], transferHandlerAdapter);
    }

    protected TransferHandler createDefaultTransferHandler() {
    	return new DefaultTransferHandler();
    }

    public TransferHandler getTransferHandler() {
		return transferHandler;
	}

    @Override
	public IDnDData restoreDnDSourceData(Anything anything) {
		// Source and target data are both rebuilt as text drag data from the transported Anything
		// in the same way.
		return DnDTextData.fromAnything(anything);
	}

	@Override
	public IDnDData restoreDnDTargetData(Anything anything) {
		return DnDTextData.fromAnything(anything);
	}


	@Override
	protected IDispatcher createDispatcher() {
		// Supplies the text dispatcher so client updates reach the update methods of this class.
		return new ULCTextComponentDispatcher();
	}
	
	/**
	 * Routes client notifications to the outer component's protected update methods; being final,
	 * they cannot be overridden by a subclass of the dispatcher.
	 */
	protected class ULCTextComponentDispatcher extends ULCComponentDispatcher {

		protected ULCTextComponentDispatcher() {
			super();
		}
		
		
        public final void updateSelectionStart(int selectionStart) {
        	ULCTextComponent.this.updateSelectionStart(selectionStart);
        }

        public final void updateSelectionEnd(int selectionEnd) {
        	ULCTextComponent.this.updateSelectionEnd(selectionEnd);
        }

        public final void updateCaretPosition(int caretPosition) {
        	ULCTextComponent.this.updateCaretPosition(caretPosition);
        }

        public final void updateValue(Object value) {
        	ULCTextComponent.this.updateValue(value);
        }

	}


	/**
	 * Being an inner class, its getText and setText act on the enclosing component, not on the
	 * component argument passed in.
	 */
	private class DefaultTransferHandler extends TransferHandler {
	
		public DefaultTransferHandler() {
		}
	
		public int getSourceActions(ULCComponent c) {
			// copy or move
			return 3;
		}
	
		/**
		 * Inserts the dragged text at the drop position: text "abc", drop at 1, dragged "XY" gives
		 * "aXYbc". Without text, the dragged text becomes the whole value. Returns true whenever
		 * it returns; a drop position beyond the text length makes substring throw.
		 */
		public boolean importData(ULCComponent component, Transferable t){
			// The drop flavor supplies the position and the drag flavor the text; both casts
			// expect text drag data.
			int start = ((DnDTextData)t.getTransferData(DataFlavor.DROP_FLAVOR)).getPosition();
			DnDData dndData = ((DnDData)t.getTransferData(DataFlavor.DRAG_FLAVOR));
	        String textualRepresentation = dndData.getTextualRepresentation();
			if(getText() != null) {
				setText(getText().substring(0,start) + textualRepresentation+getText().substring(start));
				return true;
			}else {
				setText(textualRepresentation);
				return true;
			}
		}
	
		/**
		 * After a move, removes the dragged range from the enclosing text. For a drop into this
		 * same component the offsets account for the copy inserted at the drop position: a drop
		 * before the start shifts the range right by its length, so "abcXY" with "XY" dragged from
		 * 3 and dropped at 0 reads "XYabcXY", and removing 2 characters from 5 gives "XYabc".
		 */
		public void exportDone(ULCComponent c, Transferable data, int action){
			// only a move removes the exported text
			if(action != 2) {
				return;
			}
			DnDTextData exportData = (DnDTextData)data.getTransferData(DataFlavor.DRAG_FLAVOR);
			int startPos = exportData.getPosition();
			String importText = exportData.getTextualRepresentation();
			// A null dragged text counts as length 0.
			int length = (importText == null) ? 0 : exportData.getTextualRepresentation().length();
			boolean continueExport = true;
			IDnDData dropData = (IDnDData)data.getTransferData(DataFlavor.DROP_FLAVOR);
			if(dropData instanceof DnDTextData) {
				DnDTextData textData = (DnDTextData)dropData;
				if(textData.getTextComponent().equals(ULCTextComponent.this)) {
					if(textData.getPosition() < startPos) {
						int exportPos = startPos+length;
						setText(getText().substring(0,exportPos) +
								getText().substring(exportPos+length));
						continueExport = false;
					}
					// A drop inside the dragged range, its ends included: "abcdef" with "cd"
					// dragged from 2 and dropped at 3 reads "abccddef", and "ab" + "cd" + "ef"
					// rebuilds "abcdef".
					if(textData.getPosition() >= startPos && textData.getPosition() <= startPos+length) {
						int dropOffset = textData.getPosition()-startPos;
						int insertPos = textData.getPosition()+length;
						setText(getText().substring(0,startPos)+
								getText().substring(textData.getPosition(),textData.getPosition()+length)+
								getText().substring(insertPos+(length-dropOffset)));
						continueExport = false;
					}
				}
			}
			// Reached for drops into other components or past the range end in this one; the range
			// is removed at its original position.
			if(continueExport) {
				setText(getText().substring(0,startPos) +
						getText().substring(startPos+length));
			}
		}
	}
	  
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError with the original as its
	 * cause, so callers need no try block.
	 */
	static Class classForName(String FullClassPath){
        try {
            return Class.forName(FullClassPath);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Filled once by the static initializer; methods refer to entries by index, so the order must
     * not change.
     */
    private static String decodedStrings[];

    static {
        // Builds 23 entries, each by XOR-ing a character array with a value that repeats every
        // five positions and interning the result; the blocks differ only in their loop variable.
        String as[] = new String[23];
        char ac[] = "".toCharArray();
        for(int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[0] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j = 0; j < ac.length; j++) {
            ac[j] ^= j % 5 != 0 ? (j % 5 != 1 ? (j % 5 != 2 ? (j % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[1] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int k = 0; k < ac.length; k++) {
            ac[k] ^= k % 5 != 0 ? (k % 5 != 1 ? (k % 5 != 2 ? (k % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[2] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int l = 0; l < ac.length; l++) {
            ac[l] ^= l % 5 != 0 ? (l % 5 != 1 ? (l % 5 != 2 ? (l % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[3] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int i1 = 0; i1 < ac.length; i1++) {
            ac[i1] ^= i1 % 5 != 0 ? (i1 % 5 != 1 ? (i1 % 5 != 2 ? (i1 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[4] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j1 = 0; j1 < ac.length; j1++) {
            ac[j1] ^= j1 % 5 != 0 ? (j1 % 5 != 1 ? (j1 % 5 != 2 ? (j1 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[5] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int k1 = 0; k1 < ac.length; k1++) {
            ac[k1] ^= k1 % 5 != 0 ? (k1 % 5 != 1 ? (k1 % 5 != 2 ? (k1 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[6] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int l1 = 0; l1 < ac.length; l1++) {
            ac[l1] ^= l1 % 5 != 0 ? (l1 % 5 != 1 ? (l1 % 5 != 2 ? (l1 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[7] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int i2 = 0; i2 < ac.length; i2++) {
            ac[i2] ^= i2 % 5 != 0 ? (i2 % 5 != 1 ? (i2 % 5 != 2 ? (i2 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[8] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j2 = 0; j2 < ac.length; j2++) {
            ac[j2] ^= j2 % 5 != 0 ? (j2 % 5 != 1 ? (j2 % 5 != 2 ? (j2 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[9] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int k2 = 0; k2 < ac.length; k2++) {
            ac[k2] ^= k2 % 5 != 0 ? (k2 % 5 != 1 ? (k2 % 5 != 2 ? (k2 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[10] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int l2 = 0; l2 < ac.length; l2++) {
            ac[l2] ^= l2 % 5 != 0 ? (l2 % 5 != 1 ? (l2 % 5 != 2 ? (l2 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[11] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int i3 = 0; i3 < ac.length; i3++) {
            ac[i3] ^= i3 % 5 != 0 ? (i3 % 5 != 1 ? (i3 % 5 != 2 ? (i3 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[12] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j3 = 0; j3 < ac.length; j3++) {
            ac[j3] ^= j3 % 5 != 0 ? (j3 % 5 != 1 ? (j3 % 5 != 2 ? (j3 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[13] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int k3 = 0; k3 < ac.length; k3++) {
            ac[k3] ^= k3 % 5 != 0 ? (k3 % 5 != 1 ? (k3 % 5 != 2 ? (k3 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[14] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int l3 = 0; l3 < ac.length; l3++) {
            ac[l3] ^= l3 % 5 != 0 ? (l3 % 5 != 1 ? (l3 % 5 != 2 ? (l3 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[15] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int i4 = 0; i4 < ac.length; i4++) {
            ac[i4] ^= i4 % 5 != 0 ? (i4 % 5 != 1 ? (i4 % 5 != 2 ? (i4 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[16] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j4 = 0; j4 < ac.length; j4++) {
            ac[j4] ^= j4 % 5 != 0 ? (j4 % 5 != 1 ? (j4 % 5 != 2 ? (j4 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[17] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int k4 = 0; k4 < ac.length; k4++) {
            ac[k4] ^= k4 % 5 != 0 ? (k4 % 5 != 1 ? (k4 % 5 != 2 ? (k4 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[18] = (new String(ac)).intern();
        // Index 20 is the caret color state key in setCaretColor and uploadStateUI, while the
        // ClientContext lookup for that color uses index 3.
        ac = "".toCharArray();
        for(int l4 = 0; l4 < ac.length; l4++) {
            ac[l4] ^= l4 % 5 != 0 ? (l4 % 5 != 1 ? (l4 % 5 != 2 ? (l4 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[19] = (new String(ac)).intern();
        // Index 21 is the composite selection key used by select and uploadStateUI.
        ac = "".toCharArray();
        for(int i5 = 0; i5 < ac.length; i5++) {
            ac[i5] ^= i5 % 5 != 0 ? (i5 % 5 != 1 ? (i5 % 5 != 2 ? (i5 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[20] = (new String(ac)).intern();
        ac = "".toCharArray();
        for(int j5 = 0; j5 < ac.length; j5++) {
            ac[j5] ^= j5 % 5 != 0 ? (j5 % 5 != 1 ? (j5 % 5 != 2 ? (j5 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[21] = (new String(ac)).intern();
        // Index 22 is used only by scrollPositionToVisible.
        ac = "".toCharArray();
        for(int k5 = 0; k5 < ac.length; k5++) {
            ac[k5] ^= k5 % 5 != 0 ? (k5 % 5 != 1 ? (k5 % 5 != 2 ? (k5 % 5 != 3 ? 115 : 86) : 17) : 90) : 120;
        }

        as[22] = (new String(ac)).intern();
        // The array is assigned only after every entry is set.
        decodedStrings = as;
    }
}
