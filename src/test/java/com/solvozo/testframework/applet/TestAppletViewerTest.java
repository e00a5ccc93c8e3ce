package com.solvozo.testframework.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 10: the applet test environment's viewer hosts an applet: it hands it
 * its parameters, runs its life cycle, and runs test code on the applet's
 * thread.
 */
public class TestAppletViewerTest {

    static final List<String> calls = new ArrayList<String>();

    public static class RecordingApplet extends Applet {
        public void init() {
            calls.add("init " + getParameter("greeting") + " " + getDocumentBase());
        }

        public void start() {
            calls.add("start");
        }

        public void stop() {
            calls.add("stop");
        }

        public void destroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void hostsTheAppletThroughItsLifeCycle() throws Exception {
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        attributes.put("code", RecordingApplet.class.getName());
        attributes.put("width", "300");
        attributes.put("height", "200");
        attributes.put("greeting", "hello");
        URL url = new URL("http://127.0.0.1:1/app");
        TestAppletViewer viewer = new TestAppletViewer(10, 20, url, attributes, System.out, new TestAppletViewerFactory());

        viewer.setUp();
        assertTrue(viewer.isShowing());
        assertEquals(300, viewer.getApplet().getWidth());
        final boolean[] onEventThread = new boolean[1];
        viewer.invoke(() -> onEventThread[0] = SwingUtilities.isEventDispatchThread());
        assertTrue(onEventThread[0]);
        viewer.tearDown();

        assertFalse(viewer.isDisplayable());
        assertEquals("[init hello " + url + ", start, stop, destroy]", calls.toString());
    }
}
