/*
 * Keeps the server-side state of a text component (value, selection, caret, colors, margin,
 * editability, drag-and-drop handler) and mirrors each change to the UI side through setStateUI,
 * setCompositeStateUI and invokeUI, keyed by entries of a string table decoded when the class
 * loads. Local setters update the field and push it; the dispatcher's update methods take changes
 * reported back from the UI and store them without pushing or firing events. uploadStateUI resends
 * the whole state. Selection edits, replaceSelection and the default transfer handler all work on
 * the text from getText(), so they depend on the stored selection and caret staying within the
 * text length.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.dnd.DnDTextData;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;

public abstract class ULCTextComponent extends ULCComponent implements IEnabler,IHasChangedSource 
, IDnDComponent 
{

	/**
	 * Default margin and selection color come from ClientContext, looked up by a key built from
	 * the property prefix and a string-table entry; uploadStateUI builds the same keys again to
	 * pass these defaults.
	 */
	private Insets margin = ClientContext.getInsets(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[4]));
	private Color selectedTextColor;
	private Color selectionColor = ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[3]));
	private Color disabledTextColor;
	private Color caretColor; 

	/**
	 * Holds the text as an Object; getText and getTextLength use its toString().
	 */
	protected Object fValue;
	private int selectionEnd;
	private int selectionStart;
	private int caretPosition;
	private boolean editable;
	private boolean dragEnabled;
	private com.solvozo.base.application.dnd.TransferHandler transferHandler;
	private com.solvozo.base.server.dnd.ULCTransferHandlerAdapter transferHandlerAdapter;
	private char focusAccelerator;
	
	/**
	*  Adds an {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener}.
	* 
	* @param	listener	 the {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener} to be added
	*/
    public void addValueChangedListener(com.solvozo.base.application.event.IValueChangedListener listener) 
	{
		// Listeners are registered under the same string-table key that getValueChangedListeners
		// reads.
		ULCTextComponent.this.addListener(strings[17],listener);    
	}
	
    public void copy() 
	{
		ULCTextComponent.this.invokeUI(strings[21]);    
	}

    public void cut() 
	{
		ULCTextComponent.this.invokeUI(strings[19]);    
	}
	
	/**
	*  Initalizes ULCTextComponent.
	*/
    public ULCTextComponent() 
	{
		// The remaining color defaults are looked up here the same way as the field initializers
		// above, using other string-table entries.
		this.selectedTextColor = ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[1]));
		this.disabledTextColor = ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[5]));
		this.caretColor = ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[2]));

		fValue = null;
		selectionEnd = 0;
		selectionStart = 0;
		caretPosition = 0;
		editable = true;
		dragEnabled = false;
		focusAccelerator = 0;

		// Runs createDefaultTransferHandler, which subclasses may override, so the adapter is
		// built and pushed before the constructor returns.
		setTransferHandler(createDefaultTransferHandler());

	}
	
    public Color getSelectionColor() 
	{
		return selectionColor;
	}

    public Color getSelectedTextColor() 
	{
		return selectedTextColor;
	}

    public Color getDisabledTextColor() 
	{
		return disabledTextColor;
	}

    public String getText() 
	{
		// Null value gives null, not an empty string.
		return (getValue()==null?null:getValue().toString());
	}
	
	/**
	*  Returns an array of all the {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener}s.
	*
	*@return {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener}[]
	*/
    public com.solvozo.base.application.event.IValueChangedListener[] getValueChangedListeners() 
	{
		// The listener class is loaded once and cached in the static field.
		if (valueChangedListenerClass == null)
			valueChangedListenerClass = loadClass(strings[18]);
		return (com.solvozo.base.application.event.IValueChangedListener[])getListeners(strings[17], valueChangedListenerClass);
    }

   		protected Object getValue() 
	{
		return fValue;
	}

   		protected void setValue(Object value) 
   	{
		// Null-safe equality check: setting an equal value (or null over null) neither pushes
		// state nor fires an event.
		if ((value == null && getValue()==null) || (value != null && value.equals(getValue())))
   			return;
		// The pushed value is stored first, so listeners see the new value when the event fires.
		fValue = setStateUI(strings[8], fValue, value);        	
		fireValueChanged(new com.solvozo.base.application.event.ValueChangedEvent(this));
    } 
    
	public Insets getMargin() 
	{
		return margin;
	}	

	public void setMargin(Insets newValue) 
	{
		margin = (Insets) setStateUI(strings[4], margin, newValue);
	}	

	public Color getCaretColor() 
	{
		return caretColor;
	}	

	public void setCaretColor(Color newValue) 
	{
		caretColor = (Color) setStateUI(strings[11], caretColor, newValue);
	}	

	public void setFocusAccelerator(char newValue) 
	{
		// The accelerator is stored upper-cased, e.g. 'a' is stored as 'A'.
		newValue = Character.toUpperCase(newValue);
		focusAccelerator = setStateUI(strings[13], focusAccelerator, newValue);
    }
	
	public char getFocusAccelerator() 
	{
		return focusAccelerator;
	}	

    public void replaceSelection(String content) 
	{
   		String oldText = getText();
		// An empty or null text is replaced outright, whatever the caret or selection.
		if(oldText==null || (oldText!=null && oldText.length()==0))
		{
			setText(content);
			return;
		}
		String newText = oldText;
		String selText = getSelectedText();
		// With no selection, non-null content is inserted at the caret; e.g. "hello" with caret 2
		// and "XY" becomes "heXYllo". The caret must lie within 0..length for substring to
		// succeed. Null content leaves the text as it is.
		if(selText==null)
		{
			if(content!=null){
				 StringBuffer fill = new StringBuffer();
				 fill.append(oldText.substring(0, getCaretPosition()));
				 fill.append(content);
				 fill.append(oldText.substring(getCaretPosition(), oldText.length()));
				 newText = fill.toString();
			}
		}
		else
		{
			// the selected region is replaced, not an earlier occurrence of its text
			if(content!=null)
				newText = oldText.substring(0, getSelectionStart()) + content + oldText.substring(getSelectionEnd());			
			else
				newText = oldText.substring(0, getSelectionStart()) + oldText.substring(getSelectionEnd());
		}

		// Only a real change reaches setText, so an unchanged result fires no value-changed event.
		if(!newText.equals(oldText))
			setText(newText);
    }	

	/**
	 * This method and the next three store what the UI reports through the dispatcher; they push
	 * nothing back, and updateValue fires no value-changed event.
	 */
	protected void updateSelectionStart(int startSelection) 
	{
		this.selectionStart = startSelection;
    }

	protected void updateSelectionEnd(int endSelection) 
	{
		this.selectionEnd = endSelection;
    }

	protected void updateCaretPosition(int newCaretPosition) 
	{
		this.caretPosition = newCaretPosition;
    }

	protected void updateValue(Object newValue) 
	{
		this.fValue=newValue;
    }

    public boolean isEditable() 
	{
    	return editable;
    }	

    public void paste() 
	{
		ULCTextComponent.this.invokeUI(strings[22]);    
	}		


	/**
	*  Removes a {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener}.
	*
	* 
	* @param	listener	 the {@link com.solvozo.base.application.event.IValueChangedListener IValueChangedListener} to be removed
	*/
    public void removeValueChangedListener(com.solvozo.base.application.event.IValueChangedListener listener) 
	{
		ULCTextComponent.this.removeListener(strings[17],listener);    
	}


	/**
	*{@inheritDoc}
	*/
	protected void uploadStateUI() 
	{
		super.uploadStateUI();

		// Each call pairs a key with its default and the current value; colors and margin are
		// given the same ClientContext defaults used at construction.
		setStateUI(strings[8], null, fValue);
		setStateUI(strings[12], 0, this.caretPosition);
		// The selection goes as one composite of start and end, defaulting to 0 and 0.
		setCompositeStateUI(strings[0], 
							new Object[] {new Integer(0), new Integer(0)},
							new Object[] {new Integer(this.selectionStart), new Integer(this.selectionEnd)});
		setStateUI(strings[14], true, this.editable);
		setStateUI(strings[15], ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[1])), selectedTextColor);
		setStateUI(strings[9], ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[5])), disabledTextColor);
		setStateUI(strings[16], ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[3])), selectionColor);
		setStateUI(strings[12], 0, caretPosition);		
		setStateUI(strings[4], ClientContext.getInsets(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[4])), margin);
		setStateUI(strings[10], false, dragEnabled);		
		setStateUI(strings[7], null, transferHandlerAdapter);
		setStateUI(strings[11], ClientContext.getColor(ULCTextComponent.this.getClientPropertyKey(this.getPropertyPrefix(),strings[2])), caretColor);
		setStateUI(strings[13], (char) 0, focusAccelerator);
	}

    public void selectAll() 
	{
		// With no value there is nothing to select, so no call reaches the UI.
		if(fValue==null)
			return;
		select(0,getTextLength());
    }


    public void select(int start, int end) 
	{
		if(fValue==null)
			return;
		// Clamps the range: on "abc", select(-3, 99) gives 0..3, and select(2, 1) collapses to
		// 2..2.
		if (start < 0) 
		{
	    	start = 0;
		}
		if (end > getTextLength()) 
		{
	    	end = getTextLength();
		}
		if (end < start) 
		{
	    	end = start;
		}
		
		this.selectionStart=start;
		this.selectionEnd=end;
		// Sends the clamped start and end together, so the UI never sees a half-updated range.
		setCompositeStateUI(strings[0], 
							new Object[] {new java.lang.Integer(this.selectionStart), new java.lang.Integer(this.selectionEnd)});

    }	

    protected int getTextLength() 
	{
    	// Callers must ensure fValue is not null, because toString() is called on it directly.
    	return fValue.toString().length();
    }	

    public String getSelectedText() 
	{
		// Null means either no value or an empty selection (start equals end).
		return (this.fValue == null 
				|| this.selectionStart == this.selectionEnd
			? null
		    : this.fValue.toString().substring(this.selectionStart, this.selectionEnd));
    }
	
    public int getSelectionStart() 
	{
		return this.selectionStart;    
	}
	
    public void setSelectionStart(int start) 
	{
		// Going through select applies the same clamping as a direct select call.
		select(start, getSelectionEnd());
    }
	
    public int getSelectionEnd() 
	{
		return this.selectionEnd;
    }

    public void setSelectionEnd(int end) 
	{
    	select(getSelectionStart(), end);
    }

    public void setEditable(boolean newValue) 
	{
    	editable = (boolean) setStateUI(strings[14], editable, newValue);
    }	

    public void setSelectionColor(Color newValue) 
	{
		selectionColor = (Color) setStateUI(strings[16], selectionColor, newValue);
    }	

    public void setSelectedTextColor(Color newValue) 
	{
		selectedTextColor = (Color) setStateUI(strings[15], selectedTextColor, newValue);
    }	

    public void setDisabledTextColor(Color newValue) 
	{
		disabledTextColor = (Color) setStateUI(strings[9], disabledTextColor, newValue);
    }	
	
    public void setText(String text) 
	{
		setValue(text);
	}	


    public void setCaretPosition(int pos) 
	{
		// Placing the caret collapses the local selection to pos; only the caret is pushed,
		// through the two-argument setStateUI, which returns the value stored.
		this.selectionStart = pos;
		this.selectionEnd = pos;
		this.caretPosition = setStateUI(strings[12], pos);
    }	

    public void moveCaretPosition(int pos) 
	{
		// Extends the selection from the old caret to pos; e.g. caret 2 moved to 5 selects 2..5.
		// The start is not reordered when pos lies before the caret.
		this.selectionStart = this.caretPosition;
		this.selectionEnd = pos;
		this.caretPosition = pos;		
		ULCTextComponent.this.invokeUI(strings[6], new java.lang.Object[]{new java.lang.Integer(pos)});
	}

	
    public void scrollPositionToVisible(int pos) 
	{
		ULCTextComponent.this.invokeUI(strings[20], new java.lang.Object[]{new java.lang.Integer(pos)});
	}

    public int getCaretPosition() 
	{
    	return caretPosition;
    }	

    public boolean isDragEnabled() 
	{
		return dragEnabled;
	}
	
    public void setDragEnabled(boolean newValue) 
	{
		dragEnabled = (boolean) setStateUI(strings[10], dragEnabled, newValue);
    }
	
	/**
	*  Sets the {@link com.solvozo.base.application.dnd.TransferHandler TransferHandler} for this {@link ULCComponent ULCComponent}.
	*
	* 
	* @param	newHandler	 the {@link com.solvozo.base.application.dnd.TransferHandler TransferHandler}
	*/
    public void setTransferHandler(com.solvozo.base.application.dnd.TransferHandler newHandler) 
	{
		// Passing the current handler again does nothing; null installs a new default handler.
		if(newHandler==transferHandler)
			return;
		transferHandler = newHandler!=null? newHandler : createDefaultTransferHandler();

		// A fresh adapter carries the handler's source and target actions to the UI, and
		// uploadStateUI resends it later.
		transferHandlerAdapter=new ULCTransferHandlerAdapter(
				transferHandler.getSourceActions(this),
				transferHandler.getTargetActions(this));
		setStateUI(strings[7], transferHandlerAdapter);
	}

	protected com.solvozo.base.application.dnd.TransferHandler createDefaultTransferHandler()
	{
		return new DefaultTransferHandler();
	}    

    public com.solvozo.base.application.dnd.TransferHandler getTransferHandler() 
	{
        return transferHandler;
    }
	
	/**
	 * Default drag-and-drop for plain text: importData inserts dropped text, and exportDone
	 * removes the dragged original afterwards.
	 */
	private class DefaultTransferHandler extends com.solvozo.base.application.dnd.TransferHandler
	{
		
		public DefaultTransferHandler()
		{
		}
		
		public int getSourceActions(com.solvozo.base.application.ULCComponent comp) 
		{
			// Returns the constant 3 for every component.
			return 3;
		}
				
		public boolean importData(com.solvozo.base.application.ULCComponent comp, com.solvozo.base.application.dnd.Transferable t) 
		{
			// The drop flavor gives the insert position and the drag flavor gives the text; e.g.
			// "abcd" with "XY" dropped at 2 becomes "abXYcd". Always reports success.
			int pos = ((com.solvozo.base.application.dnd.DnDTextData) t.getTransferData(com.solvozo.base.application.dnd.DataFlavor.DROP_FLAVOR)).getPosition();
		    String value = ((com.solvozo.base.application.dnd.DnDData) t.getTransferData(com.solvozo.base.application.dnd.DataFlavor.DRAG_FLAVOR)).getTextualRepresentation();
			if(getText()!=null)
				setText(getText().substring(0, pos)+value+getText().substring(pos));
			else
				setText(value);
		    return true;
		}

		public void exportDone(com.solvozo.base.application.ULCComponent source, com.solvozo.base.application.dnd.Transferable data, int action) 
		{			
			// Only action value 2 removes the dragged text; any other action leaves this text
			// unchanged.
			if(action!=2)
				return;
			com.solvozo.base.application.dnd.DnDTextData dragData = (com.solvozo.base.application.dnd.DnDTextData) data.getTransferData(com.solvozo.base.application.dnd.DataFlavor.DRAG_FLAVOR);
			int pos = dragData.getPosition();
		    String value = dragData.getTextualRepresentation();

		    int len = value==null? 0: dragData.getTextualRepresentation().length();
		    com.solvozo.base.application.dnd.IDnDData dropData = (com.solvozo.base.application.dnd.IDnDData) data.getTransferData(com.solvozo.base.application.dnd.DataFlavor.DROP_FLAVOR);
		    boolean dataChanged = false;
		    // The same-component branches assume the drop text has already been inserted into this
		    // text, so they shift the removal range to allow for that insertion.
		    if(dropData instanceof com.solvozo.base.application.dnd.DnDTextData)
		    {			
 			   com.solvozo.base.application.dnd.DnDTextData  dropTextData=(com.solvozo.base.application.dnd.DnDTextData) dropData;
   			    if(((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getTextComponent().equals(ULCTextComponent.this) &&
		    		 ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()<pos)
			    {
				   dataChanged = true;
				   setText(getText().substring(0, pos+len)+getText().substring(pos+len+len));
			    }
		        else if (((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getTextComponent().equals(ULCTextComponent.this) &&
		    		 ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()>=pos && 
		    		 ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()<=pos+len)
		        {
				   dataChanged = true;
				   int cutStart = pos;
				   int dropOffset = ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()-pos;
				   int dropEnd = ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()+len;
				   setText(getText().substring(0, cutStart)+
						   getText().substring(((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition(),
								   			  ((com.solvozo.base.application.dnd.DnDTextData) dropTextData).getPosition()+len)+
						   getText().substring(dropEnd+(len-dropOffset)));
		        }
		    }
		    // Drop after the source or into another component: the original is still at pos. E.g.
		    // "abcdecdf" (from "cd" moved to 5) loses 2..4 and becomes "abecdf".
		    if(!dataChanged)
				setText(getText().substring(0, pos)+getText().substring(pos+len));
		}

		

	}
	
	/* (non-Javadoc)
	* @see com.solvozo.base.server.dnd.IDnDComponent#restoreDnDSourceData(com.solvozo.base.shared.internal.Anything)
	*/
	public IDnDData restoreDnDSourceData(Anything anything) {
		// Drag source and drop target data are both rebuilt as text data from the same
		// representation.
		return DnDTextData.fromAnything(anything);
	}

	/* (non-Javadoc)
	* @see com.solvozo.base.server.dnd.IDnDComponent#restoreDnDTargetData(com.solvozo.base.shared.internal.Anything)
	*/
	public IDnDData restoreDnDTargetData(Anything anything) {
		return DnDTextData.fromAnything(anything);
	}
	
    protected IDispatcher createDispatcher() 
	{
		return new ULCTextComponentDispatcher();
	}
	
	
	/**
	 * Forwards the UI's reports of selection, caret and value to the enclosing component's update
	 * methods; the methods are final so subclasses cannot bypass the outer hooks.
	 */
	protected class ULCTextComponentDispatcher extends ULCComponent.ULCComponentDispatcher 
	{

		protected ULCTextComponentDispatcher() 
		{
		}		
		
		
		public final void updateSelectionStart(int startSelection) 
		{
			ULCTextComponent.this.updateSelectionStart(startSelection);
	    }
		
		public final void updateSelectionEnd(int endSelection) 
		{
			ULCTextComponent.this.updateSelectionEnd(endSelection);
	    }
		
		public final void updateCaretPosition(int newCaretPosition) 
		{
			ULCTextComponent.this.updateCaretPosition(newCaretPosition);
	    }
		
		public final void updateValue(Object newValue) 
		{
			ULCTextComponent.this.updateValue(newValue);
	    }
    	
   	}
   	

	/**
	 * Lazily filled by getValueChangedListeners and shared by all instances.
	 */
	static Class valueChangedListenerClass;

	private static String[] strings;

	// string table, decoded once when the class is loaded
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		// Every entry is decoded once here, so later lookups just index the array.
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// Each char is XORed with a key chosen by its position modulo 5, so positions 0 and 5
			// use the same key; applying decode twice returns the input.
			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the shared canonical instance for equal decoded strings.
		return new String(chars).intern();
	}
	
    static Class loadClass(String className) 
    {
	    try 
	    {
		    return Class.forName(className);
	    } 
	    catch (ClassNotFoundException e) 
	    {
		    // Turns the checked exception into an unchecked error that keeps the original as its
		    // cause, so callers need no try block.
		    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
    }

}
