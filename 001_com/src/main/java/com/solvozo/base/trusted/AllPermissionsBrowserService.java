package com.solvozo.base.trusted;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.JdkUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IBrowserService;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.swing.JOptionPane;

/**
 * {@link AllPermissionsBrowserService} shows documents by executing a browser command or by using
 * the desktop, both as privileged actions.
 */
public class AllPermissionsBrowserService implements IBrowserService {

    /**
     * Null until a command is passed in or determined. While it is null, showDocument tries the
     * desktop browse action first.
     */
    private String              fBrowserPath;

    /**
     * Shared by all instances. It is used only when the platform gives no command, e.g. on Linux
     * with neither GNOME nor KDE detected, or on other Unix systems.
     */
    private static String       sBrowserPathProperty = "netscape";

    private static final Logger LOG                  = Logger.getLogger(AllPermissionsBrowserService.class);

    /**
     * Creates a browser service without a browser command. The command is determined from the
     * platform when it is first needed.
     */
    public AllPermissionsBrowserService() {
        this(null);
    }

    /**
     * A non-null command makes showDocument always execute it, and never use the desktop.
     */
    public AllPermissionsBrowserService(String browserPath) {
        fBrowserPath = browserPath;
    }

    /**
     * Defines the command which is used if no command can be determined for the current platform.
     * The default value is "netscape".
     * 
     * @param browserPathProperty
     *            the new fallback command to set
     */
    public static void setBrowserPathProperty(String browserPathProperty) {
        sBrowserPathProperty = browserPathProperty;
    }

    public static String getBrowserPathProperty() {
        return sBrowserPathProperty;
    }

    /**
     * Returns the name of the command to show an HTML document at an URL on the current operating
     * system.
     * 
     * @return the name of the command to show an HTML document at an URL
     */
    protected String getBrowserPath() {
        return fBrowserPath;
    }

    /**
     * Returns the operating system specific command to show an HTML document at an URL in the
     * default browser. URL strings on Windows platforms are quoted.
     * 
     * @param urlString
     *            the URL to open (must not be <code>null</code>).
     * @return the operating system specific command to show an HTML document at an URL in the
     *         default browser.
     */
    public String getOSSpecificBrowserCommand(String urlString) {
        if (getBrowserPath() == null) {
            setBrowserPath();
        }
        return getBrowserPath() + " " + getOSSpecificUrlString(urlString);
    }

    /**
     * Whitespace, control characters and characters which are not allowed in URIs are
     * percent-encoded so that the URL stays a single argument of the command. On Windows systems,
     * URL strings are then quoted by '"' characters.
     * 
     * @param urlString
     *            the URL to open (must not be <code>null</code>).
     * @return the string to pass to the browser command returned by getBrowserPath().
     */
    private String getOSSpecificUrlString(String urlString) {
        urlString = encodeCommandArgument(urlString);
        if (JdkUtilities.isWindowsPlatform()) {
            urlString = '"' + urlString + '"';
        }
        return urlString;
    }

