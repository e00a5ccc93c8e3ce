package com.solvozo.base.development;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravivex.subApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The runner's own window opens from the runner in GUI mode and shows the runner's settings; in the stopped
 * state only the start button is enabled, and the reload box acts on the runner. (Pressing start is stopped by the
 * same emptied hidden strings as the program's start, see subApplicationStartTest.)
 */
public class DevelopmentRunnerGuiTest {

    @Test
    public void windowOpensFromTheRunnerWithItsSettings() throws Exception {
        // Set before run; the window is found by a text field holding this class name.
        DevelopmentRunner.setApplicationClass(subApplication.class);
        DevelopmentRunner.setUseGui(true);
        try {
            DevelopmentRunner.run();
        } finally {
            // Reset in finally so later runs of the static runner open no window.
            DevelopmentRunner.setUseGui(false);
        }
        JFrame window = null;
        // Any showing JFrame with that text field counts; the last one found wins.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isShowing()
                    && find(((JFrame) frame).getContentPane(), JTextField.class, subApplication.class.getName()) != null) {
                window = (JFrame) frame;
            }
        }
        assertNotNull("the runner's window is not open", window);
        // Buttons are told apart by the simple class name of their action.
        assertTrue(button(window, "StartAction").isEnabled());
        assertFalse(button(window, "StopAction").isEnabled());
        assertFalse(button(window, "PauseAction").isEnabled());

        final JCheckBox reload = (JCheckBox) find(window.getContentPane(), JCheckBox.class, "");
        assertFalse(ReloadingApplicationWrapper.isReloadClasses());
        // Clicked on the event dispatch thread and waited for, so the flag is set before the
        // assertion.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                reload.doClick();
            }
        });
        assertTrue("the reload box does not act on the runner", ReloadingApplicationWrapper.isReloadClasses());
        // The static reload flag and the window are reset so other tests start from the defaults.
        ReloadingApplicationWrapper.setReloadClasses(false);
        window.dispose();
    }

    private static AbstractButton button(JFrame window, String actionName) {
        AbstractButton button = (AbstractButton) find(window.getContentPane(), AbstractButton.class, actionName);
        assertNotNull("no button " + actionName, button);
        return button;
    }

    /** Finds a component of the type whose text (or, for buttons, action class name) is the given one. */
    private static Component find(Container container, Class<?> type, String text) {
        for (Component child : container.getComponents()) {
            // The given text is compared against textOf, which may be null for other components.
            // The search is depth-first and the first match in component order wins.
            if (type.isInstance(child) && (text.equals(textOf(child)))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(Component component) {
        // A button with an action is named by the action's class; other buttons by their text.
        // Only text fields otherwise give text; everything else gives null and never matches.
        if (component instanceof AbstractButton && ((AbstractButton) component).getAction() != null) {
            return ((AbstractButton) component).getAction().getClass().getSimpleName();
        }
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        }
        return component instanceof JTextField ? ((JTextField) component).getText() : null;
    }
}
