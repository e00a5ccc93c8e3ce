/*
 * Shows a modal Swing prompt for a user name and a password. The constructor builds the panel
 * once, with a prompt line, a line naming the realm, host and port, and two fields. Each call to
 * ask opens a new option pane over that same panel and maps its result to OK_ACTION or
 * CANCEL_ACTION. After ask returns OK, getUserName and getPassword read what the fields hold.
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

    /**
     * ask returns only these two values; a closed window counts as CANCEL_ACTION.
     */
    public static final int OK_ACTION = 0;
    public static final int CANCEL_ACTION = 1;
    private String title;
    private String prompt;
    private String serverInfo;

    private JPanel panel;

    private JPasswordField passwordField;
    private JTextField userNameField;

    private static final String[] TEXTS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("") };

    public AuthenticationDialog(String title, String realm, String host, int port) {
        this.title = title;
        this.prompt = TEXTS[1];
        this.serverInfo = realm + TEXTS[0] + host;
        // A port of -1 means none is given, and only the host is shown; any other port is appended
        // to the host.
        if (port != - 1) {
            this.serverInfo = serverInfo + "" + port;
        }
        buildPanel();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int ask() {
        // Each prompt clears the password but keeps the earlier user name, selected, so typing
        // replaces it.
        passwordField.setText("");
        userNameField.requestFocus();
        userNameField.selectAll();

        // createDialog returns a modal dialog, so show blocks until the user answers or closes the
        // window.
        JOptionPane configDialog = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        configDialog.createDialog(null, title).show();

        // closing the dialog leaves no Integer value
        Object value = configDialog.getValue();
        // Example: pressing OK leaves Integer 0 (OK_OPTION) and gives OK_ACTION; Cancel gives 2,
        // and closing gives a non-Integer value, so both become CANCEL_ACTION.
        int selectedOption = value instanceof Integer ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
        return selectedOption == JOptionPane.OK_OPTION ? OK_ACTION : CANCEL_ACTION;
    }

    /**
     * Method buildPanel.
     */
    private void buildPanel() {
        // A border layout holds a three-row text block, a column of two labels and a matching
        // column with the user name and password fields, each placed by a constant constraint.
        panel = new JPanel();
        BorderLayout borderLayout1 = new BorderLayout(0, 0);
        panel.setLayout(borderLayout1);

        JPanel panel1 = new JPanel(new GridLayout(3, 1));
        panel1.add(new JLabel(prompt));
        panel1.add(new JLabel(serverInfo));
        // The empty third row leaves a blank line between the server line and the fields.
        panel1.add(new JLabel(""));
        panel.add(panel1, TEXTS[2]);

        JPanel panel3 = new JPanel();
        GridLayout gridLayout2 = new GridLayout(2, 1, 0, 5);
        panel3.setLayout(gridLayout2);

        panel3.add(new JLabel(TEXTS[6]));
        panel3.add(new JLabel(TEXTS[3]));
        panel.add(TEXTS[5], panel3);

        JPanel panel2 = new JPanel();
        GridLayout gridLayout1 = new GridLayout(2, 1, 0, 5);
        panel2.setLayout(gridLayout1);

        userNameField = new JTextField();
        panel2.add(userNameField);
        passwordField = new JPasswordField();
        panel2.add(passwordField);
        panel.add(TEXTS[4], panel2);

        panel.setBorder(new EmptyBorder(0, 5, 15, 5));
    }

    /**
     * Convenience method to get the password
     */
    public String getPassword() {
        // The password field returns a char array, and it is turned into a String here for the
        // caller.
        return new String(passwordField.getPassword());
    }

    public String getUserName() {
        return userNameField.getText();
    }

    // Unmasks the encoded string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
