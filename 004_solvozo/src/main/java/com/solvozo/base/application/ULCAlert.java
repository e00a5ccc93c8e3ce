package com.solvozo.base.application;

import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

public class ULCAlert extends ULCProxy {

    /**
    * Used for error messages.
    */
    public static final int ERROR_MESSAGE = 0;

    /**
    * Used for information messages.
    */
    public static final int INFORMATION_MESSAGE = 1;

    /**
    * Used for warning messages.
    */
    public static final int WARNING_MESSAGE = 2;

    /**
    * Used for questions.
    */
    public static final int QUESTION_MESSAGE = 3;

    /**
    * No icon for the message.
    */
    public static final int PLAIN_MESSAGE = -1;

    private ULCRootPane pane;
    private String title;
    private String message;
    private String firstButtonLabel;
    private String secondButtonLabel;
    private String thirdButtonLabel; 
    private int messageType;
    private ULCIcon icon;
    private String initialValue;
    private String value;

    protected class ULCAlertDispatcher extends ULCProxyDispatcher {

        protected ULCAlertDispatcher() {
            super();
        }

        public final void updateValue( String s ) {
            ULCAlert.this.updateValue(s);
        }
    }

    public ULCAlert(String title, String message, String firstButtonLabel) {
        this(null, title, message, firstButtonLabel, null, null, null);
    }

    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel, ULCIcon icon) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, icon);
    }

    public ULCAlert(ULCRootPane pane, String title, String message, String firstButtonLabel) {
        this(pane, title, message, firstButtonLabel, null, null, null);
    }

    public ULCAlert(ULCRootPane pane, String title, String message, String firstButtonLabel, String secondButtonLabel) {
        this(pane, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    public ULCAlert(ULCRootPane pane, String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel) {
        this(pane, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    public ULCAlert(ULCRootPane pane, String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel, ULCIcon icon) {
        this.pane = pane;
        this.title = title;
        this.message = message;
        this.firstButtonLabel = firstButtonLabel;
        this.secondButtonLabel = secondButtonLabel;
        this.thirdButtonLabel = thirdButtonLabel;
        this.icon = icon;
        messageType = ULCAlert.ERROR_MESSAGE;
        initialValue = null;
        value = null;
    }

    /**
    * Returns the label of the first alert button.
    */
    public String getFirstButtonLabel() {
        return firstButtonLabel;
    }

    /**
    * Returns the icon displayed on the alert.
    */
    public ULCIcon getIcon() {
        return icon;
    }

    /**
    * Returns the title string for this alert.
    */
    public String getTitle() {
        return title;
    }

    /**
    * Returns the descriptive message displayed in the alert box.
    */
    public String getMessage() {
        return message;
    }

    /**
    * Returns the type of this alert.
    */
    public int getMessageType() {
        return messageType;
    }

    /**
    * Returns the parent root pane of this alert.
    */
    public ULCRootPane getParent() {
        return pane;
    }

    /**
    * Returns the label of the second alert button.
    */
    public String getSecondButtonLabel() {
        return secondButtonLabel;
    }

    /**
    * Returns the response string for this alert.
    */
    public String getValue() {
        return value;
    }

    /**
    * Returns the label of the third alert button.
    */
    public String getThirdButtonLabel() {
        return thirdButtonLabel;
    }

    /**
    * Returns the label which is the starting value for an input response field.
    */
    public String getInitialValue() {
        return initialValue;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(labels[1], null, pane);
        setStateUI(labels[6], null, title);
        setStateUI(labels[0], null, icon);
        setStateUI(labels[3], null, message);
        setStateUI(labels[2], 0, messageType);
        setStateUI(labels[5], null, firstButtonLabel);
        setStateUI(labels[8], null, secondButtonLabel);
        setStateUI(labels[7], null, thirdButtonLabel);
        setStateUI(labels[4], null, initialValue);
    }

    /**
    * Sets the icon for this alert.
    */
    public void setIcon(ULCIcon icon) {
        this.icon = (ULCIcon)setStateUI(labels[0], this.icon, icon);
    }

    /**
    * Sets the title string.
    */
    public void setTitle(String title) {
        this.title = setStateUI(labels[6], this.title, title);
    }

    /**
    * Sets the descriptive message that is displayed in the alert.
    */
    public void setMessage(String message) {
        this.message = setStateUI(labels[3], this.message, message);
    }

    /**
    * Sets the type of this alert. Can be <code>ERROR_MESSAGE</code>, <code>INFORMATION_MESSAGE</code>, <code>WARNING_MESSAGE</code>, <code>QUESTION_MESSAGE</code>, or <code>PLAIN_MESSAGE</code>.
    */
    public void setMessageType(int messageType) {
        this.messageType = setStateUI(labels[2], this.messageType, messageType);
    }

    /**
    * Sets the parent component of this alert.
    */
    public void setParent(ULCRootPane pane) {
        this.pane = (ULCRootPane)setStateUI(labels[1], this.pane, pane);
    }

    /**
    * Sets the label of the first alert button.
    */
    public void setFirstButtonLabel(String firstButtonLabel) {
        this.firstButtonLabel = setStateUI(labels[5], this.firstButtonLabel, firstButtonLabel);
    }

    /**
    * Sets the label of the second alert button.
    */
    public void setSecondButtonLabel(String secondButtonLabel) {
        this.secondButtonLabel = setStateUI(labels[8], this.secondButtonLabel, secondButtonLabel);
    }

    /**
    * Sets the label of the third alert button.
    */
    public void setThirdButtonLabel(String thirdButtonLabel) {
        this.thirdButtonLabel = setStateUI(labels[7], this.thirdButtonLabel, thirdButtonLabel);
    }

    /**
    * Sets the label which is the starting value for response field.
    */
    public void setInitialValue(String initialValue) {
        this.initialValue = setStateUI(labels[4], this.initialValue, initialValue);
    }

    /**
    * Creates and shows the alert box. If the parent is not uploaded or not visible a warning is logged.
    */
    public void show() {
        if(pane != null) {
            if(!pane.isUploaded() || !pane.isVisible()) {
                logger.log(Level.WARNING, labels[13]);
            }
        }
        markUncollectable();
        upload();
        invokeUI(labels[12]);
    }

    /**
    * Adds a window listener to this alert.
    */
    public void addWindowListener(IWindowListener listener) {
        addListener(labels[11], listener);
    }

    /**
    * Returns the window listeners added to this alert.
    */
    public IWindowListener[] getWindowListeners() {
        return (IWindowListener[])getListeners(labels[11], listenerClass == null ? (listenerClass = loadClass(labels[10])) : listenerClass);
    }

    /**
    * Removes a window listener from this alert.
    */
    public void removeWindowListener(IWindowListener listener) {
        removeListener(labels[11], listener);
    }

    protected void updateValue( String s) {
        value = s;
    }

    protected IDispatcher createDispatcher() {
        return new  ULCAlertDispatcher ();
    }

    protected String typeString() {
        return labels[9];
    }

    private static String[] labels = {
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};
    private static final Logger logger = Logger.getLogger(unmaskToString(toMaskedChars("")));
    static /*synthetic*/ Class listenerClass;

    static  Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    private static char[] toMaskedChars(final String str) {
        final char[] value = str.toCharArray();
        if(value.length < 2) {
        	value[0] ^= 80;
        }
        return value;
    }
    private static String unmaskToString(final char[] value) {
    	for(int i = 0, length = value.length; length > i; i++) {
        	value[i] ^= (i %5) == 0 ? 63 : (i %5) == 1 ? 41 : (i %5) == 2 ? 29 : (i %5) == 3 ? 104 : 80;
        }
        return new String(value).intern();
    }

}
