package com.solvozo.base.application;

import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.event.IActionListener;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.IDispatcher;

/**
 *  <b>Purpose:</b>
 * <ul>
 * <li>The {@link ULCColorChooser} is a component that allows users to select a color.
 * <li>The <code>ULCColorChooser</code> can be shown in a {@link ULCColorChooserDialog}, which is
 * created by the <code>createDialog</code> method.
 * </ul>
 */
public class ULCColorChooser extends ULCComponent {

    /** XOR key of the encoded strings of this class, applied in turn to the characters. */
    private static final int[] STRING_KEY = { 21, 5, 60, 14, 53 };

    private Color color;
    private static final String colorKey = decodeString("", STRING_KEY);
    private static String[] strings = { decodeString("", STRING_KEY), decodeString("", STRING_KEY) };

    /**
     * <b>Purpose:</b> Constructor. Constructs a ColorChooser with initial color white.
     */
    public ULCColorChooser() {
        this(Color.white);
    }

    /**
     * <b>Purpose:</b> Constructor. Constructs a ColorChooser with initial color provided.
     * 
     * @param color
     *            Initial color to set the Colorchooser to.
     */
    public ULCColorChooser(Color color) {
        this.color = color;
    }

    /**
     * Decodes a string by applying the given XOR key to its characters in turn.
     * 
     * @param encoded
     *            The encoded string.
     * @param key
     *            The XOR key.
     * @return The decoded, interned string.
     */
    private static String decodeString(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * <b>Purpose:</b> This method creates and returns a new instance of <code>ULCColorChooserDialog</code>.
     * 
     * @param component
     *            Component used to determine the owning window of the dialog.
     * @param title
     *            The title of the Color chooser Dialog, can be null.
     * @param modal
     *            If true the dialog is modal.
     * @param colorChooser
     *            The <code>ULCColorChooser</code> shown in the dialog.
     * @param okListener
     *            A listener notified when the dialog is confirmed, can be null.
     * @param cancelListener
     *            A listener notified when the dialog is cancelled, can be null.
     * @return A <code>ULCColorChooserDialog</code> instance created with argument values.
     */
    public static ULCDialog createDialog(final ULCComponent component, String title, boolean modal,
            final ULCColorChooser colorChooser, final IActionListener okListener, final IActionListener cancelListener) {
        ULCWindow windowAncestor = UlcUtilities.getWindowAncestor(component);
        return new ULCColorChooserDialog(windowAncestor, title, modal, component, colorChooser, okListener, cancelListener);
    }

    /**
     * <b>Purpose:</b> Get the current color selected by the chooser.
     * 
     * @return the current color selcted by the chooser.
     */
    public Color getColor() {
        return color;
    }

    /**
     * <b>Purpose:</b> Updates the currently active color on the chooser from red, green and blue components.
     * 
     * @param r
     *            The Red component of the color.
     * @param g
     *            The Green component of the color.
     * @param b
     *            The Blue component of the color.
     */
    public void setColor(int r, int g, int b) {
        setColor(new Color(r, g, b));
    }

    /**
     * <b>Purpose:</b> Updates the currently active color on the chooser from a given color.
     * 
     * @param color
     *            The new color that shall be applicable for the chooser.
     */
    public void setColor(Color color) {
        this.color = (Color) setStateUI(colorKey, this.color, color);
    }

    /**
     * <b>Purpose:</b> Callback for when the selected color changes on the client. It
     * updates the color field without sending it back.
     * 
     * <br><b>Note:</b> To set the color chooser's color use the method {@link #setColor(Color)} or
     * {@link #setColor(int, int, int)}.
     * 
     * @param color
     *            The new color that shall be applicable for the chooser.
     */
    protected void updateColor(Color color) {
        this.color = color;
    }

    /**
     * JavaDoc see {@link ULCComponent#getPropertyPrefix()}.
     */
    protected String getPropertyPrefix() {
        return strings[0];
    }

    /**
     * JavaDoc see {@link ULCComponent#typeString()}.
     */
    protected String typeString() {
        return strings[1];
    }

    /**
     * JavaDoc see {@link ULCComponent#uploadStateUI()}.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(colorKey, color);
    }

    /**
     * JavaDoc see {@link ULCComponent#createDispatcher()}.
     */
    protected IDispatcher createDispatcher() {
        return new ULCColorChooserDispatcher();
    }

    /**
     * Custom dispatcher of the <code>ULCColorChooser</code> component.
     */
    protected class ULCColorChooserDispatcher extends ULCComponentDispatcher {
        /**
         * Dispatch method which is called when the client reports a new color.
         * 
         * @param color
         *            The new color.
         */
        public final void updateColor(Color color) {
            ULCColorChooser.this.updateColor(color);
        }
    }

    /**
     * <b>Purpose:</b> A dialog window which contains a single <code>ULCColorChooser</code>
     * instance and notifies the given listeners of its action commands.
     */
    protected static class ULCColorChooserDialog extends ULCDialog {

        /** XOR key of the encoded strings of the dialog. */
        private static final int[] DIALOG_KEY = { 80, 77, 88, 80, 17 };
        /** XOR key of the encoded action commands. */
        private static final int[] COMMAND_KEY = { 92, 21, 111, 88, 102 };

        private static String[] strings = { decodeString("", DIALOG_KEY), decodeString("", DIALOG_KEY) };

        private final ULCComponent component;
        private final ULCColorChooser colorChooser;
        private final IActionListener okListener;
        private final IActionListener cancelListener;

        /**
         * Constructor accepting all arguments for an <code>ULCDialog</code>.
         * 
         * @param parent
         *            A parent of the <code>ULCColorChooserDialog</code>.
         * @param title
         *            The title of the Color chooser <code>ULCDialog</code>, can be null.
         * @param modal
         *            If true the <code>ULCDialog</code> is modal.
         * @param component
         *            The <code>ULCComponent</code>.
         * @param colorChooser
         *            The <code>ULCColorChooser</code> instance.
         * @param okListener
         *            A listener notified when the dialog is confirmed, can be null.
         * @param cancelListener
         *            A listener notified when the dialog is cancelled, can be null.
         */
        public ULCColorChooserDialog(final ULCWindow parent, String title, boolean modal, final ULCComponent component,
                final ULCColorChooser colorChooser, final IActionListener okListener, final IActionListener cancelListener) {
            super(parent, title, modal);
            this.component = component;
            this.colorChooser = colorChooser;
            this.okListener = okListener;
            this.cancelListener = cancelListener;
            addListener(strings[1], new IActionListener() {
                private final String okCommand = decodeString("", COMMAND_KEY);
                private final String cancelCommand = decodeString("", COMMAND_KEY);

                public void actionPerformed(final ActionEvent e) {
                    String actionCommand = e.getActionCommand();
                    if (okCommand.equals(actionCommand)) {
                        if (okListener != null) {
                            okListener.actionPerformed(e);
                        }
                    } else if (cancelCommand.equals(actionCommand)) {
                        if (cancelListener != null) {
                            cancelListener.actionPerformed(e);
                        }
                    }
                }
            });
        }

        /**
         * JavaDoc see {link ULCComponent#uploadStateUI()}
         */
        protected void uploadStateUI() {
            super.uploadStateUI();
            createStateUI(new Object[] { component, getTitle(), isModal() ? Boolean.TRUE : Boolean.FALSE, colorChooser });
        }

        /**
         * JavaDoc see {@link ULCComponent#typeString()}
         */
        protected String typeString() {
            return strings[0];
        }
    }
}
