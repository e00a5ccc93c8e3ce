/*
 * A minimal AppletViewerFactory handed to TestAppletViewer: it supplies an empty menu bar, reports
 * itself as not standalone, and refuses to create further viewers.
 */
package com.solvozo.testframework.applet;

import java.awt.MenuBar;
import java.net.URL;
import java.util.Hashtable;

import sun.applet.AppletViewer;
import sun.applet.AppletViewerFactory;

/**
 * Used for Applet testing with {@link TestAppletViewer}.
 * 
 */
public class TestAppletViewerFactory implements AppletViewerFactory {

    @Override
    public AppletViewer createAppletViewer(int x, int y, URL url, Hashtable attributes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuBar getBaseMenuBar() {
        return new MenuBar();
    }

    @Override
    public boolean isStandalone() {
        return false;
    }

}
