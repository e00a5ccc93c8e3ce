/*
 * Wraps a Swing JTextComponent and keeps its text in step with a typed value. Document, caret and
 * focus events feed updateToModel, which converts the text through an optional IDataType, stores
 * the result in fValue and registers this object with the session as dirty-data and pending-event
 * owner. updateFromModel goes the other way: it renders fValue with valueToText and writes it
 * without re-triggering the document listener. A value-changed event stays pending until input is
 * confirmed (focus loss, cut, paste, setup with a data type) or flushed while focused.
 * setTransferHandler wires drag and drop through overridable factory methods and the inner
 * listener classes.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.datatype.DataTypeConversionException;
import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDTextData;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class UITextComponent extends UIComponent implements DocumentListener, IEnablingSource, IDirtyDataOwner, CaretListener, IHasChangedSource, IPendingEventOwner {


    /**
     * Starts with 10 columns, no value, no data type and no enabling targets. The zero caret and
     * selection positions reach the Swing component only later, in postInitializeState.
     */
    public UITextComponent() {
        selectionStart = 0;
        selectionEnd = 0;
        caretPosition = 0;
        fColumns = 10;
        fValue = null;
        fLastInput = null;
        fInFocus = false;
        fEmptyStateListeners = null;
        fDataType = null;
        valueChangedEventPending = false;
    }

    /**
     * @deprecated use {@link #getBasicTextComponent()}
     * @return JTextComponent
     */
    @Deprecated
    protected JTextComponent getTextComponent() {
        return getBasicTextComponent();
    }

    /**
     * @return Returns the BasicObject()
     */
    public JTextComponent getBasicTextComponent() {
        // Casts getBasicObject(), so a subclass whose basic object is not a JTextComponent fails
        // here with a ClassCastException.
        return (JTextComponent) getBasicObject();
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        // Every caret move marks this owner dirty, so flushDirtyData later sends the selection and
        // caret position along with the value.
        getSession().addDirtyDataOwner(this);
    }

    protected int fColumns;
    /**
     * Typed value last accepted from the text or from setValue; updateToModel compares new
     * conversion results against it to decide whether a change is reported.
     */
    protected Object fValue;
    /**
     * Raw text as last typed, recorded by insertUpdate and removeUpdate and cleared by
     * updateFromModel.
     */
    protected String fLastInput;
    /**
     * Passed to the data type when converting a value to text, so the value can be shown
     * differently while editing; flushPendingEvent fires only while it is true.
     */
    protected boolean fInFocus;
    @Deprecated
    protected Vector fEmptyStateListeners;
    protected IDataType fDataType;
    /**
     * Remembered positions. While state is initializing, setSelection and setCaretPosition only
     * store them, and postInitializeState applies them afterwards.
     */
    private int selectionStart;
    private int selectionEnd;
    private int caretPosition;
    private List hasChangedListeners = new ArrayList<>();
    /**
     * Set when updateToModel records a changed value and cleared just before fireValueChangedULC,
     * so each change fires at most once.
     */
    private boolean valueChangedEventPending;
    private boolean dragEnabled;
    private UITransferHandlerAdapter transferHandlerAdapter;
    private DragGestureRecognizer dragGestureRecognizer;
    private CursorMouseListener mouseListener;
    /**
     * Once setSelection has been called, postInitializeState restores the selection instead of the
     * caret position.
     */
    private boolean selectionSet = false;
    /**
     * Seven strings, filled once by the static block. Indexes 2 to 5 are state keys in
     * flushDirtyData; 0, 1 and 6 are UIManager color keys in the color setters.
     */
    private static final String[] STRINGS;

    // the strings are stored XOR-encoded and decoded when the class is loaded
    static {
        int[] key = new int[] { 28, 77, 88, 81, 77 };
        String[] encoded = new String[] { "", "", "", "", "", "", "" };
        String[] strings = new String[encoded.length];
        // Each entry is decoded on its own with the same key, so the array order must match the
        // indexes used elsewhere in the class.
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i], key);
        }
        STRINGS = strings;
    }

    /**
     * Applies key[i % key.length] to character i, repeating the key for strings longer than it.
     * The result is interned, so equal strings share one instance.
     */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Adds the target without a duplicate check and sets its enabled state at once from
     * isEnabling, so a late target is current before the next edit.
     */
    public void addTarget(IEnablingTarget et) {
        if (fEmptyStateListeners == null) {
            fEmptyStateListeners = new Vector();
        }
        fEmptyStateListeners.addElement(et);
        et.setEnabled(isEnabling());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // nothing to do
    }

    /* FIXME right now we do no checks if value/text is ok/parsable/whatever */
    String valueToText(Object value) {
        // With a data type, fInFocus selects the display form. Without one, null becomes the empty
        // string and anything else uses toString.
        if (fDataType != null) {
            return fDataType.convertToString(value, fInFocus);
        }
        return value == null ? "" : value.toString();
    }

    public void copy() {
        getBasicTextComponent().copy();
    }

    public void cut() {
        // Cutting changes the text, so the model is updated with needValue true; that reformats
        // the text and fires any pending value change at once.
        getBasicTextComponent().cut();
        updateToModel(true);
    }

    /**
     * notify listeners of enable status
     */
    void notifyEnablingTargets() {
        // Computes isEnabling once and pushes the same result to every registered target.
        boolean enable = isEnabling();

        // fire it
        if (fEmptyStateListeners == null) return;
        for (Enumeration e = fEmptyStateListeners.elements(); e.hasMoreElements();) {
            IEnablingTarget et = (IEnablingTarget) e.nextElement();
            et.setEnabled(enable);
        }
    }

    public String filterInput(int insPos, String string, AttributeSet as) {
        String result = string;
        // Without a data type the string passes unchanged. Otherwise the data type sees the insert
        // position, the proposed string and the current full text, and a null result beeps when
        // detached.
        if (fDataType == null) return result;
        result = fDataType.filterInput(insPos, result, getBasicTextComponent().getText(), as);
        if (result == null) {
            beepIfDetached();
        }
        return result;
    }

    /**
     * Flushes pending events.
     */
    public void flushPendingEvent() {
        // The pending flag is cleared before firing, so a listener that triggers another flush
        // does not fire the same change twice.
        if (!fInFocus) return;
        if (!isValueChangedEventPending()) return;
        setValueChangedEventPending(false);
        fireValueChangedULC();
    }

    protected boolean isValueChangedEventPending() {
        return valueChangedEventPending;
    }

    protected void setValueChangedEventPending(boolean b) {
        valueChangedEventPending = b;
    }

    @Override
    public void flushDirtyData() {
        // Sends four entries, each under its own STRINGS key: the value, selection start,
        // selection end and caret position. The positions come from the live component, not from
        // the remembered fields.
        updateStateULC(STRINGS[3], getValue());
        updateStateULC(STRINGS[2], getBasicTextComponent().getSelectionStart());
        updateStateULC(STRINGS[4], getBasicTextComponent().getSelectionEnd());
        updateStateULC(STRINGS[5], getBasicTextComponent().getCaretPosition());
    }

    @Override
    public void focusGained(FocusEvent e) {
        fInFocus = true;
        // fLastInput survives the reformatting done by confirmInput, because setText bypasses the
        // document listener. Regaining focus therefore shows the raw text last typed; after
        // updateFromModel it is null and the text is left alone.
        if (fLastInput != null) {
            setText(fLastInput);
        }
        super.focusGained(e);
    }

    @Override
    public void focusLost(FocusEvent e) {
        // fInFocus is cleared before confirmInput, so the reformatting inside updateToModel uses
        // the unfocused display form.
        fInFocus = false;
        confirmInput();
        super.focusLost(e);
    }

    /**
     * needs to be called whenever the backing data input is finished
     */
    protected void confirmInput() {
        // needValue true makes updateToModel reformat the text, beep on failed conversion when
        // detached, and fire any pending value change.
        updateToModel(true);
    }

    public Object getValue() {
        return fValue;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        notifyEnablingTargets();
        // Each edit records the raw text and updates the model without reformatting, so the text
        // is not rewritten while the user types; the value change stays pending.
        fLastInput = getBasicTextComponent().getText();
        updateToModel(false);
    }

    @Deprecated
    protected boolean isEditable() {
        return getBasicTextComponent().isEditable();
    }

    public void paste() {
        getBasicTextComponent().paste();
        updateToModel(true);
    }

    public void removeTarget(IEnablingTarget et) {
        if (fEmptyStateListeners == null) return;
        fEmptyStateListeners.removeElement(et);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // A removal can empty the field, so enabling targets are notified before the model update,
        // as in insertUpdate.
        notifyEnablingTargets();
        fLastInput = getBasicTextComponent().getText();
        updateToModel(false);
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Starts with no drop target, so dropping stays off until setTransferHandler installs one.
        getBasicTextComponent().setDropTarget(null);
        getBasicTextComponent().addCaretListener(this);
        Document txtDoc = getBasicTextComponent().getDocument();
        // Removing before adding keeps the listener from being registered twice if initialization
        // runs again.
        txtDoc.removeDocumentListener(this);
        txtDoc.addDocumentListener(this);
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Deferred through the session. The text is set first, so the stored selection or caret
        // position applies to the text updateFromModel has just written.
        getSession().invokeLater(new Runnable() {
            @Override
            public void run() {
                updateFromModel();
                if (selectionSet) {
                    setSelection(selectionStart, selectionEnd);
                } else {
                    setCaretPosition(caretPosition);
                }
                // With a data type, the text is then parsed back and reformatted. If the formatted
                // text converts to a different object, this records the change and fires it.
                if (fDataType == null) return;
                updateToModel(true);
            }
        });
    }

    @Deprecated
    public void setEditable(boolean editable) {
        getBasicTextComponent().setEditable(editable);
    }

    @Override
    @Deprecated
    public void setEnabled(boolean enabled) {
        getBasicTextComponent().setEnabled(enabled);
    }

    public void setCaretPosition(int caretPosition) {
        this.caretPosition = caretPosition;
        // While initializing, only the field is stored; postInitializeState applies it later
        // unless a selection was set.
        if (isInitializingState()) return;
        getBasicTextComponent().setCaretPosition(caretPosition);
    }

    public void moveCaretPosition(int caretPosition) {
        this.caretPosition = caretPosition;
        // Unlike setCaretPosition, this always reaches the component, even while initializing, and
        // extends the selection from the current mark.
        getBasicTextComponent().moveCaretPosition(caretPosition);

    }

    public void scrollPositionToVisible(final int position) {
        // Two nested invokeLater calls place modelToView behind every event already queued when
        // the first one runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    private final String message = decode("", new int[] { 75, 69, 125, 111, 43 });

                    @Override
                    public void run() {
                        try {
                            Rectangle viewRect = getBasicTextComponent().modelToView(position);
                            // modelToView returns null while the component has no size, and then
                            // nothing scrolls. A position outside the document becomes an
                            // IllegalArgumentException on the event thread.
                            if (viewRect != null) {
                                getBasicTextComponent().scrollRectToVisible(viewRect);
                            }
                        } catch (BadLocationException e) {
                            throw new IllegalArgumentException(message, e);
                        }
                    }
                });
            }
        });

    }

    public void setSelection(int selectionStart, int selectionEnd) {
        // selectionSet stays true from here on, so postInitializeState prefers the selection over
        // the caret.
        selectionSet = true;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        if (isInitializingState()) return;
        getBasicTextComponent().select(selectionStart, selectionEnd);
    }

    @Deprecated
    public void setSelectionColor(int redSelection, int greenSelection, int blueSelection, int alphaSelection, boolean refreshThemePainter) {
        Color color = null;
        // If red, green or blue is -1, the look-and-feel color under STRINGS[6] is used. Otherwise
        // the four components build the color, so each must be 0 to 255 or the Color constructor
        // throws.
        if (redSelection == -1 || greenSelection == -1 || blueSelection == -1) {
            color = UIManager.getColor(STRINGS[6]);
            setSelectionColor(color, refreshThemePainter);
            return;
        }
        if (redSelection != -1) {
            color = new Color(redSelection, greenSelection, blueSelection, alphaSelection);
        } else {
            color = UIManager.getColor(STRINGS[6]);
        }
        setSelectionColor(color, refreshThemePainter);
    }

    public void setSelectionColor(Color selectionColor) {
        setSelectionColor(selectionColor, true);
    }

    public void setSelectionColor(Color selectionColor, boolean refreshThemePainter) {
        JTextComponent textComponent = (JTextComponent) getBasicComponent();
        // Returns quietly when no basic component exists yet.
        if (textComponent == null) {
            return;
        }

        textComponent.setSelectionColor(selectionColor);
        if (refreshThemePainter == true) {
            refreshComponentColor(textComponent);
        }
        getBasicTextComponent().setSelectionStart(getBasicTextComponent().getSelectionStart());
    }

    @Deprecated
    public void setSelectedTextColor(int redSelection, int greenSelection, int blueSelection, int alphaSelection, boolean refreshThemePainter) {
        Color color = null;
        // Same fallback rule as the deprecated setSelectionColor, with the default color looked up
        // under STRINGS[1].
        if (redSelection == -1 || greenSelection == -1 || blueSelection == -1) {
            color = UIManager.getColor(STRINGS[1]);
            setSelectedTextColor(color, refreshThemePainter);
            return;
        }

        if (redSelection != -1) {
            color = new Color(redSelection, greenSelection, blueSelection, alphaSelection);
        } else {
            color = UIManager.getColor(STRINGS[1]);
        }
        setSelectedTextColor(color, refreshThemePainter);
    }

    public void setSelectedTextColor(Color selectionColor) {
        setSelectedTextColor(selectionColor, true);
    }

    /**
     * Same as setSelectionColor(Color, boolean), except that the selection start is not re-set
     * afterwards.
     */
    public void setSelectedTextColor(Color selectionColor, boolean refreshThemePainter) {
        JTextComponent textComponent = (JTextComponent) getBasicComponent();
        if (textComponent == null) {
            return;
        }

        textComponent.setSelectedTextColor(selectionColor);
        if (refreshThemePainter == true) {
            refreshComponentColor(textComponent);
        }
    }

    public void setDisabledTextColor(Color disabledTextColor) {
        JTextComponent textComponent = getBasicTextComponent();
        // null restores the look-and-feel default stored under STRINGS[0].
        if (disabledTextColor == null) {
            disabledTextColor = UIManager.getColor(STRINGS[0]);
        }
        textComponent.setDisabledTextColor(disabledTextColor);
    }

    protected void setText(String txt) {
        // an unchanged text keeps the current selection
        String old = getBasicTextComponent().getText();
        if (!old.equals(txt)) {
            setTextWithoutListenerNotification(txt);
            return;
        }
        // Even identical text is rewritten, so the selection is captured first and re-applied
        // afterwards.
        int start = getBasicTextComponent().getSelectionStart();
        int end = getBasicTextComponent().getSelectionEnd();
        setTextWithoutListenerNotification(txt);
        getBasicTextComponent().select(start, end);
    }

    /**
     * The listener is detached around setText, so neither insertUpdate nor removeUpdate runs and
     * fLastInput and fValue stay untouched. Enabling targets are still notified, since emptiness
     * may have changed.
     */
    protected void setTextWithoutListenerNotification(String txt) {
        Document txtDoc = getBasicTextComponent().getDocument();
        txtDoc.removeDocumentListener(this);
        getBasicTextComponent().setText(txt);
        getBasicTextComponent().getDocument().addDocumentListener(this);
        // fire
        notifyEnablingTargets();
    }

    public void setValue(Object value) {
        // While initializing, the value is only stored; postInitializeState renders it later.
        if (isInitializingState()) {
            fValue = value;
            return;
        }
        if (fDataType == null) {
            fValue = value;
            updateFromModel();
            return;
        }
        // The data type's default for the value's text is the fallback if conversion fails. The
        // value goes through text and back to an object, so the data type normalises what is
        // stored.
        Object result = fDataType.getDefaultValue(valueToText(value));
        try {
            result = fDataType.convertToObject(valueToText(value), fValue);
        } catch (DataTypeConversionException e) {
            beepIfDetached();
        }

        fValue = result;
        updateFromModel();
        // Re-reads the text just written. If it converts to something other than fValue, the
        // change is recorded and left pending, not fired.
        updateToModel(false);
    }

    private boolean isTextValid() {
        try {
            // The text is valid when the data type converts it without throwing; the converted
            // object is discarded.
            fDataType.convertToObject(getBasicTextComponent().getText(), getValue());
            return true;
        } catch (DataTypeConversionException e1) {
            return false;
        }
    }

    @Override
    public boolean isEnabling() {
        // Empty text disables. Non-empty text enables without a data type; with one, it enables
        // only if it converts, so "abc" disables when the data type rejects it.
        boolean result = getBasicTextComponent().getText().length() > 0;
        if (fDataType == null) return result;

        if (result == true) {
            result = isTextValid();
        }

        return result;
    }

    public void updateFromModel() {
        // Clears fLastInput, so a later focus gain does not bring back stale typed text over the
        // model value.
        fLastInput = null;
        setText(valueToText(getValue()));
    }

    protected void updateToModel(boolean needValue) {
        String txt = getBasicTextComponent().getText();
        // Without a data type, the raw text itself becomes the value.
        Object result = txt;
        if (fDataType != null) {
            try {
                result = fDataType.convertToObject(txt, getValue());
            } catch (DataTypeConversionException e) {
                // A failed conversion falls back to the data type's default for the text. The beep
                // comes only when the value is needed, so half-typed input stays silent.
                if (needValue) beepIfDetached();
                result = fDataType.getDefaultValue(txt);
            }

            // When the value is needed, as after focus loss, the text is rewritten from the result
            // without firing document events.
            if (needValue) setText(valueToText(result));
        }

        // an empty result and an empty value count as unchanged
        boolean modified = (result == null || result.equals("")) && (getValue() == null || getValue().equals("")) ? false
                : result == null
                ? true
                : !result.equals(getValue());
        // null and "" count as equal on both sides. Result "" with value null is unchanged; result
        // null with value "x" is changed; result "5" with value "5" is unchanged. A change is
        // stored, registered with the session and reported to has-changed listeners at once.
        if (modified) {
            setValueChangedEventPending(true);
            fValue = result;
            getSession().addDirtyDataOwner(this);
            getSession().addPendingEventOwner(this);
            fireHasChangedListeners();
        }
        // Only confirmed input fires the pending change here; plain typing leaves it for
        // flushPendingEvent.
        if (!needValue) return;
        if (!isValueChangedEventPending()) return;
        setValueChangedEventPending(false);
        fireValueChangedULC();
    }

    private void beepIfDetached() {
        // Beeps only when there is no session.
        if (getSession() == null) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    public void addHasChangedListener(IChangedListener listener) {
        hasChangedListeners.add(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        hasChangedListeners.remove(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        // Returns the live list, so changes through it affect who is notified.
        return hasChangedListeners;
    }

    private void fireHasChangedListeners() {
        // Iterates a snapshot, so listeners may add or remove themselves while being called.
        IChangedListener[] array = (IChangedListener[]) hasChangedListeners.toArray(new IChangedListener[hasChangedListeners.size()]);
        for (int i = 0; i < array.length; i++) {
            array[i].changed();
        }
    }

    /**
     * @see javax.swing.text.JTextComponent#setDragEnabled(boolean)
     * @param dragEnabled The dragEnabled to set.
     */
    public void setDragEnabled(boolean dragEnabled) {
        // The stored flag also answers TextComponentDragGestureListener.isDragEnabled.
        this.dragEnabled = dragEnabled;
        getBasicTextComponent().setDragEnabled(dragEnabled);
    }

    /**
     * @see javax.swing.text.JTextComponent#getDragEnabled()
     * @return Returns the dragEnabled.
     */
    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void setTransferHandler(UITransferHandlerAdapter adapter) {
        // Removes the previous cursor listener first, so repeated calls do not stack listeners.
        if (mouseListener != null) {
            getBasicTextComponent().removeMouseListener(mouseListener);
            getBasicTextComponent().removeMouseMotionListener(mouseListener);
        }
        this.mouseListener = new CursorMouseListener();
        getBasicTextComponent().addMouseListener(mouseListener);
        getBasicTextComponent().addMouseMotionListener(mouseListener);
        // The adapter must be stored before the factory methods run, because they read its source
        // and target actions. The source listener is built before the gesture listener, which
        // wraps it.
        transferHandlerAdapter = adapter;
        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragSourceListener dragSourceListener = createDragSourceListener();
        AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
        dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);
        getBasicTextComponent().setDropTarget(
                new DropTarget(getBasicTextComponent(), transferHandlerAdapter.getTargetActions(), dropTargetListener));
    }

    /**
     * Shows the default cursor over selected text and the text cursor elsewhere. It updates on
     * every move and on double-clicks, which select text without moving the mouse.
     */
    private class CursorMouseListener extends MouseAdapter implements MouseMotionListener {

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                updateCursor(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {

        }

        @Override
        public void mouseMoved(MouseEvent e) {
            updateCursor(e);
        }

        private void updateCursor(MouseEvent e) {
            if (isPointInSelection(getBasicTextComponent().getSelectionStart(), getBasicTextComponent().getSelectionEnd(), e.getPoint())) {
                getBasicTextComponent().setCursor(Cursor.getDefaultCursor());
            } else {
                getBasicTextComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        }

        private boolean isPointInSelection(int selectionStart2, int selectionEnd2, Point point) {
            int index = getBasicTextComponent().viewToModel(point);
            // Half-open range: with a selection from 2 to 5, indexes 2, 3 and 4 count and 5 does
            // not; an empty selection contains nothing.
            if (index>=selectionStart2 && index<selectionEnd2) {
                return true;
            }
            return false;
        }

    }

    /**
     * @return Returns the transferHandlerAdapter.
     */
    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return transferHandlerAdapter;
    }

    /**
     * @return Returns the dragGestureRecognizer.
     */
    protected DragGestureRecognizer getDragGestureRecognizer() {
        return dragGestureRecognizer;
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicTextComponent(), transferHandlerAdapter
                .getSourceActions(), dragGestureListener);
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new TextComponentDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new TextComponentDropTargetListener(transferHandlerAdapter);
    }

    /**
     * Drop target listener for drag and drop within and between Swing components.
     */
    public class TextComponentDropTargetListener extends AbstractDropTargetListener {

        /**
         * -1 until saveComponentState records the caret. The restore methods put the dot and blink
         * rate back after the drag.
         */
        private int savedDot = -1;
        private int savedBlinkRate = -1;

        /**
         * Create a new <code>TextComponentDropTargetListener</code> for a given <code>UITransferHandlerAdapter</code>.
         * 
         * @param transferHandlerAdapterVal the <code>UITransferHandlerAdapter</code>.
         */
        public TextComponentDropTargetListener(UITransferHandlerAdapter transferHandlerAdapterVal) {
            super(transferHandlerAdapterVal);
        }

        @Override
        protected void saveComponentState(Component c) {
            savedDot = getBasicTextComponent().getCaret().getDot();
            savedBlinkRate = getBasicTextComponent().getCaret().getBlinkRate();
        }

        @Override
        protected void restoreComponentState(Component c) {
            // Collapses any selection before moving the dot, so the caret ends as a plain caret at
            // its saved position.
            getBasicTextComponent().select(0, 0);
            getBasicTextComponent().getCaret().setDot(savedDot);
            getBasicTextComponent().getCaret().setBlinkRate(savedBlinkRate);
        }

        @Override
        protected void restoreComponentStateForDrop(Component c) {
            restoreComponentState(c);
        }

        @Override
        protected void updateInsertionLocation(Component c, Point p) {
            // Focus is requested first. The caret then follows the model index under the pointer
            // and stops blinking while the drag is over the component.
            if (!getBasicTextComponent().hasFocus()) {
                getBasicTextComponent().requestFocus();
            }
            getBasicTextComponent().getCaret().setDot(getBasicTextComponent().viewToModel(p));
            getBasicTextComponent().getCaret().setBlinkRate(0);
        }

        @Override
        protected IDnDData createDropData(Point point) {
            // Drop data carries this component, the model index under the drop point and the
            // currently selected text.
            int index = getBasicTextComponent().viewToModel(point);
            return new DnDTextData(UITextComponent.this, index, getBasicTextComponent().getSelectedText());
        }

    }

    /**
     * Text component drag gesture listener for drag and drop within and between Swing components.
     */
    public class TextComponentDragGestureListener extends AbstractDragGestureListener {
        private DragImage dragImage;

        public TextComponentDragGestureListener(AbstractDragSourceListener dndListener) {
            super(dndListener, getSession());
        }

        @Override
        protected IDnDData createDragData() {
            // Drag data carries this component, the selection start and the selected text.
            IDnDData dragData = new DnDTextData(UITextComponent.this, getBasicTextComponent().getSelectionStart(), getBasicTextComponent()
                    .getSelectedText());
            return dragData;
        }

        @Override
        protected DragImage createDragImage(Point startDragPoint) {
            // Built once per listener and reused for later drags.
            if (dragImage == null) {
                int width = 12;
                int height = 9;
                // drag icon bitmap, one entry per pixel, row by row
                int[] iconData = new int[] {
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0,
                        0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0,
                        0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 1, 0,
                        0, 0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 0,
                        0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0,
                        0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0,
                        0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 1, 0,
                        1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 1, 1
                };
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = bi.createGraphics();
                g2d.setColor(Color.black);
                // Index i maps to column i % 12 and row i / 12, so i = 21 is column 9, row 1. Each
                // 1 draws one black pixel as a zero-length line; each 0 stays transparent in the
                // ARGB image.
                for (int i = 0; i < iconData.length; i++) {
                    if (iconData[i] == 1) {
                        g2d.drawLine((i % width), (i / width), (i % width), (i / width));
                    }
                }
                g2d.dispose();
                dragImage = new DragImage(bi, new Point(width, 6));
            }
            return dragImage;
        }

        @Override
        public boolean isDragEnabled() {
            return getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point startDragPoint) {
            return isInSelection(startDragPoint);
        }

        /**
         * Returns true iff the text location corresponding to the given point lies within the text selection.
         *
         * @param startDragPoint the point to be tested
         *
         * @return whether the point lies within the selection
         */
        @Override
        public boolean isInSelection(Point startDragPoint) {
            int index = getBasicTextComponent().viewToModel(startDragPoint.getLocation());
            // Both bounds are exclusive: with a selection from 2 to 5, only indexes 3 and 4 allow
            // a drag.
            if (index > getBasicTextComponent().getSelectionStart() && index < getBasicTextComponent().getSelectionEnd()) {
                return true;
            }
            return false;
        }

    }

    public List getEnablingTargets() {
        // Returns the internal Vector itself, or null when no target was ever added.
        return fEmptyStateListeners;
    }


}
