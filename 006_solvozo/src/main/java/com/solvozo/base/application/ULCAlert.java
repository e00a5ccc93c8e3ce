package com.solvozo.base.application;

import com.solvozo.base.application.event.IWindowListener;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

/**
 * An alert presents a modal dialog to the user.
 * <p>
 * There can be one, two or three buttons and optional an icon.
 * </p>
 * <p>
 * The value of the button which was pressed can be retrieved using {@link #getValue()}.
 * </p>
 */
public class ULCAlert extends ULCProxy {

	private static final Logger logger = Logger.getLogger(decode(decode("")));
	
    public final static int PLAIN_MESSAGE = -1;
    /**
     * Depicts an error message.
     */
    public final static int ERROR_MESSAGE = 0;
    /**
     * Depicts an information message.
     */
    public final static int INFORMATION_MESSAGE = 1;
    /**
     * Depicts a warning message.
     */
    public final static int WARNING_MESSAGE = 2;
    /**
     * Depicts a question message.
     */
    public final static int QUESTION_MESSAGE = 3;

    private final static String[] strings = {
            decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
            , decode(decode(""))
        };

    private static final int DEFAULT_OPTION = 0;

    private ULCRootPane parent;

    private String title;
    private String message;

    private String firstButtonLabel;

    private String secondButtonLabel;

    private String thirdButtonLabel;

    private int messageType;

    private ULCIcon icon;

    private String initialValue;

