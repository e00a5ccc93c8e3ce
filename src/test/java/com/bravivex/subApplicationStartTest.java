package com.bravivex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.client.UISession;
import com.solvozo.base.development.DevelopmentRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Ignore;
import org.junit.Test;

/**
 * Job 1: subApplication started through the development runner shows, on the client, a frame holding the label.
 */
public class subApplicationStartTest {

    @Ignore("stopped by emptied hidden strings: first the client's ClientInfo.loadMissingPermissions (a PropertyPermission with an"
            + " empty name), further on the widget protocol's state and method names; see the README's known limits")
    @Test
    public void startShowsFrameWithLabel() throws Exception {
        subApplicationStart.main(new String[0]);
        UISession.setExitOnLastSessionStop(false);

        JLabel label = null;
        for (int i = 0; i < 200 && label == null; i++) {
            Thread.sleep(100);
            label = findLabel("Hello World!");
        }
        assertNotNull("no frame shows a label 'Hello World!'", label);
        assertTrue(label.isShowing());
        assertNotNull(DevelopmentRunner.getServerSession());

        DevelopmentRunner.getClientSession().sendStopApplicationAndWait();
        for (int i = 0; i < 100 && label.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertFalse("stopping the session left the frame open", label.isShowing());
    }

    static JLabel findLabel(String text) {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isShowing()) {
                JLabel label = findLabel(((JFrame) frame).getContentPane(), text);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    private static JLabel findLabel(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
                return (JLabel) child;
            }
            if (child instanceof Container) {
                JLabel label = findLabel((Container) child, text);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
