// Stand-in for the JDK's former applet viewer window (sun.applet, gone from the JDK): a frame at the given place; subclasses host the applet.
package sun.applet;

import java.awt.Frame;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;

public class AppletViewer extends Frame {

    /**
     * Unlike the JDK's viewer, this loads no applet and ignores atts, statusMsgStream and factory.
     */
    public AppletViewer(int x, int y, URL doc, Hashtable atts, PrintStream statusMsgStream, AppletViewerFactory factory) {
        super(doc == null ? "" : doc.toExternalForm());
        setLocation(x, y);
    }
}
