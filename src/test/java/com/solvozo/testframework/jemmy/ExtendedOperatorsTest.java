package com.solvozo.testframework.jemmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.testframework.driver.SynchronisingMouseEventDriver;

import java.awt.BorderLayout;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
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
 * Job 10: the framework's Jemmy operators and event driver on a plain Swing
 * frame (no client session).
 */
public class ExtendedOperatorsTest {

    private JFrame frame;
    private final AtomicInteger clicks = new AtomicInteger();

    @Before
    public void showFrame() throws Exception {
        JemmyProperties.setCurrentOutput(TestOut.getNullOutput());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("operators");
                JTabbedPane tabs = new JTabbedPane();
                tabs.addTab("one", null, new JLabel("1"), "first tab");
                tabs.addTab("two", null, new JLabel("2"), "second tab");
                JButton button = new JButton("press");
                button.addActionListener(e -> clicks.incrementAndGet());
                frame.add(tabs, BorderLayout.NORTH);
                frame.add(new JTable(new Object[][] {{"a", "b"}, {"c", "d"}}, new Object[] {"x", "y"}), BorderLayout.CENTER);
                frame.add(button, BorderLayout.SOUTH);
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
    public void operatorsFindTheirComponentsInTheFrame() {
        JFrameOperator frameOperator = new JFrameOperator("operators");

        ExtendedJTabbedPaneOperator tabs = new ExtendedJTabbedPaneOperator(frameOperator);
        assertEquals("second tab", tabs.getToolTipTextAt(1));

        ExtendedJTableOperator table = new ExtendedJTableOperator(frameOperator);
        // a plain JTable holds all its cells: nothing to load
        assertTrue(table.isLoaded(0, 1, 0, 1));
        assertTrue(table.getEditorComponent(1, 0) instanceof JTextField);
    }

    @Test
    public void synchronisingMouseDriverClicksWithoutASession() {
        JFrameOperator frameOperator = new JFrameOperator("operators");
        MouseDriver previous = DriverManager.getMouseDriver(JButtonOperator.class);
        DriverManager.setMouseDriver(new SynchronisingMouseEventDriver());
        try {
            new JButtonOperator(frameOperator, "press").clickMouse();
        } finally {
            DriverManager.setMouseDriver(previous);
        }
        frameOperator.getQueueTool().waitEmpty();
        assertEquals(1, clicks.get());
    }
}
