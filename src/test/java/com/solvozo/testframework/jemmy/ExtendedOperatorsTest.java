/*
 * Shows a one-button Swing frame, swaps in SynchronisingMouseEventDriver as Jemmy's mouse driver
 * for button operators, clicks the button through JButtonOperator and checks that exactly one
 * action event arrived. The frame is built and disposed on the event dispatch thread around each
 * test.
 */
package com.solvozo.testframework.jemmy;

import static org.junit.Assert.assertEquals;

import com.solvozo.testframework.driver.SynchronisingMouseEventDriver;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.TestOut;
import org.netbeans.jemmy.drivers.DriverManager;
import org.netbeans.jemmy.drivers.MouseDriver;
import org.netbeans.jemmy.operators.JButtonOperator;
import org.netbeans.jemmy.operators.JFrameOperator;

/**
 * The framework's event driver on a plain Swing frame (no client
 * session).
 */
public class ExtendedOperatorsTest {

    private JFrame frame;
    /**
     * The listener increments on the event dispatch thread while the test reads on its own thread,
     * hence the atomic counter.
     */
    private final AtomicInteger clicks = new AtomicInteger();

    @Before
    public void showFrame() throws Exception {
        // Silences Jemmy's trace output.
        JemmyProperties.setCurrentOutput(TestOut.getNullOutput());
        // invokeAndWait makes sure the frame is built and visible before the test looks it up by
        // title.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("operators");
                JButton button = new JButton("press");
                button.addActionListener(e -> clicks.incrementAndGet());
                frame.add(button);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void synchronisingMouseDriverClicksWithoutASession() {
        JFrameOperator frameOperator = new JFrameOperator("operators");
        // DriverManager holds drivers globally, so the previous one is restored in the finally
        // block even if the click fails.
        MouseDriver previous = DriverManager.getMouseDriver(JButtonOperator.class);
        DriverManager.setMouseDriver(new SynchronisingMouseEventDriver());
        try {
            new JButtonOperator(frameOperator, "press").clickMouse();
        } finally {
            DriverManager.setMouseDriver(previous);
        }
        // Waits until the event queue is empty, so the action event has been handled before the
        // count is read.
        frameOperator.getQueueTool().waitEmpty();
        assertEquals(1, clicks.get());
    }
}
