package com.solvozo.base.trusted;

import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.shared.JdkUtilities;
import com.solvozo.base.shared.internal.StringUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * This implementation of {@link IBrowserService} allows to change the path to the web browser. This class is only
 * applicable for trusted environments.
 */
public class AllPermissionsBrowserService implements IBrowserService {
    /**
     * Resolved lazily on first use and then kept, so a path the user enters after a failed launch
     * is reused by later calls on this instance.
     */
    protected String fBrowserPath = null;
    /**
     * Shared by all instances. Used only when no platform-specific default applies, and read only
     * while an instance still has no browser path.
     */
    private static String sBrowserPathProperty = "netscape";

    private static final Logger LOG = Logger.getLogger(AllPermissionsBrowserService.class);

    /**
     * Creates an instance. Uses default browser properties for the current OS.
     */
    public AllPermissionsBrowserService() {
        this(null);
    }

    /**
     * Creates an instance with the given browser path.
     *
     * @param browserPath
     *            The path to the web browser to be used, <code>null</code> will cause a default into the platform to
     *            be used.
     */
    public AllPermissionsBrowserService(String browserPath) {
        fBrowserPath = browserPath;
    }

    /**
     * Sets the default browser property string. The default browser property string is used if no auto detection is
     * possible.
     *
     * @param browserPathProperty
     *            The path to the web browser to be used.
     */
    public static void setBrowserPathProperty(String browserPathProperty) {
        sBrowserPathProperty = browserPathProperty;
    }

    public static String getBrowserPathProperty() {
        return sBrowserPathProperty;
    }

    /**
     * Returns the operation-system specific command that the custom loading call would use to open the given URL.
     *
     * @param urlString
     *            The URL to open.
     * @return the appropriate command-line string to open the given URL using a Web browser.
     */
    public String getOSSpecificBrowserCommand(String urlString) {
        if (fBrowserPath == null) {
            setBrowserPath();
        }

        return fBrowserPath + " " + getOSSpecificUrlString(urlString);
    }

    private void execAsPrivileged(final String cmd) throws PrivilegedActionException {
        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
                LOG.log(Level.FINEST, "Executing show document command: >" + cmd + "<");
                Runtime.getRuntime().exec(cmd);
                return null;
            }
        });
    }

    private void execAsPrivileged(final String cmd, final String urlString) throws PrivilegedActionException {
        if (JdkUtilities.isWindowsPlatform()) {
            execAsPrivileged(cmd);
            return;
        }
        // Splits the path on whitespace so a path with arguments, such as "cmd /c start", becomes
        // separate elements. The raw URL is added as one element and is never split. The cmd
        // string is only logged here.
        final String[] browser = fBrowserPath.trim().split("\\s+");
        final String[] cmdArray = Arrays.copyOf(browser, browser.length + 1);
        cmdArray[browser.length] = urlString;
        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
                LOG.log(Level.FINEST, "Executing show document command: >" + cmd + "<");
                Runtime.getRuntime().exec(cmdArray);
                return null;
            }
        });
    }

    private String getOSSpecificUrlString(String urlString) {
        if (JdkUtilities.isWindowsPlatform()) {
            // Escaping inner quotes as %22 keeps the URL inside one quoted argument, e.g. a"b
            // becomes "a%22b".
            urlString = '"' + urlString.replace("\"", "%22") + '"';
        }
        return urlString;
    }

    private void setBrowserPath() {
        if (JdkUtilities.isWindowsPlatform()) {
            // Windows with a major version below 5 that is not NT has no cmd, so start is run
            // directly.
            if (JdkUtilities.getPlatformMajorVersion() < 5 && !JdkUtilities.isWindowsNTPlatform()) {
                fBrowserPath = "start";
                return;
            }

            // The empty quoted title keeps start from taking the quoted URL as its window title.
            fBrowserPath = "cmd /c start \"\"";
            return;
        }
        else if (JdkUtilities.isMacPlatform()) {
            fBrowserPath = "open";
            return;
        }
        else if (JdkUtilities.isOS2Platform()) {
            fBrowserPath = "start";
            return;
        }
        else if (JdkUtilities.isLinuxPlatform()) {
            String browserPathForLinux = getBrowserPathForLinux();
            if (browserPathForLinux != null) {
                fBrowserPath = browserPathForLinux;
                return;
            }
        }
        fBrowserPath = getBrowserPathProperty();
    }

    private String getBrowserPathForLinux() {
        // GNOME is checked first. Null means the shared default property is used.
        return isGnome() ? "gnome-open" : isKde() ? "kde-open" : null;
    }

    private static String getDesktopSession() {
        String desktopSession = System.getenv("DESKTOP_SESSION");
        // Yields only "kde" or "gnome" in lower case. Any other or missing DESKTOP_SESSION gives
        // null, and the caller then checks its own environment variable.
        if (!"kde".equalsIgnoreCase(desktopSession) && !"gnome".equalsIgnoreCase(desktopSession)) {
            return null;
        }
        return desktopSession.toLowerCase();
    }

    private boolean isKde() {
        String desktopSession = getDesktopSession();
        if (desktopSession != null) {
            return desktopSession.equals("kde");
        }
        else if (System.getenv("KDE_FULL_SESSION") != null) {
            return true;
        }
        return false;
    }

    private boolean isGnome() {
        String desktopSession = getDesktopSession();
        if (desktopSession != null) {
            return desktopSession.equals("gnome");
        }
        else if (System.getenv("GNOME_DESKTOP_SESSION_ID") != null) {
            return true;
        }
        return false;
    }

    @Override
    public void showDocument(String urlString) {
        String cmd = getOSSpecificBrowserCommand(urlString);
        try {
            execAsPrivileged(cmd, urlString);
        }
        catch (PrivilegedActionException e) {
            // On failure the user is asked once for a path, pre-filled with the current one, and
            // the launch is retried once. A blank entry or a cancelled dialog only logs the first
            // error.
            String result = JOptionPane.showInputDialog(JOptionPane.getRootFrame(), "Browser path:", fBrowserPath);
            if (!StringUtilities.isBlank(result)) {
                fBrowserPath = result.trim();
                cmd = getOSSpecificBrowserCommand(urlString);
                try {
                    execAsPrivileged(cmd, urlString);
                }
                catch (PrivilegedActionException e1) {
                    LOG.log(Level.WARNING, "Exception executing: >" + cmd + "<", e1);
                }
            }
            else {
                LOG.log(Level.WARNING, "Exception executing: >" + cmd + "<", e);
            }
        }
    }

    @Override
    public void showDocument(String urlString, String target) {
        // The target is ignored.
        showDocument(urlString);
    }

}
