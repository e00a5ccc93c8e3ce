/*
 * ULCAlert is the server-side half of an alert dialog. It holds a title, a message, up to three
 * button labels, an icon, a message type, an optional parent pane and an initial value. Each
 * setter records its property through setStateUI under a key taken from stateKeys, and
 * uploadStateUI sends the whole set when the proxy is uploaded. show() uploads the alert and
 * invokes it on the client. The client's choice comes back through ULCAlertDispatcher, which
 * stores it in value_.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

public class ULCAlert extends ULCProxy {

    /**
     * Keys are picked by position, and a setter and uploadStateUI must use the same index for a
     * property. For example, the title uses 8 in both setTitle and uploadStateUI, so reordering
     * the array would mismatch the keys.
     */
    private static String[] stateKeys = {decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))};

    /**
     * The constructor starts messageType_ at ERROR_MESSAGE (0), and uploadStateUI passes the same
     * constant as the prior value.
     */
    public static final int PLAIN_MESSAGE = -1;

    public static final int ERROR_MESSAGE = 0;

    public static final int INFORMATION_MESSAGE = 1;

    public static final int WARNING_MESSAGE = 2;

    public static final int QUESTION_MESSAGE = 3;

    /**
     * Only show() logs here, for the parent-state warning.
     */
    private static final Logger logger = Logger.getLogger(decode(prepareChars("")));

    private java.lang.String firstButtonLabel_;

    private com.solvozo.base.application.util.ULCIcon icon_;

    private java.lang.String title_;

    private java.lang.String message_;

    private int messageType_;

    private ULCRootPane parent_;

    private java.lang.String secondButtonLabel_;

    /**
     * Stays null until the dispatcher reports a value through updateValue; no setter writes it.
     */
    private java.lang.String value_;

    private java.lang.String thirdButtonLabel_;

    private java.lang.String initialValue_;

    /**
     * Each shorter constructor passes null for the missing parent, labels and icon and delegates
     * to the seven-argument constructor.
     */
    public ULCAlert(java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel) {
        this((ULCRootPane) null, title, message, firstButtonLabel, null, null, null);
    }

    public ULCAlert(java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel) {
        this((ULCRootPane) null, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    public ULCAlert(java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel, java.lang.String thirdButtonLabel) {
        this((ULCRootPane) null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    public ULCAlert(java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel, java.lang.String thirdButtonLabel, ULCIcon icon) {
        this((ULCRootPane) null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, icon);
    }

    public ULCAlert(ULCRootPane parent, java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel) {
        this(parent, title, message, firstButtonLabel, null, null, null);
    }

    public ULCAlert(ULCRootPane parent, java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel) {
        this(parent, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    public ULCAlert(ULCRootPane parent, java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel, java.lang.String thirdButtonLabel) {
        this(parent, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    /**
     * Fields are assigned directly rather than through the setters, so these values reach the
     * client through uploadStateUI.
     */
    public ULCAlert(ULCRootPane parent, java.lang.String title, java.lang.String message, java.lang.String firstButtonLabel, java.lang.String secondButtonLabel, java.lang.String thirdButtonLabel, ULCIcon icon) {
        super();
        parent_ = parent;
        title_ = title;
        message_ = message;
        firstButtonLabel_ = firstButtonLabel;
        secondButtonLabel_ = secondButtonLabel;
        thirdButtonLabel_ = thirdButtonLabel;
        icon_ = icon;
        messageType_ = ERROR_MESSAGE;
        initialValue_ = null;
        value_ = null;
    }

    public java.lang.String getFirstButtonLabel() {
        return firstButtonLabel_;
    }

    public com.solvozo.base.application.util.ULCIcon getIcon() {
        return icon_;
    }

    public java.lang.String getTitle() {
        return title_;
    }

    public java.lang.String getMessage() {
        return message_;
    }

    public int getMessageType() {
        return messageType_;
    }

    public ULCRootPane getParent() {
        return parent_;
    }

    public java.lang.String getSecondButtonLabel() {
        return secondButtonLabel_;
    }

    public java.lang.String getValue() {
        return value_;
    }

    public java.lang.String getThirdButtonLabel() {
        return thirdButtonLabel_;
    }

    public java.lang.String getInitialValue() {
        return initialValue_;
    }

    /**
     * Called from ULCAlertDispatcher.updateValue. It stores the value plainly, without the
     * setStateUI call that every setter makes.
     */
    protected void updateValue(java.lang.String value) {
        this.value_ = value;
    }

    public void setIcon(ULCIcon icon) {
        // Each setter follows this pattern: its own stateKeys index, the old field value and the
        // new one, with the field taking whatever setStateUI returns.
        this.icon_ = (ULCIcon) setStateUI(stateKeys[10], this.icon_, icon);
    }

    public void setTitle(java.lang.String title) {
        this.title_ = setStateUI(stateKeys[8], this.title_, title);
    }

    public void setMessage(java.lang.String message) {
        this.message_ = setStateUI(stateKeys[9], this.message_, message);
    }

    public void setMessageType(int messageType) {
        // Uses the int overload of setStateUI, unlike the object-typed setters around it.
        this.messageType_ = setStateUI(stateKeys[0], this.messageType_, messageType);
    }

    public void setParent(ULCRootPane parent) {
        this.parent_ = (ULCRootPane) setStateUI(stateKeys[1], this.parent_, parent);
    }

    public void setFirstButtonLabel(java.lang.String firstButtonLabel) {
        this.firstButtonLabel_ = setStateUI(stateKeys[4], this.firstButtonLabel_, firstButtonLabel);
    }

    public void setSecondButtonLabel(java.lang.String secondButtonLabel) {
        this.secondButtonLabel_ = setStateUI(stateKeys[6], this.secondButtonLabel_, secondButtonLabel);
    }

    public void setThirdButtonLabel(java.lang.String thirdButtonLabel) {
        this.thirdButtonLabel_ = setStateUI(stateKeys[5], this.thirdButtonLabel_, thirdButtonLabel);
    }

    public void setInitialValue(java.lang.String initialValue) {
        this.initialValue_ = setStateUI(stateKeys[7], this.initialValue_, initialValue);
    }

    public void show() {
        // A parent that is not uploaded or not visible only causes a warning; the alert is shown anyway.
        if ((parent_ != null) && !(parent_.isUploaded() && parent_.isVisible())) {
            logger.log(Level.WARNING, stateKeys[11]);
        }
        // Marking the alert uncollectable comes before upload and invocation, so the proxy is held
        // while the dialog is open.
        markUncollectable();
        upload();
        // The invocation follows upload(), so the client already has the state pushed by
        // uploadStateUI.
        invokeUI(stateKeys[12]);
    }

    @SuppressWarnings("unchecked")
    public void addWindowListener(IWindowListener listener) {
        addListener(stateKeys[2], listener);
    }

    /**
     * The listener class is looked up by name on first call and cached in the static
     * windowListenerType. Later calls reuse the cached class for the typed array cast.
     */
    public IWindowListener[] getWindowListeners() {
        if (windowListenerType == null) {
            windowListenerType = classForName(stateKeys[13]);
        }
        return (IWindowListener[]) getListeners(stateKeys[2], windowListenerType);
    }

    public void removeWindowListener(IWindowListener listener) {
        removeListener(stateKeys[2], listener);
    }

    /**
     * Every property is resent with null as the prior value, except the message type, whose prior
     * value is ERROR_MESSAGE. The keys match those used by the corresponding setters.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(stateKeys[1], null, parent_);
        setStateUI(stateKeys[8], null, title_);
        setStateUI(stateKeys[10], null, icon_);
        setStateUI(stateKeys[9], null, message_);
        setStateUI(stateKeys[0], ULCAlert.ERROR_MESSAGE, messageType_);
        setStateUI(stateKeys[4], null, firstButtonLabel_);
        setStateUI(stateKeys[6], null, secondButtonLabel_);
        setStateUI(stateKeys[5], null, thirdButtonLabel_);
        setStateUI(stateKeys[7], null, initialValue_);
    }

    protected String typeString() {
        return stateKeys[3];
    }

    protected IDispatcher createDispatcher() {
        return new ULCAlertDispatcher();
    }

    /**
     * The checked ClassNotFoundException becomes a NoClassDefFoundError, and the original
     * exception is kept as its cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] prepareChars(String s) {
        // The first character is XORed with 0x78 only when the array has fewer than two
        // characters; longer strings pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key cycles through five values by index modulo 5. Indices 0, 5 and 10 use the first
        // value, and index 7 uses the value for 7 % 5 = 2. XOR with the same key undoes itself, so
        // each character is restored in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded strings share one String
        // object.
        return new String(chars).intern();
    }

    /**
     * This inner, non-static dispatcher is created by createDispatcher and forwards client value
     * updates to the enclosing alert instance.
     */
    protected class ULCAlertDispatcher extends ULCProxyDispatcher {

        protected ULCAlertDispatcher() {
        }

        public final void updateValue(String value) {
            ULCAlert.this.updateValue(value);
        }
    }

    /**
     * Stays null until getWindowListeners resolves it. It is shared by all alerts.
     */
    static Class windowListenerType;
}
