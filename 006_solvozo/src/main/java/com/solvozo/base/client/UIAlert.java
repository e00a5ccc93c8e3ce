/*
 * Shows a modal option dialog and reports which button the user chose. Setters store the title,
 * message, icon, message type, parent and up to three button labels. show() turns the labels into
 * an option list, builds a JOptionPane dialog over the parent's basic component, rewrites each
 * button's text and mnemonic, and calls the prepareAlertDialog hook. It then blocks until the
 * dialog closes and sends the chosen label back through updateStateULC before firing the closing
 * event and disposing the dialog.
 */
package com.solvozo.base.client;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class UIAlert extends UIProxy {
    protected UIRootPane fParent;
    protected String fTitle;
    protected String fMessage;
    protected int fMessageType;
    protected Icon fIcon;
    /**
     * Rebuilt by buildOptions at the start of each show(); entry i becomes the text of the i-th
     * button in relabelButtons, so its order is the on-screen order.
     */
    protected Object[] fOptions;
    private String firstButtonLabel;
    private String secondButtonLabel;
    private String thirdButtonLabel;
    private String initialValue;
    /**
     * Filled once by the static initializer: entry 0 replaces a missing choice, entry 1 names the
     * state sent back, and entry 2 is the default first label.
     */
    private static String[] strings;
    
    public UIAlert() {
        this.fParent = null;
        this.fTitle = null;
        this.fMessage = null;
        this.fMessageType = 0;
        this.fIcon = null;
        this.initialValue = null;
        this.fOptions = null;
        this.firstButtonLabel = UIAlert.strings[2];
        this.secondButtonLabel = null;
        this.thirdButtonLabel = null;
    }
    
    public void setFirstButtonLabel(final String label) {
        this.firstButtonLabel = label;
    }
    
    public void setInitialValue(final String initialValue) {
        this.initialValue = initialValue;
    }
    
    public void setParent(final UIRootPane uiRootPane) {
        this.fParent = uiRootPane;
    }
    
    public void setSecondButtonLabel(final String label) {
        this.secondButtonLabel = label;
    }
    
    public void setThirdButtonLabel(final String label) {
        this.thirdButtonLabel = label;
    }
    
    public void setTitle(final String title) {
        this.fTitle = title;
    }
    
    public void setMessage(final String message) {
        this.fMessage = message;
    }
    
    public void setMessageType(final int type) {
        this.fMessageType = type;
    }
    
    public void setIcon(final UIIcon uiIcon) {
        // With sanity checks on, a null UIIcon clears the icon instead of calling getBasicIcon on
        // null.
        this.fIcon = (UIComponent.sanityChecksOff || uiIcon != null) ? uiIcon.getBasicIcon() : null;
    }
    
    /**
     * The first label is always kept; with sanity checks on, null second or third labels are
     * dropped and order is preserved, e.g. first "Yes", second null, third "No" gives {"Yes",
     * "No"}.
     */
    private void buildOptions() {
        if (UIComponent.sanityChecksOff) {
            this.fOptions = new Object[] {this.firstButtonLabel, this.thirdButtonLabel };
            return;
        }
        if (this.secondButtonLabel == null) {
            if (this.thirdButtonLabel == null) {
                this.fOptions = new Object[] {this.firstButtonLabel };
                return;
            }
            this.fOptions = new Object[] {this.firstButtonLabel, this.thirdButtonLabel };
            return;
        }
        if (this.thirdButtonLabel != null) {
            this.fOptions = new Object[] {this.firstButtonLabel, this.secondButtonLabel, this.thirdButtonLabel };
            return;
        }
        this.fOptions = new Object[] {this.firstButtonLabel, this.secondButtonLabel };
    }
    
    public void show() {
        this.buildOptions();
        final JOptionPane component = new JOptionPane();
        if (!UIComponent.sanityChecksOff && this.fMessage != null) {
            component.setMessage(this.fMessage);
        }
        if (!UIComponent.sanityChecksOff && this.fIcon != null) {
            component.setIcon(this.fIcon);
        }
        if (!UIComponent.sanityChecksOff && this.fOptions != null) {
            component.setOptions(this.fOptions);
        }
        if (this.initialValue != null) {
            component.setInitialValue(this.initialValue);
        }
        component.setMessageType(this.fMessageType);
        // Without a parent, createDialog gets null and has no owner component to place the dialog
        // over.
        final Component parentComponent = (!UIComponent.sanityChecksOff) ? ((this.fParent == null) ? null : this.fParent.getBasicComponent()) : this.fParent.getBasicComponent();
        final JDialog dialog = component.createDialog(parentComponent, this.fTitle);
        // Relabelling and the subclass hook must come before show(), which returns only once the
        // modal dialog has been closed.
        this.relabelButtons(dialog);
        this.prepareAlertDialog(dialog);
        dialog.show();
        // A dialog closed without a choice yields null or -1 (JOptionPane.CLOSED_OPTION); both
        // become strings[0], so the String cast below gets a label.
        Object value = component.getValue();
        if (!UIComponent.sanityChecksOff && value == null) {
            value = UIAlert.strings[0];
        }
        else if (value.equals(new Integer(-1))) {
            value = UIAlert.strings[0];
        }
        this.updateStateULC(UIAlert.strings[1], (String)value);
        this.fireWindowClosingULC();
        this.sendMarkCollectableULC();
        dialog.dispose();
    }
    
    /**
     * Empty hook that subclasses override to adjust the dialog after relabelling and before it is
     * shown.
     */
    protected void prepareAlertDialog(final JDialog dialog) {
    }
    
    private void relabelButtons(final JDialog dialog) {
        // Walks root pane, layered pane (child 1), content pane, option pane and its child 1, the
        // button panel, relying on the component order the look and feel builds.
        final JPanel panel = (JPanel)((JOptionPane)((JPanel)((JLayeredPane)((JRootPane)dialog.getComponent(0)).getComponent(1)).getComponent(0)).getComponent(0)).getComponent(1);
        for (int i = 0; i < this.fOptions.length; ++i) {
            // Splits each label into visible text and mnemonic; button i receives option i.
            final UiLabelAndMnemonic uiLabelAndMnemonic = new UiLabelAndMnemonic(this.fOptions[i].toString());
            final JButton button = (JButton)panel.getComponent(i);
            button.setText(uiLabelAndMnemonic.getLabel());
            button.setMnemonic(uiLabelAndMnemonic.getMnemonic());
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
    }
    
    private static String[] decodeStringArray() {
        final String[] array = new String[3];
        array[0] = decodeString("");
        array[1] = decodeString("");
        array[2] = decodeString("");
        return array;
    }
    
    // Strings are stored XOR-masked with a five-character key.
    private static String decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int n = 0;
        while (n < length) {
            // The key repeats every five characters: position 7 uses xorKey(2), which is 34, and
            // running the same pass twice restores the input.
            charArray[n] ^= xorKey(n % 5);
            ++n;
        }
        return new String(charArray).intern();
    }
    
    private static char xorKey(final int index) {
        switch (index) {
            case 0:
                return 96;
            case 1:
                return 82;
            case 2:
                return 34;
            case 3:
                return 67;
            default:
                return 46;
        }
    }
    
    static {
        strings = decodeStringArray();
    }
}
