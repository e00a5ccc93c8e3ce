package com.solvozo.applicationframework.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.development.DevelopmentRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Starts a single-frame application through the development runner (client and server in one
 * process) and checks the frame on both sides.
 */
public class SingleFrameApplicationTest {

    private static final String TEXT = "Hello framework";

    public static class HelloApplication extends SingleFrameApplication {
        static volatile HelloApplication sStarted;

        @Override
        protected ULCComponent createStartupMainContent() {
            return new ULCLabel(TEXT);
        }

        @Override
        protected void startup() {
            super.startup();
            sStarted = this;
        }
    }

    @Test
    public void startupShowsFrameWithMainContent() throws Exception {
        DevelopmentRunner.setApplicationClass(HelloApplication.class);
        DevelopmentRunner.run();

        JLabel label = null;
        for (long end = System.currentTimeMillis() + 30000; label == null && System.currentTimeMillis() < end;) {
            Thread.sleep(200);
            label = findLabel(Frame.getFrames());
        }
        assertNotNull("no frame shows the label", label);
        assertEquals(TEXT, label.getText());

        HelloApplication application = HelloApplication.sStarted;
        assertNotNull(application);
        assertSame(application.getMainView().getRootPane(), application.getFrame());
        assertTrue(Arrays.asList(application.getFrame().getContentPane().getComponents()).contains(application.getMainContent()));
    }

    private static JLabel findLabel(Component[] components) {
        for (Component component : components) {
            if (component instanceof JLabel && TEXT.equals(((JLabel) component).getText()) && component.isShowing()) {
                return (JLabel) component;
            }
            if (component instanceof Container) {
                JLabel label = findLabel(((Container) component).getComponents());
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
