/*
 * Builds a modal dialog with the message on top, a read-only scrolling area of details and an OK
 * button that disposes it. Every constructor ends in one of the two that take the details as a
 * string, and these call the modal JDialog constructor and then init. The others derive the
 * details from the throwable's stack trace, followed on a new line by the server info when one is
 * given.
 */
package com.solvozo.base.client.launcher;

import com.solvozo.base.client.ServerInfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog that shows an error message and, below it, the details (a stack trace or diagnostic text).
 */
public class ErrorDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * pack sizes the dialog from the scroll pane's fixed preferred size of 600 by 240, not from
   * these rows and columns.
   */
  private final JTextArea detailsArea = new JTextArea(12, 60);

  public ErrorDialog(String title, String message, Throwable throwable) {
    // The cast to Frame chooses between the Frame and Dialog constructors, because a bare null
    // would match both and not compile.
    this((Frame) null, title, message, stackTrace(throwable));
  }

  public ErrorDialog(String title, String message, String details) {
    this((Frame) null, title, message, details);
  }

  public ErrorDialog(String title, String message, Throwable throwable, ServerInfo serverInfo) {
    this((Frame) null, title, message, details(throwable, serverInfo));
  }

  public ErrorDialog(Frame owner, String title, String message, Throwable throwable) {
    this(owner, title, message, stackTrace(throwable));
  }

  public ErrorDialog(Dialog owner, String title, String message, Throwable throwable) {
    this(owner, title, message, stackTrace(throwable));
  }

  public ErrorDialog(Frame owner, String title, String message, Throwable throwable, ServerInfo serverInfo) {
    this(owner, title, message, details(throwable, serverInfo));
  }

  public ErrorDialog(Dialog owner, String title, String message, Throwable throwable, ServerInfo serverInfo) {
    this(owner, title, message, details(throwable, serverInfo));
  }

  public ErrorDialog(Frame owner, String title, String message, String details) {
    // Passing true makes the dialog modal, so setVisible(true) blocks the caller until the dialog
    // is closed.
    super(owner, title, true);
    init(message, details);
  }

  public ErrorDialog(Dialog owner, String title, String message, String details) {
    super(owner, title, true);
    init(message, details);
  }

  /**
   * @return the details shown in the dialog
   */
  public String getDetails() {
    return detailsArea.getText();
  }

  private void init(String message, String details) {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel content = new JPanel(new BorderLayout(8, 8));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(new JLabel(message), BorderLayout.NORTH);
    detailsArea.setText(details);
    detailsArea.setEditable(false);
    // Moving the caret to the start makes the view open on the first lines of the details, such as
    // the top of a stack trace.
    detailsArea.setCaretPosition(0);
    JScrollPane scrollPane = new JScrollPane(detailsArea);
    scrollPane.setPreferredSize(new Dimension(600, 240));
    content.add(scrollPane, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // The button label comes from the look and feel defaults, the same text the option panes use.
    JButton okButton = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttons.add(okButton);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    // Enter presses OK and so closes the dialog.
    getRootPane().setDefaultButton(okButton);
    // pack has to come before positioning, because setLocationRelativeTo uses the dialog's size; a
    // null owner centres the dialog on the screen.
    pack();
    setLocationRelativeTo(getOwner());
  }

  /**
   * For example, a null throwable with server info gives an empty trace, then the line separator,
   * then the info's toString.
   */
  private static String details(Throwable throwable, ServerInfo serverInfo) {
    String trace = stackTrace(throwable);
    if (serverInfo == null) {
      return trace;
    }
    return trace + System.getProperty("line.separator") + serverInfo;
  }

  /**
   * A null throwable gives empty details rather than a failure.
   */
  private static String stackTrace(Throwable throwable) {
    if (throwable == null) {
      return "";
    }
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
