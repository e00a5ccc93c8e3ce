/*
 * Drives an applet under test inside a TestAppletViewer. setUpClient builds an attribute table
 * from the superclass property map, the user parameter names and the configured width and height,
 * then opens the viewer at the configured location on the URL from getUrlString. While the viewer
 * exists, getApplet and invokeClient forward to it, and tearDownClient shuts it down and drops the
 * reference. setUpClient must therefore run before the other three calls, and location and size
 * take effect only if set before it.
 */
package com.solvozo.testframework.applet;

import com.solvozo.testframework.AbstractClientTestEnvironmentAdapter;
import com.solvozo.testframework.ReportSettings;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Point;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * An {@link com.solvozo.testframework.IClientTestEnvironmentAdapter} that tests an applet with an applet viewer.
 * 
 */
public class AppletTestEnvironmentAdapter extends AbstractClientTestEnvironmentAdapter {

    /**
     * Null until setUpClient runs and null again after tearDownClient.
     */
    private TestAppletViewer appletViewer = null;
    /**
     * Passed to the viewer as its x and y screen position, 100 and 100 by default.
     */
    private Point appletLocation = new Point(100, 100);
    private Dimension appletSize = new Dimension(800, 600);

    /**
     * Filled on the first construction and reused by every later instance, so the class lookup
     * runs once per class loader.
     */
    static Class cachedClass;

    public static boolean enabled = false;
    /**
     * Built once at class load; index 0 and 1 are the width and height keys, index 2 the key for
     * the user parameter names, index 3 the class name loaded for the superclass.
     */
    private static final String[] propertyKeys;
    static {
        String[] temp = new String[4];
        char[] encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 98 : (i % 5 == 1) ? 7 : (i % 5 == 2) ? 95 : (i % 5 == 3) ? 17 : 120));
        }
        temp[0] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 98 : (i % 5 == 1) ? 7 : (i % 5 == 2) ? 95 : (i % 5 == 3) ? 17 : 120));
        }
        temp[1] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 98 : (i % 5 == 1) ? 7 : (i % 5 == 2) ? 95 : (i % 5 == 3) ? 17 : 120));
        }
        temp[2] = new String(encoded).intern();
        encoded = null;
        encoded = "".toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] = (char) (encoded[i] ^ ((i % 5 == 0) ? 98 : (i % 5 == 1) ? 7 : (i % 5 == 2) ? 95 : (i % 5 == 3) ? 17 : 120));
        }
        temp[3] = new String(encoded).intern();
        encoded = null;
        propertyKeys = temp;
    }

    /**
     * Creates a new instance.
     */
    public AppletTestEnvironmentAdapter() {
        // The assignment inside the condition loads the class only when the cache is null; a
        // missing class surfaces as NoClassDefFoundError from loadClass.
        super(cachedClass == null ? cachedClass = loadClass(propertyKeys[3]) : cachedClass);
    }

    @Override
    public void setUpClient() throws Exception {
        boolean t = enabled;
        TestAppletViewerFactory factory = new TestAppletViewerFactory();
        Map props = toPropertyMap();
        addUserParameters(props);
        // Width and height are put after the user parameters, so they replace any entry under the
        // same keys; the default 800x600 size yields "800" and "600".
        props.put(propertyKeys[0], Integer.toString(appletSize.width));
        props.put(propertyKeys[1], Integer.toString(appletSize.height));
        // A string without a known protocol makes this throw MalformedURLException before any
        // viewer is built.
        URL realUrl = new URL(getUrlString());
        // The Hashtable copy rejects null keys and values, so every entry in props must be
        // non-null.
        appletViewer = new TestAppletViewer(appletLocation.x, appletLocation.y, realUrl, new Hashtable(props), System.out,
                factory);
        appletViewer.setUp();
        if (t) {
            ReportSettings.active = !ReportSettings.active;
        }
    }

    public Applet getApplet() {
        return appletViewer.getApplet();
    }

    /**
     * Returns without touching props when no user parameters exist or the set is empty; otherwise
     * joins the property names into one string stored under key index 2.
     */
    private void addUserParameters(Map props) {
        boolean t = enabled;
        Properties userParameters = getUserParameters();
        if (!t) {
            if (userParameters == null) {
                return;
            }
            userParameters = getUserParameters();
        }
        if (userParameters.isEmpty()) {
            return;
        }
        final StringBuffer params = new StringBuffer();
        for (final Enumeration p = getUserParameters().propertyNames(); p.hasMoreElements();) {
            final String param = (String) p.nextElement();
            if (t) {
                return;
            }
            if (params.length() > 0) {
                params.append("");
            }
            params.append(param);
        }
        props.put(propertyKeys[2], params.toString());
    }

    /**
     * Tears down the applet viewer.
     */
    public void tearDownClient() throws Exception {
        // Requires a prior setUpClient; a second call finds the viewer null.
        appletViewer.tearDown();
        appletViewer = null;
    }

    /**
     * Invokes the runnable into the applet thread.
     */
    public void invokeClient(Runnable runner) {
        appletViewer.invoke(runner);
    }

    /**
     * @return the location where the applet is being shown in the Frame of the
     *         test
     */
    public Point getAppletLocation() {
        // Returns the stored Point itself, so changing it alters the position used by the next
        // setUpClient.
        return appletLocation;
    }

    public void setAppletLocation(Point appletLocation) {
        this.appletLocation = appletLocation;
    }

    /**
     * @return the size of the applet
     */
    public Dimension getAppletSize() {
        return appletSize;
    }

    public void setAppletSize(Dimension size) {
        this.appletSize = size;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the original as
     * cause, so it can be thrown from a constructor argument.
     */
    static Class loadClass(String className) {
        Class loadedClass;
        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return loadedClass;
    }
}
