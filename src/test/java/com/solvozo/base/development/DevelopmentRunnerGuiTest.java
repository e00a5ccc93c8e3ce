package com.solvozo.base.development;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravivex.subApplication;
import com.solvozo.base.client.UISession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 2: the runner's own window opens from the runner in GUI mode, and its start and stop buttons start and stop
 * the application's session.
 */
public class DevelopmentRunnerGuiTest {

    @Test
    public void windowStartsAndStopsTheSession() throws Exception {
        UISession.setExitOnLastSessionStop(false);
        DevelopmentRunner.setApplicationClass(subApplication.class);
        DevelopmentRunner.setUseGui(true);
        try {
            DevelopmentRunner.run();
        } finally {
            DevelopmentRunner.setUseGui(false);
        }
        JFrame window = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && find(((JFrame) frame).getContentPane(), JTextField.class, subApplication.class.getName()) != null) {
                window = (JFrame) frame;
            }
        }
        assertNotNull("the runner's window is not open", window);

        click(window, "StartAction");
        assertNotNull("start did not show the application's frame", waitForLabel(true));
        assertNotNull(DevelopmentRunner.getServerSession());

        click(window, "StopAction");
        assertNull("stop left the application's frame open", waitForLabel(false));
    }

    private static void click(JFrame window, final String actionName) throws Exception {
        final AbstractButton button = (AbstractButton) find(window.getContentPane(), AbstractButton.class, actionName);
        assertNotNull("no button " + actionName, button);
        assertTrue(actionName + " is disabled", button.isEnabled());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static Object waitForLabel(boolean shown) throws Exception {
        Object label = null;
        for (int i = 0; i < 200; i++) {
            label = null;
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && frame instanceof JFrame) {
                    label = label != null ? label : find(((JFrame) frame).getContentPane(), JLabel.class, "Hello World!");
                }
            }
            if ((label != null) == shown) {
                return label;
            }
            Thread.sleep(100);
        }
        return label;
    }

    /** Finds a component of the type whose text (or, for buttons, action class name) is the given one. */
    private static Component find(Container container, Class<?> type, String text) {
        for (Component child : container.getComponents()) {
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
        if (component instanceof AbstractButton && ((AbstractButton) component).getAction() != null) {
            return ((AbstractButton) component).getAction().getClass().getSimpleName();
        }
        if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        }
        return component instanceof JTextField ? ((JTextField) component).getText() : null;
    }
}
