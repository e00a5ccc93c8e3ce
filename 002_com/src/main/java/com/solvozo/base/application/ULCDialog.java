/*
 * A dialog window whose title, modality, resizability and close operation are kept on the server
 * and passed through setStateUI on each change. Every constructor ends in the three-argument one,
 * so the defaults are an empty title and a non-modal dialog. uploadStateUI passes the owner and
 * modal flag to createStateUI before sending the other properties.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A top-level window with a title that may block input to its owner while it is shown.
 */
public class ULCDialog extends ULCWindow {
    private String title;
    private boolean modal;
    private boolean resizable = true;
    /**
     * Defaults to ULCFrame.HIDE_ON_CLOSE; uploadStateUI repeats this value as its second argument.
     */
    private int defaultCloseOperation = ULCFrame.HIDE_ON_CLOSE;

    public ULCDialog() {
        this((ULCWindow) null, "", false);
    }

    public ULCDialog(ULCWindow owner) {
        this(owner, "", false);
    }

    public ULCDialog(ULCWindow owner, boolean modal) {
        this(owner, "", modal);
    }

    public ULCDialog(ULCWindow owner, String title) {
        this(owner, title, false);
    }

    public ULCDialog(ULCWindow owner, String title, boolean modal) {
        super(owner);
        // Title and modality are assigned directly; they reach setStateUI only in uploadStateUI.
        this.title = title;
        this.modal = modal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = setStateUI("title", this.title, title);
    }

    public boolean isModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = setStateUI("modal", this.modal, modal);
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = setStateUI("resizable", this.resizable, resizable);
    }

    public int getDefaultCloseOperation() {
        return defaultCloseOperation;
    }

    public void setDefaultCloseOperation(int operation) {
        this.defaultCloseOperation = setStateUI("defaultCloseOperation", this.defaultCloseOperation, operation);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // Runs after super.uploadStateUI; the owner comes from getOwner and the flag is boxed as
        // Boolean.TRUE or Boolean.FALSE.
        createStateUI(new Object[] { getOwner(), modal ? Boolean.TRUE : Boolean.FALSE });
        setStateUI("title", null, title);
        // Modality is sent again as a property, besides the createStateUI argument.
        setStateUI("modal", false, modal);
        setStateUI("resizable", true, resizable);
        setStateUI("defaultCloseOperation", ULCFrame.HIDE_ON_CLOSE, defaultCloseOperation);
    }

    protected String getPropertyPrefix() {
        return "Dialog";
    }

    protected String typeString() {
        return "com.solvozo.base.client.UIDialog";
    }

    protected IDispatcher createDispatcher() {
        return new ULCDialogDispatcher();
    }

    protected class ULCDialogDispatcher extends ULCWindowDispatcher {
        protected ULCDialogDispatcher() {
            super();
        }
    }
}
