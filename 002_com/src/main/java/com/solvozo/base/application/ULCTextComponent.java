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

/**
 * ULCTextComponent is an abstract base class for all components which can display and edit text. It is not intended to be instantiated directly in ULC applications.
 */
abstract public class ULCTextComponent extends ULCComponent implements IEnabler, IHasChangedSource, IDnDComponent {

    private static final long serialVersionUID = 1L;

    protected class ULCTextComponentDispatcher extends ULCComponent.ULCComponentDispatcher {
        private static final long serialVersionUID = 1L;

        protected ULCTextComponentDispatcher() {
            super();
        }

        public final void updateSelectionStart(int i) {
            ULCTextComponent.this.updateSelectionStart(i);
        }

        public final void updateSelectionEnd(int i) {
            ULCTextComponent.this.updateSelectionEnd(i);
        }

        public final void updateCaretPosition(int i) {
            ULCTextComponent.this.updateCaretPosition(i);
        }

        public final void updateValue(Object value) {
            ULCTextComponent.this.updateValue(value);
        }
    }

    private Insets margin = ClientContext.getInsets(getClientPropertyKey(getPropertyPrefix(), STRINGS[0]));
    private Color selectedTextColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
            ULCTextComponent.STRINGS[7]));
    private Color selectionColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
            ULCTextComponent.STRINGS[6]));
    private Color disabledTextColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
            ULCTextComponent.STRINGS[9]));
    private Color caretColor = ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
            ULCTextComponent.STRINGS[8]));
    protected Object fValue = null;
    private int selectionStart = 0;
    private int selectionEnd = 0;
    private int caretPosition = 0;
    private boolean editable = true;
    private boolean dragEnabled = false;

    private TransferHandler transferHandler;
    private ULCTransferHandlerAdapter transferHandlerAdapter;

    private char focusAccelerator = '\0';

    public ULCTextComponent() {
        setTransferHandler(createDefaultTransferHandler());
    }

    /**
     * Adds the specified value changed listener.
     * 
     * @param listener
     *            the listener
     */
    public void addValueChangedListener(IValueChangedListener listener) {
        addListener(STRINGS[2], listener);
    }

    /**
     * Copies the data that is currently selected.
     */
    public void copy() {
        invokeUI(ULCTextComponent.STRINGS[21]);
    }

    /**
     * Cuts the data that is currently selected.
     */
    public void cut() {
        invokeUI(ULCTextComponent.STRINGS[5]);
    }

    /**
     * Returns the color of the background of the selection.
     * 
     * @return the <code>Color</code> used for the selection background or null if the default setting shall be used.
     * @see #setSelectionColor
     */
    public Color getSelectionColor() {
        return selectionColor;
    }

    /**
     * Returns the text color used for the selected region. By default the color provided by the
     * {@link ClientContext} is used.
     * 
     * @return the <code>Color</code> used for the selected text, or null to set no special text color for the selected
     *         region should be painted.
     * @see #setSelectedTextColor
     */
    public Color getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * Determines the color of the text drawn on disabled components. Generally this is a color that makes the text look
     * washed out. By default the color provided by the {@link ClientContext} is used.
     * 
     * @return the <code>Color</code> used for the disabled text.
     * @see #setDisabledTextColor
     */
    public Color getDisabledTextColor() {
        return disabledTextColor;
    }

    /**
     * Returns the character used as focus accelerator for this component.
     * 
     * @return the accelerator.
     * @see #setFocusAccelerator
     */
    public char getFocusAccelerator() {
        return focusAccelerator;
    }

    /**
     * Returns the text contained in this text component, or null if no value is set.
     * 
     * @return the String.
     */
    public String getText() {
        Object o = getValue();
        return o == null ? null : getValue().toString();
    }

    /**
     * Returns an array of all the value changed listeners registered on this text component.
     * 
     * @return all of the <code>ValueChangedListener</code>s added or an empty array if no listeners have been added
     */
    public IValueChangedListener[] getValueChangedListeners() {
        return (IValueChangedListener[]) getListeners(STRINGS[2], IValueChangedListener.class);
    }

    /**
     * Returns the current value of this text component.
     * 
     * @return the value.
     */
    protected Object getValue() {
        return fValue;
    }

    /**
     * Sets the current value of this text component.
     * 
     * @param value
     *            the new component value
     */
    protected void setValue(Object value) {
        if (value == null ? getValue() == null : value.equals(getValue())) {
            return;
        }
        fValue = setStateUI(ULCTextComponent.STRINGS[18], fValue, value);
        fireValueChanged(new ValueChangedEvent(this));
    }

    /**
     * Returns the margin between the text component's border and its text.
     * 
     * @return an <code>Insets</code> instance containing the margin for this text component.
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Sets the margin between the text component's border and its text.
     * 
     * @param m
     *            the <code>Insets</code> instance to be used for the margin.
     */
    public void setMargin(Insets m) {
        margin = (Insets) setStateUI(ULCTextComponent.STRINGS[0], margin, m);
    }

    /**
     * Returns the color of the caret.
     * 
     * @return color of the caret.
     * @see #setCaretColor
     */
    public Color getCaretColor() {
        return caretColor;
    }

    /**
     * Sets the color of the caret.
     * 
     * @param col
     *            The <code>Color</code> instance to be used for the caret.
     */
    public void setCaretColor(Color col) {
        caretColor = (Color) setStateUI(ULCTextComponent.STRINGS[14], caretColor, col);
    }

    /**
     * Sets the character used to restore focus to this component. The character is stored in upper case.
     * 
     * @param focusAccelerator
     *            the key code which represents the focus accelerator.
     * @see #getFocusAccelerator
     */
    public void setFocusAccelerator(char focusAccelerator) {
        char accelerator = Character.toUpperCase(focusAccelerator);
        this.focusAccelerator = setStateUI(ULCTextComponent.STRINGS[1], this.focusAccelerator,
                accelerator);
    }

    /**
     * Replaces the currently selected content with newText. If there is no selection it is inserted at the current
     * position of the caret.
     * 
     * @param newText
     *            the text to replace the selection with.
     */
    public void replaceSelection(String newText) {
        String text = getText();
        if (text == null || text != null && text.length() == 0) {
            setText(newText);
            return;
        }
        String newString = text;
        String selected = getSelectedText();
        if (selected == null) {
            if (newText != null) {
                newString = text.substring(0, getCaretPosition()) + newText + text.substring(getCaretPosition(), text.length());
            }
        } else if (newText != null) {
            newString = text.substring(0, getSelectionStart()) + newText + text.substring(getSelectionEnd());
        } else {
            newString = text.substring(0, getSelectionStart()) + text.substring(getSelectionEnd());
        }
        if (!newString.equals(text)) {
            setText(newString);
        }
    }

    /**
     * Updates the component value.
     * 
     * @param newValue
     *            the new component value
     */
    protected void updateValue(Object newValue) {
        fValue = newValue;
    }

    /**
     * Updates the selectionStart property.
     * 
     * @param newSelectionStart
     *            the new value of selectionStart.
     */
    protected void updateSelectionStart(int newSelectionStart) {
        selectionStart = newSelectionStart;
    }

    /**
     * Updates the selectionEnd property.
     * 
     * @param newSelectionEnd
     *            the new value of selectionEnd.
     */
    protected void updateSelectionEnd(int newSelectionEnd) {
        selectionEnd = newSelectionEnd;
    }

    /**
     * Updates the caret position.
     * 
     * @param newCaretPosition
     *            the new caret position.
     */
    protected void updateCaretPosition(int newCaretPosition) {
        caretPosition = newCaretPosition;
    }

    /**
     * Returns the boolean indicating whether this text component is editable or not. Default is <code>true</code>.
     * 
     * @return true if this text component is editable, false otherwise.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Replaces the contents of the current selection with the contents of the system clipboard.
     */
    public void paste() {
        invokeUI(ULCTextComponent.STRINGS[4]);
    }

    /**
     * Removes the specified value changed listener.
     * 
     * @param listener
     *            the listener
     */
    public void removeValueChangedListener(IValueChangedListener listener) {
        removeListener(STRINGS[2], listener);
    }

    /**
     * @see com.solvozo.base.application.ULCComponent#uploadStateUI()
     */
    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();

        setStateUI(ULCTextComponent.STRINGS[18], null, fValue);
        setStateUI(ULCTextComponent.STRINGS[10], 0, caretPosition);
        setCompositeStateUI(ULCTextComponent.STRINGS[11],
                new Object[] { new Integer(0), new Integer(0) },
                new Object[] { new Integer(selectionStart), new Integer(selectionEnd) });

        setStateUI(ULCTextComponent.STRINGS[15], true, editable);
        setStateUI(ULCTextComponent.STRINGS[13],
                ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
                        ULCTextComponent.STRINGS[7])), selectedTextColor);
        setStateUI(ULCTextComponent.STRINGS[17],
                ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
                        ULCTextComponent.STRINGS[9])), disabledTextColor);
        setStateUI(ULCTextComponent.STRINGS[16],
                ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(),
                        ULCTextComponent.STRINGS[6])), selectionColor);
        setStateUI(ULCTextComponent.STRINGS[10], 0, caretPosition);
        setStateUI(ULCTextComponent.STRINGS[0],
                ClientContext.getInsets(getClientPropertyKey(getPropertyPrefix(), ULCTextComponent.STRINGS[0])),
                margin);
    	setStateUI(STRINGS[12], false, dragEnabled);
        setStateUI(STRINGS[3], null, transferHandlerAdapter);
        setStateUI(ULCTextComponent.STRINGS[14],
                ClientContext.getColor(getClientPropertyKey(getPropertyPrefix(), ULCTextComponent.STRINGS[8])),
                caretColor);
        setStateUI(ULCTextComponent.STRINGS[1], '\0', focusAccelerator);
    }

    /**
     * Selects all content of the text component.
     */
    public void selectAll() {
        // if nothing to select return
        if (fValue == null) {
            return;
        }
        select(0, getTextLength());
    }

    /**
     * Selects the text between the specified start and end positions.
     * <p>
     * This method does not do anything if no value is set.
     * 
     * @param selectionStart
     *            the start position of the text to select
     * @param selectionEnd
     *            the end position of the text to select
     */
    public void select(int selectionStart, int selectionEnd) {
        if (fValue == null) {
            return;
        }
        if (selectionStart < 0) {
            selectionStart = 0;
        }
        if (selectionEnd > getTextLength()) {
            selectionEnd = getTextLength();
        }
        if (selectionEnd < selectionStart) {
            selectionEnd = selectionStart;
        }
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        setCompositeStateUI(ULCTextComponent.STRINGS[11],
                new Object[] { new Integer(this.selectionStart), new Integer(this.selectionEnd) });
    }

    /**
     * Returns the length of the text in this component.
     * 
     * @return the length of the text.
     */
    protected int getTextLength() {
        return fValue.toString().length();
    }

    /**
     * Returns the currently selected text. Returns null if no text was selected.
     * 
     * @return the selected text.
     */
    public String getSelectedText() {
        if (fValue == null || selectionStart == selectionEnd) {
            return null;
        }
        return fValue.toString().substring(selectionStart, selectionEnd);
    }

    /**
     * Returns the start position of the text selection in this component.
     * 
     * @return the start position of the text selection.
     */
    public int getSelectionStart() {
        return selectionStart;
    }

    /**
     * Sets the start position of the text selection in this component. If the specified current position of the
     * selection end is smaller than the newly set selection start, an empty selection is assumed, i.e. afterwards
     * selectionEnd is equal to selectionStart.
     * <p>
     * Actually this method calls {@link #select(int, int)}.
     * <p>
     * This method does not do anything if no value is set.
     * 
     * @param newSelectionStart
     *            the start position where the text selection should start.
     */
    public void setSelectionStart(int newSelectionStart) {
        select(newSelectionStart, getSelectionEnd());
    }

    /**
     * Returns the end position of the text selection in this component.
     * 
     * @return the end position of the text selection.
     */
    public int getSelectionEnd() {
        return selectionEnd;
    }

    /**
     * Sets the end position of the text selection for this ULCTextComponent.
     * <p>
     * If this end position is smaller than the current text selection start position, the selection end is set to the
     * selection start, so that effectively an empty selection occurs.
     * <p>
     * Actually this method calls {@link #select(int, int)}.
     * 
     * @param newSelectionEnd
     *            the end position of the text selection
     */
    public void setSelectionEnd(int newSelectionEnd) {
        select(getSelectionStart(), newSelectionEnd);
    }

    /**
     * Sets the specified boolean to indicate whether this text component is editable or not.
     * 
     * @param state
     *            the boolean to be set.
     */
    public void setEditable(boolean state) {
        editable = setStateUI(ULCTextComponent.STRINGS[15], editable, state);
    }

    /**
     * Sets the color of the background of the selection. Setting this to null causes a default color to be used.
     * 
     * @param c
     *            the <code>Color</code> to use for the selection background or null to use the default setting.
     */
    public void setSelectionColor(Color c) {
        selectionColor = (Color) setStateUI(ULCTextComponent.STRINGS[16], selectionColor, c);
    }

    /**
     * Sets the text color used for the selected region.
     * <p>
     * Setting this to null will cause the text color to be drawn with the component's text color.
     * 
     * @param c
     *            the <code>Color</code> to use for the selected text, or null to not change the color of the selected
     *            text.
     */
    public void setSelectedTextColor(Color c) {
        selectedTextColor = (Color) setStateUI(ULCTextComponent.STRINGS[13], selectedTextColor, c);
    }

    /**
     * Sets the color used to draw the text when the component is disabled.
     * 
     * @param c
     *            the <code>Color</code> to use for the disabled text, or null to use the default setting.
     */
    public void setDisabledTextColor(Color c) {
        disabledTextColor = (Color) setStateUI(ULCTextComponent.STRINGS[17], disabledTextColor, c);
    }

    /**
     * Sets the text of the component to the specified text.
     * 
     * @param text
     *            the new text
     */
    public void setText(String text) {
        setValue(text);
    }

    /**
     * Sets the position of the text insertion caret.
     * <p>
     * Also adjusts the start and end position of the text selection to an empty selection at this position.
     * 
     * @param newPosition
     *            the position of the text insertion caret, starting with 0 to indicate the beginning of text
     */
    public void setCaretPosition(int newPosition) {
        selectionStart = newPosition;
        selectionEnd = newPosition;
        caretPosition = setStateUI(ULCTextComponent.STRINGS[10], newPosition);
    }

    /**
     * Moves the caret to a new position, leaving behind a mark at the current caret position. As a result, this call
     * sets the beginning and end of the current selection, and moves the caret to the new position.
     * 
     * @param newPosition
     *            the new position of the caret, in the range [0, length]
     * 
     * @see javax.swing.text.JTextComponent#setCaretPosition
     */
    public void moveCaretPosition(int newPosition) {

        selectionStart = caretPosition;
        selectionEnd = newPosition;
        caretPosition = newPosition;

        invokeUI(ULCTextComponent.STRINGS[19], new Object[] { new Integer(newPosition) });
    }

    /**
     * Scrolls the view so that the character at the given position is visible.
     * 
     * @param pos
     *            the character position to scroll to
     * 
     * @see javax.swing.text.JTextComponent#scrollRectToVisible
     */
    public void scrollPositionToVisible(int pos) {
        invokeUI(ULCTextComponent.STRINGS[20], new Object[] { new Integer(pos) });
    }

    /**
     * Returns the position of the text insertion caret.
     * 
     * @return the current text insertion position, starting with 0 to indicate the beginning of text
     */
    public int getCaretPosition() {
        return caretPosition;
    }
    
    public boolean isDragEnabled() {
        return dragEnabled;
    }
    
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = setStateUI(ULCTextComponent.STRINGS[12], this.dragEnabled, dragEnabled);
    }

    static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    // Restores a string stored in scrambled form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 59;
                break;
            case 1:
                key = 95;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 91;
                break;
            default:
                key = 123;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public void setTransferHandler(TransferHandler newHandler) {
        if (newHandler == transferHandler) {
            return;
        }
        // Replaced by a default transfer handler
        if (newHandler == null) {
            newHandler = createDefaultTransferHandler();
        }
        transferHandler = newHandler;
        transferHandlerAdapter = new ULCTransferHandlerAdapter(transferHandler.getSourceActions(this), transferHandler.getTargetActions(this));
        setStateUI(STRINGS[3], transferHandlerAdapter);
    }
    
    protected TransferHandler createDefaultTransferHandler() {
        return new TextTransferHandler();
    }
    
    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    private class TextTransferHandler extends TransferHandler {
        private static final long serialVersionUID = 1L;

        public TextTransferHandler() {
        }
        
        @Override 
        public int getSourceActions(ULCComponent c) {
            return TransferHandler.COPY_OR_MOVE;
        }

        @Override 
        public boolean importData(com.solvozo.base.application.ULCComponent comp, Transferable t) {
            int drop = ((DnDTextData) t.getTransferData(DataFlavor.DROP_FLAVOR)).getPosition(); 
            String text = ((DnDData) t.getTransferData(DataFlavor.DRAG_FLAVOR)).getTextualRepresentation();
           if (getText() != null) {
               setText(getText().substring(0, drop) + text + getText().substring(drop));
            } else {
                setText(text);
            }
            return true;
        }

        @Override
        public void exportDone(ULCComponent comp, Transferable t, int action) {
            if (action != TransferHandler.MOVE) {
                return;
            }
            DnDTextData drag = ((DnDTextData) t.getTransferData(DataFlavor.DRAG_FLAVOR));
            int drag_position = drag.getPosition();
            int length = (drag.getTextualRepresentation() == null) ? 0 : drag.getTextualRepresentation().length();
            boolean internal_drop = false;
            IDnDData drop_data = ((IDnDData) t.getTransferData(DataFlavor.DROP_FLAVOR));
    		if (drop_data instanceof DnDTextData) {
				DnDTextData drop = (DnDTextData) drop_data;
                if (drop.getTextComponent().equals(ULCTextComponent.this)) {
                    if (drop.getPosition() < drag_position) {
                        // the dropped copy was inserted before the dragged text, which is shifted by its length
                        drag_position += length;
                        setText(getText().substring(0, drag_position) + getText().substring(drag_position + length));
                        internal_drop = true;
                    } else if (drop.getPosition() >= drag_position && drop.getPosition() <= (drag_position + length)) {
                        setText(getText().substring(0, drag_position) + getText().substring(drop.getPosition(), drop.getPosition() + length)
                                + getText().substring(drop.getPosition() + length + (length - (drop.getPosition() - drag_position))));
                        internal_drop = true;
                    }
				}
            }

            if (!internal_drop) {
                setText(getText().substring(0, drag_position) + getText().substring(drag_position + length));
            }
        }
    }
    
    @SuppressWarnings("unchecked")
	public IDnDData restoreDnDSourceData(Anything anything) {
    	return DnDTextData.fromAnything(anything);        
    }    
    
    @SuppressWarnings("unchecked")
	public IDnDData restoreDnDTargetData(Anything anything) {
    	return DnDTextData.fromAnything(anything);      
    }
    
    @Override
    protected IDispatcher createDispatcher() {
        return new ULCTextComponentDispatcher();
    }
}
