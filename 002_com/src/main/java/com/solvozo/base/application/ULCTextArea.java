/*
 * Keeps a text area's rows, columns, line and word wrapping and tab size on the server, and passes
 * each change through setStateUI. The constructors funnel into the three-argument one, which
 * rejects negative rows or columns and sets text only when some is given. append and insert build
 * the new text from getText and hand it to setText, and uploadStateUI sends all five settings
 * after the inherited state.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A multi-line area that displays and edits plain text.
 */
public class ULCTextArea extends ULCTextComponent {
    /**
     * Rows and columns stay at zero or above through the constructor and setters; 0 is the
     * starting value.
     */
    private int rows;
    private int columns;
    private boolean lineWrap = false;
    private boolean wrapStyleWord = false;
    /**
     * 8 is also the default uploadStateUI passes for this property.
     */
    private int tabSize = 8;

    public ULCTextArea() {
        this(null, 0, 0);
    }

    public ULCTextArea(String text) {
        this(text, 0, 0);
    }

    public ULCTextArea(int rows, int columns) {
        this(null, rows, columns);
    }

    public ULCTextArea(String text, int rows, int columns) {
        if (rows < 0 || columns < 0) {
            throw new IllegalArgumentException("rows: " + rows + ", columns: " + columns);
        }
        this.rows = rows;
        this.columns = columns;
        // A null text skips setText, leaving the inherited starting text.
        if (text != null) {
            setText(text);
        }
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        if (rows < 0) {
            throw new IllegalArgumentException("rows less than zero.");
        }
        this.rows = setStateUI("rows", this.rows, rows);
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        if (columns < 0) {
            throw new IllegalArgumentException("columns less than zero.");
        }
        this.columns = setStateUI("columns", this.columns, columns);
    }

    public boolean getLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        this.lineWrap = setStateUI("lineWrap", this.lineWrap, lineWrap);
    }

    public boolean getWrapStyleWord() {
        return wrapStyleWord;
    }

    public void setWrapStyleWord(boolean wrapStyleWord) {
        this.wrapStyleWord = setStateUI("wrapStyleWord", this.wrapStyleWord, wrapStyleWord);
    }

    public int getTabSize() {
        return tabSize;
    }

    public void setTabSize(int tabSize) {
        this.tabSize = setStateUI("tabSize", this.tabSize, tabSize);
    }

    /** Appends the text at the end of the area's text. */
    public void append(String text) {
        String current = getText();
        // A null current text yields the appended text alone; otherwise "ab" plus "c" gives "abc".
        setText(current == null ? text : current + text);
    }

    /** Inserts the text at the position in the area's text. */
    public void insert(String text, int position) {
        // A null text counts as empty, so only position 0 is accepted then.
        String current = getText() == null ? "" : getText();
        // Valid positions run from 0 to the length inclusive: for "abc", inserting "X" at 1 gives
        // "aXbc", at 3 gives "abcX", and 4 throws.
        if (position < 0 || position > current.length()) {
            throw new IllegalArgumentException("Invalid insert position: " + position);
        }
        setText(current.substring(0, position) + text + current.substring(position));
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Each second argument matches the field's starting value (0, 0, false, false, 8).
        setStateUI("rows", 0, rows);
        setStateUI("columns", 0, columns);
        setStateUI("lineWrap", false, lineWrap);
        setStateUI("wrapStyleWord", false, wrapStyleWord);
        setStateUI("tabSize", 8, tabSize);
    }

    protected String typeString() {
        return "com.solvozo.base.client.UITextArea";
    }

    protected String getPropertyPrefix() {
        return "TextArea";
    }

    protected IDispatcher createDispatcher() {
        return new ULCTextAreaDispatcher();
    }

    protected class ULCTextAreaDispatcher extends ULCTextComponentDispatcher {
        protected ULCTextAreaDispatcher() {
            super();
        }
    }
}
