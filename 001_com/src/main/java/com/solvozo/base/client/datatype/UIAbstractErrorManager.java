package com.solvozo.base.client.datatype;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.Registry;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.ErrorObject;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Manages errors shown on {@link JComponent JComponents} and sends them
 * as dirty data when flushed. Uses {@link IErrorVisualizer visualizers}
 * to show the errors.
 *
 */
public abstract class UIAbstractErrorManager extends UIProxy implements
        IDirtyDataOwner {

    private final Map<JComponent, IErrorVisualizer> visualizers = new HashMap<JComponent, IErrorVisualizer>(
            25);

    /**
     * Mapping of error code (String) to message format pattern.
     * If no pattern is mapped, the {@link ErrorObject#getCode() code}
     * is used as a message format pattern. 
     */
    private Map<String, String> messageByErrorCode;

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    @Override
    protected Object createBasicObject(Object[] constructorArgs) {
        return this;
    }

    /**
     * @deprecated use {@link #showError(JComponent, ErrorObject)} instead.
     */
     @Deprecated
    public void showError(ErrorObject localizableMessage) {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component component = kfm.getPermanentFocusOwner();
        if (component instanceof JComponent) {
            showError((JComponent) component, localizableMessage);
        }
    }

    /**
     * Shows the error at the component, or clears it if the error is <code>null</code>.
     *
     * @param component the component to receive the message. Must not be <code>null</code>.
     * @param error the error message
     */
    public void showError(JComponent component, ErrorObject error) {
        AssertUtilities.assertNotNull(component, STRINGS[0]);

        IErrorVisualizer visualizer = findVisualizer(component);

        if (visualizer == null) {
            if (error == null) {
                return;
            }
            visualizer = createVisualizer(component);
            visualizers.put(component, visualizer);
        }

        if (error != null) {
            visualizer.errorSet(error);
        } else {
            visualizer.errorCleared();
            visualizers.remove(component);
        }
        
        getSession().addDirtyDataOwner(this);
    }

    /**
     * Subclasses may return a specific visualizer for the component, to
     * override the default visualizer.<br>
     *
     * The returned visualizer is stored internally and
     * {@link IErrorVisualizer#errorSet(ErrorObject) visualizing} is performed
     * immediately after this method is invoked.
     *
     * The default implementation returns <code>null</code>
     *
     * @param component  the component to the create visualizer for. Never <code>null</code>.
     * @return the created visualizer
     */
    protected IErrorVisualizer createVisualizer(JComponent component) {
        return null;
    }

    /**
     * @return  the message to present to the user. The default implementation
     *          returns the localized message
     */
    public String getLocalizedMessage(ErrorObject error) {
        String pattern = getMessageByErrorCode().get(error.getCode());
        if (pattern == null) {
            pattern = error.getCode();
        }
        return MessageFormat.format(pattern, error.getParameter());
    }

    /**
     * @return the map with error mappings
     */
    public Map<String, String> getMessageByErrorCode() {
        return messageByErrorCode;
    }

    /**
     * @param messageByErrorCode
     *            the new mappings. never <code>null</code>.
     */
    public void setMessageByErrorCode(Map<String, String> messageByErrorCode) {
        AssertUtilities.assertNotNull(messageByErrorCode, STRINGS[2]);
        this.messageByErrorCode = messageByErrorCode;
    }

    @Override
    public void flushDirtyData() {
        Map<UIComponent, ErrorObject> errors = new HashMap<UIComponent, ErrorObject>(visualizers.size() * 2);
        Registry registry = getSession().getRegistry();
        for ( Map.Entry<JComponent, IErrorVisualizer> entry : visualizers.entrySet()) {
            UIComponent component = (UIComponent) registry.findByBasicObject(entry.getKey());
            if( component == null) continue;
            IErrorVisualizer visualizer = entry.getValue();
            errors.put(component, visualizer.getVisualizedError());
        }
        invokeULC(STRINGS[1], new Object[] { errors });
    }

    /**
     * @param component the mapped component. Never <code>null</code>.
     *
     * @return the visualizer
     */
    IErrorVisualizer findVisualizer(JComponent component) {
        return visualizers.get(component);
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
