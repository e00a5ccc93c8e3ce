/*
 * Builds a Swing user-name and password prompt, shows it in a modal option pane and reports
 * whether the user confirmed. The constructor stores the title and builds the message text, then
 * initComponents lays out a header and message block, a column of labels and a column of input
 * fields. The ask method resets the fields, shows the pane and maps the button pressed to
 * OK_ACTION or CANCEL_ACTION. Callers read getUserName and getPassword after ask returns; the same
 * fields are reused on every call.
 */
package com.solvozo.container.servlet.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AuthenticationDialog {

    private String title;
    private String header;
    private String message;
    private JPanel panel;
    private JPasswordField passwordField;
    private JTextField userNameField;

    public final static int OK_ACTION = 0;
    public final static int CANCEL_ACTION = 1;

    private static String[] decodedStrings = new String[7];
    static {
        // Repeating key for the block below: each character is XORed with table[i % 5], so index 5
        // wraps back to entry 0 and index 7 uses 73.
        int[] table = { 39, 39, 73, 51, 114 };
        char[] chars;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[5] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= table[i % table.length];
        }
        decodedStrings[6] = new String(chars).intern();
    }

    public AuthenticationDialog(String theTitle, String theMessagePart1, String theMessagePart2, int theMessagePart3) {
        super();
        this.title = theTitle;
        // The header comes from slot 5. The message joins part 1, slot 6 and part 2.
        this.header = decodedStrings[5];
        this.message = theMessagePart1 + decodedStrings[6] + theMessagePart2;
        // A value of -1 leaves the third part out; any other number is appended as decimal digits,
        // so 8080 adds "8080".
        if (theMessagePart3 != -1) {
            this.message += "" + theMessagePart3;
        }
        // This must run after header and message are set, because initComponents builds its labels
        // from them once.
        initComponents();
    }

    /**
     * The title is read each time ask creates the dialog, so a change applies to the next call.
     */
    public void setTitle(String theTitle) {
        title = theTitle;
    }

    /**
     * The method <code>ask</code> pops up the dialog window. The window is modal.
     */
    public int ask() {
        // The password is cleared on each call, but the user name is kept and selected so that
        // typing replaces it.
        passwordField.setText("");

        userNameField.requestFocus();
        userNameField.selectAll();

        JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // The dialog is modal, so show blocks until it closes and getValue below sees the final
        // choice.
        pane.createDialog(null, title).show();

        // the value is null when the dialog is closed without pressing a button
        Object theValue = pane.getValue();
        // Any value other than the Integer OK_OPTION, including null and the cancel button, counts
        // as a cancel.
        if (theValue instanceof Integer && ((Integer) theValue).intValue() == JOptionPane.OK_OPTION) {
            return OK_ACTION;
        }

        return CANCEL_ACTION;
    }

    private void initComponents() {
        panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));

        JPanel northPanel = new JPanel(new GridLayout(3, 1));
        northPanel.add(new JLabel(header));
        northPanel.add(new JLabel(message));

        // add an empty label to ensure the gap between the label and the
        // description
        JLabel emptyLabel = new JLabel("");
        northPanel.add(emptyLabel);

        // Slots 1, 0 and 2 act as BorderLayout constraints for the three sub-panels.
        panel.add(northPanel, decodedStrings[1]);

        JPanel labelPanel = new JPanel();
        // Two rows with a 5-pixel gap match the field panel's grid, so each label lines up with
        // its field.
        labelPanel.setLayout(new GridLayout(2, 1, 0, 5));
        labelPanel.add(new JLabel(decodedStrings[4]));
        labelPanel.add(new JLabel(decodedStrings[3]));
        panel.add(decodedStrings[0], labelPanel);

        JPanel componentPanel = new JPanel();
        componentPanel.setLayout(new GridLayout(2, 1, 0, 5));
        userNameField = new JTextField();
        componentPanel.add(userNameField);
        passwordField = new JPasswordField();
        componentPanel.add(passwordField);
        panel.add(decodedStrings[2], componentPanel);

        // The border adds 5 pixels at the left and right and 15 at the bottom, with none at the
        // top.
        panel.setBorder(new EmptyBorder(0, 5, 15, 5));
    }

    /**
     * Gets the password value. This may be an invalid password.
     */
    public String getPassword() {
        // The char array from the field is copied into a String.
        return new String(passwordField.getPassword());
    }

    /**
     * Gets the userName value. This may be an invalid userName.
     */
    public String getUserName() {
        return userNameField.getText();
    }
}
