package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * {@code UIAlert} presents a message dialog for the configured message and
 * reports which button was pressed.
 */
public class UIAlert extends UIProxy {

    /**
     * The message to be displayed.
     */
    private Object message;

    /**
     * The title of the message dialog.
     */
    private String title;

    /**
     * The button labels for the alert.
     */
    private String firstButtonLabel;
    private String secondButtonLabel;
    private String thirdButtonLabel;

    /**
     * The icon that will be displayed on the alert.
     */
    private Icon icon;

    /**
     * The parent component to be used. The dialog will be centered on the
     * RootPane of this component if specified. Otherwise the screen is used as
     * parent.
     */
    private UIRootPane parent;

    /**
     * The message type to be displayed.
     */
    private int messageType = 0;

    /**
     * The initial value of the dialog.
     */
    private String initialValue;

    /**
     * The reference to the option pane.
     */
    private JOptionPane optionPane;

    /**
     * The reference to the dialog.
     */
    private JDialog dialog;

    public UIAlert() {
        super();
        // Default
        this.firstButtonLabel = strings[2];
    }

    public void setFirstButtonLabel(final String buttonLabel) {
        this.firstButtonLabel = buttonLabel;
    }

    public void setInitialValue(final String initialValue) {
        this.initialValue = initialValue;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setParent(final UIRootPane parent) {
        this.parent = parent;
    }

    public void setSecondButtonLabel(final String secondButtonLabel) {
        this.secondButtonLabel = secondButtonLabel;
    }

    public void setThirdButtonLabel(final String thirdButtonLabel) {
        this.thirdButtonLabel = thirdButtonLabel;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMessage(final Object message) {
        this.message = (message instanceof UIProxy ? ((UIProxy) message).getBasicObject() : message);
    }

    public void setMessageType(final int messageType) {
        this.messageType = messageType;
    }

    public void setIcon(final UIIcon icon) {
        this.icon = (icon == null ? null : icon.getBasicIcon());
    }

    public Icon getIcon() {
        return this.icon;
    }

    /*
     * Getters:
     */

    public UIRootPane getParent() {
        return this.parent;
    }

    public String getTitle() {
        return this.title;
    }

    public Object getMessage() {
        return this.message;
    }

    public int getMessageType() {
        return this.messageType;
    }

    /**
     * Creates the display options of the dialog.
     * 
     * @return The options of the dialog
     */
    private Object[] buildOptions() {
        if (this.secondButtonLabel == null && this.thirdButtonLabel == null) {
            return new Object[] { this.firstButtonLabel };
        }
        else if (this.secondButtonLabel != null && this.thirdButtonLabel != null) {
            return new Object[] { this.firstButtonLabel, this.secondButtonLabel, this.thirdButtonLabel };
        }
        else if (this.secondButtonLabel == null) {
            return new Object[] { this.firstButtonLabel, this.thirdButtonLabel };
        }
        else {
            return new Object[] { this.firstButtonLabel, this.secondButtonLabel };
        }
    }

    /**
     * Shows the alert.
     */
    public void show() {
        this.optionPane = createJOptionPane();
        if (getMessage() != null) {
            this.optionPane.setMessage(getMessage());
        }
        if (getIcon() != null) {
            this.optionPane.setIcon(getIcon());
        }
        if (getOptions() != null) {
            this.optionPane.setOptions(getOptions());
        }
        if (getInitialValue() != null) {
            this.optionPane.setInitialValue(getInitialValue());
        }
        this.optionPane.setMessageType(getMessageType());

        this.dialog = this.optionPane.createDialog(getParent() == null ? null : getParent().getBasicComponent(),
                getTitle());
        applyMnemonics(this.dialog);
        prepareAlertDialog(this.dialog);
        this.dialog.setVisible(true);

        finishAlert();
    }

    /**
     * Creates the JOptionPane, override if you want to provide your own JOptionPane.
     * 
     * @return The JOptionPane
     */
    protected JOptionPane createJOptionPane() {
        return new JOptionPane();
    }

    public Object[] getOptions() {
        return buildOptions();
    }

    public JOptionPane getOptionPane() {
        return this.optionPane;
    }

    /**
     * Hook to prepare the JDialog before it is shown.
     * 
     * @param dialog
     *            Dialog to be setup
     */
    protected void prepareAlertDialog(final JDialog dialog) {
        // Override if necessary
    }

    @Override
    public void dispose() {
        super.dispose();
        finishAlert();
    }

    @SuppressWarnings({ "boxing", "unboxing" })
    private void finishAlert() {
        if (this.getDialog() == null) {
            return;
        }

        Object value = this.getOptionPane().getValue();
        if (value == null) {
            value = strings[0];
        }
        else if (value.equals(-1)) {
            // Dialog was closed without choosing an option
            value = strings[0];
        }

        updateStateULC(strings[1], (String) value);
        fireWindowClosingULC();
        sendMarkCollectableULC();

        this.getDialog().dispose();
        this.dialog = null;
    }

    private void applyMnemonics(final Component c) {
        if (c instanceof JButton) {
            final JButton b = (JButton) c;
            final UiLabelAndMnemonic labelMnemonic = new UiLabelAndMnemonic(b.getText());
            b.setText(labelMnemonic.getLabel());
            b.setMnemonic(labelMnemonic.getMnemonic());
        }
        if (c instanceof Container) {
            final Container continer = (Container) c;
            for (int i = 0; i < continer.getComponentCount(); i++) {
                applyMnemonics(continer.getComponent(i));
            }
        }
    }

    private JDialog getDialog() {
        return this.dialog;
    }

// @formatter:off
private static final String[] strings = new String[3];
static {
    final String[] encoded = { "", "", "" };
    final byte[] key = { 27, 44, 7, 8, 93 };
    for (int s = 0; s < encoded.length; s++) {
        final char[] chars = encoded[s].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        strings[s] = new String(chars).intern();
    }
} }
// @formatter:on
