/*
 * Keeps a button's or menu item's visual properties and selection on the server, passing each
 * change through setStateUI and sending the whole state in uploadStateUI. An IAction can be bound
 * with setAction: the button copies the action's properties once, registers the action as an
 * action listener, and keeps a property change listener on it that copies later changes through
 * configureProperty. Selection changes reported by the client arrive through the inner dispatcher
 * and are stored by updateSelected.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.UlcEventCategories;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Common base of buttons and menu items: text, icons, alignment, mnemonic, selection, action
 * listeners and an optional {@link IAction} the button takes its properties from.
 */
public abstract class ULCAbstractButton extends ULCComponent implements IEnabler, IHasChangedSource {
    /** The action properties a button takes on by default. */
    protected static final List<String> DEFAULT_ACTION_PROPERTY_KEYS = Collections.unmodifiableList(Arrays.asList(
        IAction.NAME, IAction.SMALL_ICON, IAction.SHORT_DESCRIPTION, IAction.MNEMONIC_KEY, IAction.ACTION_COMMAND_KEY,
        IAction.ENABLED, IAction.ENABLER));

    private String text;
    private ULCIcon icon;
    private ULCIcon pressedIcon;
    private ULCIcon rolloverIcon;
    private ULCIcon selectedIcon;
    /**
     * 0 is both the default and the value a null MNEMONIC_KEY maps to in configureProperty.
     */
    private int mnemonic = 0;
    private int horizontalAlignment = IDefaults.CENTER;
    private int verticalAlignment = IDefaults.CENTER;
    private int horizontalTextPosition = IDefaults.TRAILING;
    private int verticalTextPosition = IDefaults.CENTER;
    private boolean borderPainted = true;
    private boolean selected = false;
    private String actionCommand;
    /**
     * The bound action, or null; actionPropertyChangeListener is non-null exactly while this is
     * non-null, so setAction can detach it.
     */
    private IAction action;
    private PropertyChangeListener actionPropertyChangeListener;

    protected ULCAbstractButton(String text, ULCIcon icon) {
        // Assigned directly rather than through setStateUI; uploadStateUI sends them with the rest
        // of the state.
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = setStateUI("text", this.text, text);
    }

    public ULCIcon getIcon() {
        return icon;
    }

    public void setIcon(ULCIcon icon) {
        this.icon = (ULCIcon) setStateUI("icon", this.icon, icon);
    }

    public ULCIcon getPressedIcon() {
        return pressedIcon;
    }

    public void setPressedIcon(ULCIcon icon) {
        this.pressedIcon = (ULCIcon) setStateUI("pressedIcon", this.pressedIcon, icon);
    }

    public ULCIcon getRolloverIcon() {
        return rolloverIcon;
    }

    public void setRolloverIcon(ULCIcon icon) {
        this.rolloverIcon = (ULCIcon) setStateUI("rolloverIcon", this.rolloverIcon, icon);
    }

    public ULCIcon getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(ULCIcon icon) {
        this.selectedIcon = (ULCIcon) setStateUI("selectedIcon", this.selectedIcon, icon);
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = setStateUI("mnemonic", this.mnemonic, mnemonic);
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = setStateUI("horizontalAlignment", this.horizontalAlignment, alignment);
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int alignment) {
        this.verticalAlignment = setStateUI("verticalAlignment", this.verticalAlignment, alignment);
    }

    public int getHorizontalTextPosition() {
        return horizontalTextPosition;
    }

    public void setHorizontalTextPosition(int position) {
        this.horizontalTextPosition = setStateUI("horizontalTextPosition", this.horizontalTextPosition, position);
    }

    public int getVerticalTextPosition() {
        return verticalTextPosition;
    }

    public void setVerticalTextPosition(int position) {
        this.verticalTextPosition = setStateUI("verticalTextPosition", this.verticalTextPosition, position);
    }

    public boolean isBorderPainted() {
        return borderPainted;
    }

    public void setBorderPainted(boolean borderPainted) {
        this.borderPainted = setStateUI("borderPainted", this.borderPainted, borderPainted);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = setStateUI("selected", this.selected, selected);
    }

    /** Called when the client reports that the user changed the selection. */
    protected void updateSelected(boolean selected) {
        // Assigns the field only, without setStateUI; ULCButtonGroup also uses it to deselect the
        // other members.
        this.selected = selected;
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = setStateUI("actionCommand", this.actionCommand, actionCommand);
    }

    public void addActionListener(IActionListener listener) {
        addListener(UlcEventCategories.ACTION_EVENT_CATEGORY, listener);
    }

    public void removeActionListener(IActionListener listener) {
        removeListener(UlcEventCategories.ACTION_EVENT_CATEGORY, listener);
    }

    public IActionListener[] getActionListeners() {
        return (IActionListener[]) getListeners(UlcEventCategories.ACTION_EVENT_CATEGORY, IActionListener.class);
    }