    private String value;

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be only one button with the label
     * given via firstButtonLabel and no icon.
     * 
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     */
    public ULCAlert(String title, String message, String firstButtonLabel) {
        this(null, title, message, firstButtonLabel, null, null, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be only two buttons and no icon.
     * 
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     */
    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be three buttons and no icon.
     * 
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     * @param thirdButtonLabel The label for the third button label
     */
    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be three buttons and an icon.
     * 
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     * @param thirdButtonLabel The label for the third button label
     * @param icon The ULC icon object
     */
    public ULCAlert(String title, String message, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel,
            ULCIcon icon) {
        this(null, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, icon);
    }

    /**
     * 
     * Creates a new alert instance with the required properties and reasonable defaults. There will be only one button and no icon.
     * 
     * @param parent The parent of the alert
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     */
    public ULCAlert(ULCRootPane parent, String title, String message, String firstButtonLabel) {
        this(parent, title, message, firstButtonLabel, null, null, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be only two buttons and no icon.
     * 
     * @param parent The parent of the alert
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     */
    public ULCAlert(ULCRootPane parent, String title, String message, String firstButtonLabel, String secondButtonLabel) {
        this(parent, title, message, firstButtonLabel, secondButtonLabel, null, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be three buttons and no icon.
     * 
     * @param parent The parent of the alert
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     * @param thirdButtonLabel The label for the third button label
     */
    public ULCAlert(ULCRootPane parent, String title, String message, String firstButtonLabel, String secondButtonLabel,
            String thirdButtonLabel) {
        this(parent, title, message, firstButtonLabel, secondButtonLabel, thirdButtonLabel, null);
    }

    /**
     * Creates a new alert instance with the required properties and reasonable defaults. There will be three buttons and an icon.
     * 
     * @param parent The parent of the alert
     * @param title The title
     * @param message The message
     * @param firstButtonLabel The label for the first button label
     * @param secondButtonLabel The label for the second button label
     * @param thirdButtonLabel The label for the third button label
     * @param icon The ULC icon object
     */
    public ULCAlert(ULCRootPane parent, String title, String message, String firstButtonLabel, String secondButtonLabel,
            String thirdButtonLabel, ULCIcon icon) {
        super();
        this.parent = parent;
        this.title = title;
        this.message = message;
        this.firstButtonLabel = firstButtonLabel;
        this.secondButtonLabel = secondButtonLabel;
        this.thirdButtonLabel = thirdButtonLabel;
        this.icon = icon;
        this.messageType = ERROR_MESSAGE;

        this.initialValue = null;
        this.value = null;
    }
    
    /**
     * Returns the label of the first button.
     * 
     * @return The label of the first button.
     */
    public String getFirstButtonLabel() {
        return firstButtonLabel;
    }
    
    public ULCIcon getIcon() {
        return icon;
    }

    /**
     * Returns the title for this alert.
     * 
     * @return The alert's title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the message for this alert.
     * 
     * @return The alert's message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the message type for this alert.
     * 
     * @return The alert's message type, one of the message type constants of this class.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Returns the parent component for this alert.
     * 
     * @return The parent component.
     */
    public ULCRootPane getParent() {
        return parent;
    }

    public String getSecondButtonLabel() {
        return secondButtonLabel;
    }

    public String getValue() {
        return value;
    }

    public String getThirdButtonLabel() {
        return thirdButtonLabel;
    }

    /**
     * @return the initialValue
     */
    public String getInitialValue() {
        return initialValue;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();

        setStateUIs();
    }

    protected void updateValue(String value) {
        this.value = value;
    }

    private void setStateUIs() {
        setStateUI(strings[10], null, parent);
        setStateUI(strings[11], null, title);
        setStateUI(strings[7], null, icon);
        setStateUI(strings[13], null, message);
        setStateUI(strings[8], DEFAULT_OPTION, messageType);
        setStateUI(strings[9], null, firstButtonLabel);
        setStateUI(strings[0], null, secondButtonLabel);
        setStateUI(strings[3], null, thirdButtonLabel);
        setStateUI(strings[4], null, initialValue);
    }

    protected String typeString() {
        return strings[12];
    }

    /**
     * Sets an icon which should be shown in the alert.
     * 
     * @param icon The icon.
     */
    public void setIcon(ULCIcon icon) {
        this.icon = (ULCIcon) setStateUI(strings[7], this.icon, icon);
    }

    /**
     * Sets the title for this alert.
     * 
     * @param title The alert's title.
     */
    public void setTitle(String title) {
        this.title = setStateUI(strings[11], this.title, title);
    }

    /**
     * Sets the message for this alert.
     * 
     * @param message The alert's message.
     */
    public void setMessage(String message) {
        this.message = setStateUI(strings[13], this.message, message);
    }

    /**
     * Sets the message type for this alert.
     * 
     * @param messageType The alert's message type, one of the message type constants of this class.
     */
    public void setMessageType(int messageType) {
        this.messageType = setStateUI(strings[8], this.messageType, messageType);
    }

    /**
     * Sets the parent component for this alert.
     * 
     * @param parent The parent component.
     */
    public void setParent(ULCRootPane parent) {
        this.parent = (ULCRootPane) setStateUI(strings[10], this.parent, parent);
    }

    public void setFirstButtonLabel(String firstButtonLabel) {
        this.firstButtonLabel = setStateUI(strings[9], this.firstButtonLabel, firstButtonLabel);
    }

    /**
     * @param secondButtonLabel the secondButtonLabel to set
     */
    public void setSecondButtonLabel(String secondButtonLabel) {
        this.secondButtonLabel = setStateUI(strings[0], this.secondButtonLabel, secondButtonLabel);
    }

    /**
     * @param thirdButtonLabel the thirdButtonLabel to set
     */
    public void setThirdButtonLabel(String thirdButtonLabel) {
        this.thirdButtonLabel = setStateUI(strings[3], this.thirdButtonLabel, thirdButtonLabel);
    }

    /**
     * @param initialValue the initialValue to set
     */
    public void setInitialValue(String initialValue) {
        this.initialValue = setStateUI(strings[4], this.initialValue, initialValue);
    }

    /**
     * Sends the alert to the client and shows it.
     */
    public void show() {
    	// Warn when the parent is not uploaded or not visible
    	if (parent != null) {
    		if (!parent.isUploaded()) {
    			logger.log(Level.WARNING, strings[1]);
    		} else if (!parent.isVisible()) {
    			logger.log(Level.WARNING, strings[1]);
    		}
    	}
    	markUncollectable();
        upload();
        invokeUI(strings[2]);
    }

    
    private static Class windowListenerClass;

    /**
     * Adds an IWindowListener to this alert.
     * 
     */
    public void addWindowListener(IWindowListener listener) {
        addListener(strings[5], listener);
    }

    /**
     * Returns an array of all IWindowListeners added to this alert.
     */
    public IWindowListener[] getWindowListeners() {
        if (windowListenerClass == null) {
            windowListenerClass = loadClass(strings[6]);
        }
        return (IWindowListener[]) getListeners(strings[5], windowListenerClass);
    }

    /**
     * Removes an IWindowListener from this alert.
     */
    public void removeWindowListener(IWindowListener listener) {
        removeListener(strings[5], listener);
    }

    static Class loadClass(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCAlertDispatcher();
    }

    protected class ULCAlertDispatcher extends ULCProxyDispatcher {

        public final void updateValue(java.lang.String value) {
            ULCAlert.this.updateValue(value);
        }

    }    

    private static char[] decode(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 'A';
    	}
		return chars;
	}
    private static String decode(char[] chars) {
    	for (int i = 0, length; i < (length = chars.length); i++) {
    		switch (i % 5) {
    		case 0:
    			chars[i] ^= 'A';
    			break;
    		case 1:
    			chars[i] ^= '<';
    			break;
    		case 2:
    			chars[i] ^= '7';
    			break;
    		case 3:
    			chars[i] ^= 'Y';
    			break;
    		default:
    			chars[i] ^= 'A';
    			break;
    		}
    	}
		return new String(chars).intern();
	}    
    
}
