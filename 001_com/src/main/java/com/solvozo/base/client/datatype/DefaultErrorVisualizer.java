/*
 * Shows an error on a Swing component by applying an error background, an error border and a
 * localized tooltip, and puts the component's own look back when the error is cleared. The first
 * errorSet while not visualizing saves the opacity, the button border-painted flag, the
 * background, the border and the tooltip. Later errorSet calls only re-apply the error look and
 * the message. errorCleared restores the saved values and resets the flag. Backgrounds are read
 * and written through findTargetComponent, so scroll panes and spinners are colored at their inner
 * view or text field.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ErrorObject;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.Border;

/**
 * Default visualizer for errors in ULC.
 * Requires a client-side installed {@link UIAbstractErrorManager error manager}.
 *
 */
public class DefaultErrorVisualizer implements IErrorVisualizer {
    /**
     * Used only to turn an ErrorObject into the tooltip text.
     */
    private final UIAbstractErrorManager errorManager;
    private final JComponent component;
    /**
     * May be null; then errorSet leaves the border untouched (see hasErrorBorder).
     */
    private final Border errorBorder;
    /**
     * May be null; then errorSet leaves the background untouched (see hasErrorBackground).
     */
    private final Color errorBackground;

    /**
     * Snapshot taken on the first errorSet while not visualizing and written back by errorCleared.
     */
    private Border savedBorder;
    private Color savedBackground;
    private String savedToolTip;
    private boolean savedOpaque;
    private boolean savedBorderPainted;
    /**
     * True from the first errorSet until errorCleared; guards against taking the snapshot twice.
     */
    private boolean visualizing;
    /**
     * The most recent error passed to errorSet, or null once cleared.
     */
    private ErrorObject visualizedError;

    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * Creates a visualizer with style as landing spot.
     *
     * @param errorManager    the error manager to retrieve localized tooltip. Must not be <code>null</code>.
     * @param component       the component to visualize errors at.
     * @param errorBackground the background color for the component in case an error occurs.
     * @param errorBorder     the border to add to the component in case an error occurs.
     */
    public DefaultErrorVisualizer(UIAbstractErrorManager errorManager, JComponent component, final Color errorBackground, final Border errorBorder) {
        AssertUtilities.assertNotNull(errorManager, STRINGS[0]);
        AssertUtilities.assertNotNull(errorManager, STRINGS[1]);

        this.errorManager = errorManager;
        this.component = component;
        this.errorBorder = errorBorder;
        this.errorBackground = errorBackground;
    }

    @Override
	public void errorSet(ErrorObject error) {
        visualizedError = error;
        // Snapshot only once: on a second errorSet the component already shows the error look, and
        // saving it would make errorCleared restore the error colors instead of the originals.
        if (!isVisualizing()) {
            savedOpaque = component.isOpaque();
            if (!savedOpaque) {
                // An opaque component is needed for a background color to be painted at all.
                component.setOpaque(true);
            }
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                savedBorderPainted = button.isBorderPainted();
                // Forces button borders to paint so that the error border is visible.
                button.setBorderPainted(true);
            }
            // Read from the same target that applyBackground writes to, so restoring hits the same
            // component.
            savedBackground = findTargetComponent().getBackground();
            savedBorder = component.getBorder();
            savedToolTip = component.getToolTipText();
            visualizing = true;
        }

        if (hasErrorBackground() )
        {
            applyBackground(errorBackground);
        }
        if (hasErrorBorder()) {
            component.setBorder(errorBorder);
        }

        // Set on every call, even when already visualizing, so the newest error's message replaces
        // the old one.
        component.setToolTipText(errorManager.getLocalizedMessage(error));
    }

    @Override
	public void errorCleared() {
        visualizedError = null;

        // Clearing when nothing is shown only resets visualizedError; the saved fields are stale
        // and must not be applied.
        if (!isVisualizing()) {
            return;
        }

        // Radio buttons in a target panel also receive the panel's saved background, not any color
        // of their own.
        applyBackground(savedBackground);
        component.setOpaque(savedOpaque);
        component.setBorder(savedBorder);
        component.setToolTipText(savedToolTip);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setBorderPainted(savedBorderPainted);
        }
        visualizing = false;
    }

    @Override
	public ErrorObject getVisualizedError() {
        return visualizedError;
    }

    /**
     * @param color the background color to set or <code>null</code>
     */
    private void applyBackground(final Color color) {
        // The color may be null, which is how a saved null background gets restored.
        Component targetComponent = findTargetComponent();
        targetComponent.setBackground(color);
        
        // radio buttons inside a panel get the same background as the panel
        if (!(targetComponent instanceof JPanel)) return;

        // Only direct children are checked; radio buttons nested deeper in sub-panels keep their
        // color.
        Component[] components = ((JPanel)targetComponent).getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof JRadioButton) {
                JRadioButton button = (JRadioButton) component;
                button.setBackground(color);
            }   
        }
    }

    /**
     * @return the target {@link java.awt.Component} whose background is changed
     * or <code>null</code>
     */
    private Component findTargetComponent() {
        // Defaults to the component itself for anything but scroll panes and spinners.
        JComponent targetComponent = component;
        if (component instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) component;
            // The view may be null when the viewport holds no component.
            return scrollPane.getViewport().getView();
        }
        if (component instanceof JSpinner) {
            JSpinner spinner = (JSpinner) component;
            final JComponent editor = spinner.getEditor();
            // A DefaultEditor exposes its text field, which is what shows the value; any other
            // editor is colored as a whole.
            if (editor instanceof JSpinner.DefaultEditor) {
                JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) editor;
                targetComponent = defaultEditor.getTextField();
            } else {
                targetComponent = editor;
            }
        }
        return targetComponent;
    }

    private boolean isVisualizing() {
        return visualizing;
    }

    private boolean hasErrorBorder() {
        return errorBorder != null;
    }

    private boolean hasErrorBackground() {
        return errorBackground != null;
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index modulo 5, so calling decode twice
        // gives back the input; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
