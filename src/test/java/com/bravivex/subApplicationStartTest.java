package com.bravivex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * subApplication started through the development runner, client and server in this process. The frame with the
 * label is not reached: the client's ClientInfo builds a PropertyPermission from emptied hidden names (README, known
 * limits), and the runner shows that failure in its error dialog. The test checks that the start gets that far.
 */
public class subApplicationStartTest {

    @Test(timeout = 60000)
    public void startRunsUpToTheClientInfoLimit() throws Exception {
        // main runs on its own daemon thread, so that a start that never returns does not keep the
        // JVM alive.
        Thread start = new Thread(() -> subApplicationStart.main(new String[0]), "start");
        start.setDaemon(true);
        start.start();

        String shown = null;
        // Polls up to 300 times at 100 ms, which is 30 seconds, inside the 60 second timeout. It
        // stops once a showing window has text naming ClientInfo.
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    String text = findText(window, "ClientInfo");
                    shown = text != null ? text : shown;
                }
            }
        }
        assertNotNull("the runner showed no error naming ClientInfo", shown);
        // Both fragments must appear in the same shown text.
        assertTrue(shown, shown.contains("name can't be empty") && shown.contains("loadMissingPermissions"));
    }

    /**
     * Searches depth first and returns the whole text of the first text component containing the
     * part, or null.
     */
    private static String findText(Container container, String part) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextComponent && ((JTextComponent) child).getText().contains(part)) {
                return ((JTextComponent) child).getText();
            }
            if (child instanceof Container) {
                String text = findText((Container) child, part);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
