// Stand-in for an applet host (browser plug-in, applet viewer): gives DefaultAppletLauncher its stub, context and parameters, then calls init and start.
package com.solvozo.environment.applet.host;

import com.solvozo.environment.applet.client.DefaultAppletLauncher;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub, AppletContext {

    private final Properties parameters;
    private final URL documentBase;
    private Applet applet;

    public AppletHost(URL documentBase, Properties parameters) {
        this.documentBase = documentBase;
        this.parameters = parameters;
    }

    /** Puts the applet in a frame, hands it this stub and calls init and start. */
    public Applet launch(final Applet newApplet) throws Exception {
        applet = newApplet;
        SwingUtilities.invokeAndWait(() -> {
            newApplet.setStub(this);
            JFrame frame = new JFrame(documentBase.toString());
            frame.getContentPane().add(newApplet);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        newApplet.init();
        newApplet.start();
        return newApplet;
    }

    // AppletStub

    public boolean isActive() {
        // Always true here, even before start; a real host reports active only from just before
        // start until just before stop.
        return true;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        // Returns the document base, where a real host gives the URL of the directory holding the
        // applet's code.
        return documentBase;
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        // Gives null instead of an image, unlike a real applet context.
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }

    /** Starts the launcher against the servlet deployment: AppletHost http://localhost:8080/application [name=value ...] */
    public static void main(String[] args) throws Exception {
        Properties parameters = new Properties();
        parameters.setProperty("url-string", args.length > 0 ? args[0] : "http://localhost:8080/application");
        for (int i = 1; i < args.length; i++) {
            int j = args[i].indexOf('=');
            parameters.setProperty(args[i].substring(0, j), args[i].substring(j + 1));
        }
        try {
            new AppletHost(new URL(parameters.getProperty("url-string")), parameters).launch(new DefaultAppletLauncher());
        } catch (Throwable e) {
            // the host reports the applet's failure and closes its window
            e.printStackTrace();
            System.exit(1);
        }
    }
}
