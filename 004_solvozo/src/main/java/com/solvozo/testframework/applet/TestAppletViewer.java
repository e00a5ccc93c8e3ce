package com.solvozo.testframework.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import sun.applet.AppletViewer;
import sun.applet.AppletViewerFactory;

/**
 * An applet viewer for tests: {@link #setUp()} creates the applet named by the
 * <code>code</code> attribute, hands it a stub that answers its parameters from
 * the attributes, and shows, initializes and starts it; {@link #tearDown()}
 * stops and destroys it again.
 *
 * @see AppletTestEnvironmentAdapter
 */
public class TestAppletViewer extends AppletViewer {

    private final URL documentBase;
    private final Hashtable attributes;
    private Applet applet;

    public TestAppletViewer(int x, int y, URL url, Hashtable attributes, PrintStream statusStream,
            AppletViewerFactory factory) {
        super(x, y, url, attributes, statusStream, factory);
        this.documentBase = url;
        this.attributes = attributes;
    }

    public Applet getApplet() {
        return applet;
    }

    /**
     * Creates, shows, initializes and starts the applet.
     *
     * @throws Exception if the applet class cannot be loaded or instantiated
     */
    public void setUp() throws Exception {
        // The applet class is loaded by name with Class.forName. The width and height attributes
        // must be numbers, or parseInt throws inside invoke.
        applet = (Applet) Class.forName((String) attributes.get("code")).getDeclaredConstructor().newInstance();
        // The stub is set before init, so getParameter already answers from the attributes.
        applet.setStub(new Stub());
        invoke(new Runnable() {
            public void run() {
                setLayout(new BorderLayout());
                applet.setPreferredSize(new Dimension(Integer.parseInt((String) attributes.get("width")),
                        Integer.parseInt((String) attributes.get("height"))));
                add(applet, BorderLayout.CENTER);
                pack();
                setVisible(true);
                // init and start follow setVisible, so the applet starts only once it is shown.
                applet.init();
                applet.start();
            }
        });
    }

    /**
     * Stops and destroys the applet and closes the viewer.
     */
    public void tearDown() {
        invoke(new Runnable() {
            public void run() {
                // applet is null if setUp failed before creating it; the viewer is still disposed.
                if (applet != null) {
                    applet.stop();
                    applet.destroy();
                }
                dispose();
            }
        });
    }

    /**
     * Runs the runnable on the event dispatch thread, where the applet runs, and
     * waits for it.
     */
    public void invoke(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            // Already on the event dispatch thread, so the runnable runs directly, since
            // invokeAndWait cannot be called from that thread.
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The runnable may not have finished.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Rethrows the runnable's own failure, unchecked.
            throw new RuntimeException(e.getCause());
        }
    }

    private class Stub implements AppletStub {
        public boolean isActive() {
            // Active only while the applet exists and the viewer is visible.
            return applet != null && isVisible();
        }

        public URL getDocumentBase() {
            return documentBase;
        }

        public URL getCodeBase() {
            // The code base is taken to be the document base.
            return documentBase;
        }

        public String getParameter(String name) {
            return (String) attributes.get(name);
        }

        public AppletContext getAppletContext() {
            // No applet context is provided, so applets calling it get null.
            return null;
        }

        public void appletResize(int width, int height) {
            applet.setPreferredSize(new Dimension(width, height));
            pack();
        }
    }
}