    /**
     * Runtime.exec(String) splits the command at whitespace, so spaces and control characters must
     * not survive here. Each listed character becomes '%' plus two uppercase hex digits, e.g. ' '
     * -> %20 and '"' -> %22. All of them are below 0x80, so two digits always suffice. '%' and
     * non-ASCII characters pass unchanged, so sequences that are already encoded are kept.
     */
    private static String encodeCommandArgument(String urlString) {
        StringBuilder result = new StringBuilder(urlString.length());
        for (int i = 0; i < urlString.length(); i++) {
            char c = urlString.charAt(i);
            if (c <= ' ' || c == 0x7f || c == '"' || c == '<' || c == '>' || c == '|' || c == '^' || c == '`') {
                result.append(String.format("%%%02X", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private void setBrowserPath() {
        if (JdkUtilities.isWindowsPlatform()) {
            if (JdkUtilities.getPlatformMajorVersion() >= 5 || JdkUtilities.isWindowsNTPlatform()) {
                // start takes its first quoted argument as the window title. The empty "" keeps
                // the quoted URL from being used as the title.
                fBrowserPath = "cmd /c start \"\"";
            } else {
                fBrowserPath = "start";
            }
        } else if (JdkUtilities.isMacPlatform()) {
            fBrowserPath = "open";
        } else if (JdkUtilities.isOS2Platform()) {
            fBrowserPath = "start";
        } else {
            // Linux tries gnome-open or kde-open first. Any other case ends with the static
            // fallback command.
            if (JdkUtilities.isLinuxPlatform()) {
                String browserPathForLinux = getBrowserPathForLinux();
                if (browserPathForLinux != null) {
                    fBrowserPath = browserPathForLinux;
                    return;
                }
            }
            fBrowserPath = getBrowserPathProperty();
        }
    }

    private String getBrowserPathForLinux() {
        // GNOME wins when both are detected. Null lets the caller fall back to the static command.
        return isGnome() ? "gnome-open" : (isKde() ? "kde-open" : null);
    }

    @Override
    public void showDocument(String urlString) {
        // Once fBrowserPath is set, later calls skip the desktop and only log a failure. This
        // includes a path set by the lookup at the end of this method.
        if (getBrowserPath() != null) {
            final String cmd = getOSSpecificBrowserCommand(urlString);
            try {
                execAsPrivileged(cmd);
            } catch (PrivilegedActionException ex) {
                LOG.log(Level.WARNING, String.format("Exception while executing command '%s'.", cmd), ex);
            }
            return;
        } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            final URI uri = createURI(urlString);
            if (uri != null) {
                try {
                    browseAsPrivileged(uri);
                    return;
                } catch (PrivilegedActionException ex) {
                    LOG.log(Level.WARNING, String.format("Exception while browsing to URI '%s'.", uri), ex);
                }
            }
        }

        // Reached when the desktop cannot browse, the URI is invalid or browsing failed. This call
        // also fixes fBrowserPath for all later calls.
        String cmd = getOSSpecificBrowserCommand(urlString);
        try {
            execAsPrivileged(cmd);
        } catch (PrivilegedActionException e) {
            // The dialog is pre-filled with the current command. A non-blank entry replaces it for
            // this call and later ones.
            String result = JOptionPane.showInputDialog(JOptionPane.getRootFrame(), "Browser path:", getBrowserPath());
            if (!StringUtilities.isBlank(result)) {
                fBrowserPath = result.trim();
                cmd = getOSSpecificBrowserCommand(urlString);
                try {
                    execAsPrivileged(cmd);
                } catch (PrivilegedActionException ex) {
                    LOG.log(Level.WARNING, String.format("Exception while executing command '%s'.", cmd), e);
                    return;
                }
            } else {
                LOG.log(Level.WARNING, String.format("Exception while executing command '%s'.", cmd), e);
            }
        }
    }

    @Override
    public void showDocument(String urlString, String target) {
        // The target is ignored.
        showDocument(urlString);
    }

    /**
     * Logs and returns null for text that is not a valid URI, so the caller falls back to a
     * command.
     */
    private static URI createURI(String uriText) {
        AssertUtilities.assertNotNull(uriText, "URI");
        try {
            return new URI(uriText);
        } catch (URISyntaxException exc) {
            LOG.log(Level.WARNING, String.format("Given text '%s' is not an URI.", uriText), exc);
            return null;
        }
    }

    /**
     * Executes the given command as a privileged action.
     * 
     * @param cmd
     *            the system command which is to be executed.
     * @throws PrivilegedActionException
     *             if executing the command fails
     */
    private static void execAsPrivileged(final String cmd) throws PrivilegedActionException {
        // Checked only when assertions are enabled.
        assert !StringUtilities.isBlank(cmd) : "Command can not be blank.";

        AccessController.doPrivileged(new PrivilegedExceptionAction<Process>() {
            @Override
            public Process run() throws IOException {
                if (LOG.isFinestEnabled()) {
                    LOG.log(Level.FINEST, String.format("Executing show document command '%s'.", cmd));
                }
                // Only failure to start the process counts as an error. The process is not waited
                // for and its exit code is not checked, so a command that starts and then fails
                // triggers no prompt.
                return Runtime.getRuntime().exec(cmd);
            }
        });
    }

    private static void browseAsPrivileged(final URI uri) throws PrivilegedActionException {
        assert (uri != null) : "Unspecified URI.";
        assert (Desktop.isDesktopSupported()) : "Desktop is not supported on this platform.";

        AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
                if (LOG.isFinestEnabled()) {
                    LOG.log(Level.FINEST, String.format("Browsing to URI '%s'.", uri));
                }
                Desktop.getDesktop().browse(uri);
                return null;
            }
        });
    }

    /**
     * Only "kde" or "gnome", in any case, is recognized and returned in lower case. Any other
     * value, or an unset variable, gives null so the callers check their own variables.
     */
    private static String getDesktopSession() {
        String desktopSession = System.getenv("DESKTOP_SESSION");

        if ("kde".equalsIgnoreCase(desktopSession) || "gnome".equalsIgnoreCase(desktopSession)) {
            return desktopSession.toLowerCase();
        }

        return null;
    }

    /**
     * Checks if the current Linux desktop is KDE
     * 
     * @return true if it is KDE
     */
    private static boolean isKde() {
        String desktopSession = getDesktopSession();
        // A recognized DESKTOP_SESSION decides alone. KDE_FULL_SESSION is read only when it is
        // unset or unrecognized.
        if (desktopSession != null)
            return desktopSession.equals("kde");

        return System.getenv("KDE_FULL_SESSION") != null;
    }

    /**
     * Checks if the current Linux desktop is Gnome
     * 
     * @return true if it is Gnome
     */
    private static boolean isGnome() {
        String desktopSession = getDesktopSession();
        if (desktopSession != null)
            return desktopSession.equals("gnome");

        return System.getenv("GNOME_DESKTOP_SESSION_ID") != null;
    }
}
