// Stand-in for the JDK's former applet viewer factory (sun.applet, gone from the JDK): the members its callers use.
package sun.applet;

import java.awt.MenuBar;
import java.net.URL;
import java.util.Hashtable;

public interface AppletViewerFactory {

    AppletViewer createAppletViewer(int x, int y, URL doc, Hashtable atts);

    MenuBar getBaseMenuBar();

    boolean isStandalone();
}