    /**
     * Binds the button to the action: the action becomes an action listener and the button takes on
     * its properties, now and whenever they change.
     */
    public void setAction(IAction action) {
        // Also returns at once when both are null, so rebinding the same action neither copies its
        // properties again nor registers listeners twice.
        if (this.action == action) {
            return;
        }
        // The old action is detached first, removing both its property listener and its
        // action-listener registration, so it no longer updates this button or is notified by it.
        if (this.action != null) {
            this.action.removePropertyChangeListener(actionPropertyChangeListener);
            removeActionListener(this.action);
            actionPropertyChangeListener = null;
        }
        this.action = action;
        // Unbinding keeps the property values already copied from the old action; nothing is
        // reset.
        if (action == null) {
            return;
        }
        // The properties are copied once here; later changes arrive through the listener attached
        // below.
        configurePropertiesFromAction(action);
        // Checked so that an action already added with addActionListener is not registered a
        // second time.
        if (!Arrays.asList(getActionListeners()).contains(action)) {
            addActionListener(action);
        }
        // Created through the overridable factory so subclasses can react to other keys, and kept
        // in a field so the next setAction can remove it.
        actionPropertyChangeListener = createActionPropertyChangeListener(action);
        action.addPropertyChangeListener(actionPropertyChangeListener);
    }

    protected void configurePropertiesFromAction(IAction action) {
        // Uses only DEFAULT_ACTION_PROPERTY_KEYS, which include neither ACCELERATOR_KEY nor
        // LONG_DESCRIPTION.
        configureDefaultPropertiesFromAction(action, DEFAULT_ACTION_PROPERTY_KEYS);
    }

    /**
     * Takes on the action's values for the given keys.
     */
    protected final void configureDefaultPropertiesFromAction(IAction action, List<String> keys) {
        for (String key : keys) {
            // ENABLED and ENABLER are read through isEnabled and getEnabler, every other key
            // through getValue; a MNEMONIC_KEY without a value yields null, which
            // configureProperty turns into mnemonic 0.
            configureProperty(key, IAction.ENABLED.equals(key) ? Boolean.valueOf(action.isEnabled())
                : IAction.ENABLER.equals(key) ? action.getEnabler() : action.getValue(key));
        }
    }

    protected PropertyChangeListener createActionPropertyChangeListener(IAction action) {
        return createDefaultPropertyChangeListener(action);
    }

    /**
     * @return a listener that takes on every changed action property of the default keys.
     */
    protected final PropertyChangeListener createDefaultPropertyChangeListener(IAction action) {
        // Each call makes a new listener bound to this button; it handles the default keys and
        // ACCELERATOR_KEY.
        return new ActionPropertyChangeListener();
    }

    private void configureProperty(String key, Object value) {
        // Each value is cast to the type its key expects, so a value of another type throws
        // ClassCastException; keys outside these branches, such as LONG_DESCRIPTION, are ignored.
        if (IAction.NAME.equals(key)) {
            setText((String) value);
        } else if (IAction.SMALL_ICON.equals(key)) {
            setIcon((ULCIcon) value);
        } else if (IAction.SHORT_DESCRIPTION.equals(key)) {
            setToolTipText((String) value);
        } else if (IAction.MNEMONIC_KEY.equals(key)) {
            setMnemonic(value == null ? 0 : ((Integer) value).intValue());
        } else if (IAction.ACTION_COMMAND_KEY.equals(key)) {
            setActionCommand((String) value);
        } else if (IAction.ENABLED.equals(key)) {
            // A null enabled value counts as enabled.
            setEnabled(value == null || ((Boolean) value).booleanValue());
        } else if (IAction.ENABLER.equals(key)) {
            setEnabler((IEnabler) value);
        } else if (IAction.ACCELERATOR_KEY.equals(key)) {
            // Forwarded to an overridable hook that does nothing in this class.
            configureAccelerator((KeyStroke) value);
        }
    }

    /** Menu items take on the action's accelerator; buttons have none. */
    protected void configureAccelerator(KeyStroke accelerator) {
    }

    private class ActionPropertyChangeListener implements PropertyChangeListener, Serializable {
        public void propertyChange(PropertyChangeEvent event) {
            // Only the default keys and the accelerator are copied, using the event's new value,
            // so a property reset to null is mapped as configureProperty maps null, e.g. enabled
            // becomes true.
            if (DEFAULT_ACTION_PROPERTY_KEYS.contains(event.getPropertyName())
                || IAction.ACCELERATOR_KEY.equals(event.getPropertyName())) {
                configureProperty(event.getPropertyName(), event.getNewValue());
            }
        }
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The second argument of each call repeats the field's initializer; the two are kept
        // equal.
        setStateUI("text", null, text);
        setStateUI("icon", null, icon);
        setStateUI("pressedIcon", null, pressedIcon);
        setStateUI("rolloverIcon", null, rolloverIcon);
        setStateUI("selectedIcon", null, selectedIcon);
        setStateUI("mnemonic", 0, mnemonic);
        setStateUI("horizontalAlignment", IDefaults.CENTER, horizontalAlignment);
        setStateUI("verticalAlignment", IDefaults.CENTER, verticalAlignment);
        setStateUI("horizontalTextPosition", IDefaults.TRAILING, horizontalTextPosition);
        setStateUI("verticalTextPosition", IDefaults.CENTER, verticalTextPosition);
        setStateUI("borderPainted", true, borderPainted);
        setStateUI("selected", false, selected);
        setStateUI("actionCommand", null, actionCommand);
    }

    protected IDispatcher createDispatcher() {
        return new ULCAbstractButtonDispatcher();
    }

    protected class ULCAbstractButtonDispatcher extends ULCComponentDispatcher {
        protected ULCAbstractButtonDispatcher() {
            super();
        }

        /**
         * Final, so the client's selection report always reaches the overridable outer
         * updateSelected.
         */
        public final void updateSelected(boolean selected) {
            ULCAbstractButton.this.updateSelected(selected);
        }
    }
}
