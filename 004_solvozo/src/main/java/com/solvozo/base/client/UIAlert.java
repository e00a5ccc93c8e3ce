/*
 * Builds a JOptionPane dialog from properties set through the setters, shows it, and reports the
 * chosen option back. The dialog from createDialog is modal, so show blocks until the user
 * answers. Afterwards the result goes out through updateStateULC, followed by fireWindowClosingULC
 * and sendMarkCollectableULC, and then the dialog is disposed. Setters must therefore be called
 * before show.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This proxy class shows an option pane dialog and reports the chosen
 * option back to the server.
 */
public class UIAlert extends UIProxy {
	
	private static final String[] strings = new String[] { unscramble(""), unscramble(""), unscramble("") };
	
	protected UIRootPane fParent = null;
	protected String fTitle = null;
	protected String fMessage = null;
	protected int fMessageType = 0;
	protected Icon fIcon = null;
	protected Object[] fOptions = null;

	/**
	 * The first button always has a label, with a constant as its default. A null second or third
	 * label means that button is left out.
	 */
	private String firstButtonLabel = strings[2];
	private String secondButtonLabel = null;
	private String thirdButtonLabel = null;
	
	private String initialValue = null;
	
	public UIAlert() {
	}

	public void setParent(UIRootPane pParent) {
	    fParent = pParent;
	}
	
	public void setTitle(String pTitle) {
	    fTitle = pTitle;
	}
	
	public void setMessage(String pMessage) {
	    fMessage = pMessage;
	}
	
	public void setMessageType(int pMessageType) {
	    fMessageType = pMessageType;
	}
	
	public void setIcon(UIIcon pIcon) {
	    fIcon = pIcon == null ? null : pIcon.getBasicIcon();
	}
	
	public void setInitialValue(String initial) {
		initialValue = initial;
	}

	public void setFirstButtonLabel(String label) {
		firstButtonLabel = label;
	}


	public void setSecondButtonLabel(String label) {
		secondButtonLabel = label;
	}


	public void setThirdButtonLabel(String label) {
		thirdButtonLabel = label;
	}

	/**
	 * Keeps the order first, second, third and drops null labels. Example: second null and third
	 * "Cancel" falls through both branches to the {first, third} case.
	 */
	private void prepareOptions() {
		if (secondButtonLabel == null) {
			if (thirdButtonLabel == null) {
				fOptions = new Object[] {firstButtonLabel};
				return;
			}
		} else if (thirdButtonLabel != null) {
				fOptions = new Object[] {firstButtonLabel, secondButtonLabel, thirdButtonLabel};
				return;
		}
		if (secondButtonLabel == null) {
		 fOptions = new Object[] {firstButtonLabel, thirdButtonLabel};
		 return;
		}
		fOptions = new Object[] {firstButtonLabel, secondButtonLabel};
	}
	
	public void show() {
		prepareOptions();
	    JOptionPane lOptionPane = new JOptionPane();
		if (fMessage != null)
	    	lOptionPane.setMessage(fMessage);
		if (fIcon != null)
        	lOptionPane.setIcon(fIcon);
		if (fOptions != null) 
			lOptionPane.setOptions(fOptions);
		if (initialValue != null)
			lOptionPane.setInitialValue(initialValue);
		lOptionPane.setMessageType(fMessageType);
		// A null parent gives the dialog no owner component.
		JDialog lDlg = lOptionPane.createDialog((fParent == null ? null : fParent.getBasicComponent()), fTitle);
        // Runs after createDialog, because the option buttons exist only once the dialog has been
        // built.
        applyMnemonics(lDlg);
		lDlg.addWindowListener(new InitialValueFocusListener(lDlg));
		prepareAlertDialog(lDlg);
		lDlg.show();
		// A null result or Integer -1 means no option was chosen, and both map to the same fixed
		// result string. Otherwise the result is the chosen label string.
		Object lResult = lOptionPane.getValue();
	    if (lResult == null) { // dialog window cancelled
	        lResult = strings[1];
	    } else {
	        if (lResult.equals(new Integer(-1)))
            	lResult = strings[1];
		}
		// The result is stored before the closing event is fired, so the state is already set when
		// that event goes out.
		updateStateULC(strings[0], (String) lResult);
	    fireWindowClosingULC();
        sendMarkCollectableULC();
        lDlg.dispose();
    }

	/**
	 * An override point for subclasses to adjust the dialog just before it is shown.
	 */
	protected void prepareAlertDialog(JDialog lDlg) {
		//  default:  do nothing
	}

    /**
     * Walks the component tree recursively. Each JButton's text is split by UiLabelAndMnemonic
     * into its displayed label and mnemonic.
     */
    private void applyMnemonics(Component c) {
        if (c instanceof JButton) {
            JButton lButton = (JButton)c;
            UiLabelAndMnemonic lLabelAndMnemonic = new UiLabelAndMnemonic(lButton.getText());
            lButton.setText(lLabelAndMnemonic.getLabel());
            lButton.setMnemonic(lLabelAndMnemonic.getMnemonic());
        }
        if (c instanceof Container) {
        	    Container lContainer = (Container)c;
        	    for (int i=0; i<lContainer.getComponentCount(); i++) {
        	        applyMnemonics(lContainer.getComponent(i));
        	    }
        }
    }
	/**
	 * Focuses the initial option once the window opens. It assumes the option pane is the first
	 * component of the content pane.
	 */
	private class InitialValueFocusListener extends WindowAdapter {
		private JDialog dialog;

		public InitialValueFocusListener(JDialog dialog) {
			this.dialog = dialog;
		}
		
		public void windowOpened(WindowEvent e) {
			((JOptionPane)dialog.getContentPane().getComponent(0)).selectInitialValue();
		}
		
	}

	// Decodes an embedded string constant.
	private static String unscramble(String in) {
		char[] chars = in.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int xor;
			switch (i % 5) {
			case 0:
				xor = 80;
				break;
			case 1:
				xor = 80;
				break;
			case 2:
				xor = 83;
				break;
			case 3:
				xor = 39;
				break;
			default:
				xor = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ xor);
		}
		return new String(chars).intern();
	}
}
