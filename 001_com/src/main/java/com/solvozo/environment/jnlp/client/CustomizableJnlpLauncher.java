/*
 * Launches a client either from command-line arguments (main/launch) or from a configuration
 * supplied to the public constructor. launch() parses the arguments, validates and writes back the
 * URL string, creates the request property store, builds and installs the client configuration,
 * applies logging and look-and-feel, and then starts a session over a ServletConnector. The same
 * request property store instance feeds both the configuration and the connector. createConnector
 * depends on launch() having set that store and the configuration. The configuration can become
 * non-null only once, so launch() works only on a launcher built without one.
 */
package com.solvozo.environment.jnlp.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UIFrame;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.client.launcher.SimpleRequestPropertyStore;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.container.servlet.client.IConnectorCommandFailureStrategyProvider;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * JNLP client launcher.
 * <p/>
 * Constraints:
 * <ul>
 * <li>at most 8 command-line parameters:
 * <ul>
 * <li>URL of the ULC application (mandatory)</li>
 * <li>session keep alive interval in sec (optional)</li>
 * <li>connection read timeout in sec (optional)</li>
 * <li>log level for client loggers (optional)</li>
 * <li>log filter for client loggers (optional)</li>
 * <li>carrier stream provider (optional)</li>
 * <li>client-side coder registry provider (optional)</li>
 * <li>data stream provider (optional)</li>
 * </ul>
 * <li>All other parameters go directly to the UI application (not the launcher).</li>
 * </ul>
 */
public class CustomizableJnlpLauncher extends AbstractJnlpLauncher {

    /**
     * Arguments parsed by launch(); null until launch() runs, and read by the getUrlString and
     * getUserParameters hooks.
     */
    private Properties fLauncherArguments;
    /**
     * Starts null when built through the no-arg constructor; after a non-null value is set, it
     * cannot be replaced.
     */
    private IClientConfiguration fClientConfiguration;
    /**
     * Assigned in launch() before createConnector reads it; remains null on a launcher that never
     * ran launch().
     */
    private AbstractRequestPropertyStore fRequestPropertyStore;

    /**
     * Leaves the configuration unset so launch() can supply it later; it still calls
     * ServiceFactory.configureServices with null.
     */
    protected CustomizableJnlpLauncher() {
        this(null);
    }

    public CustomizableJnlpLauncher(IClientConfiguration clientConfiguration) {
        setClientConfiguration(clientConfiguration);
    }

    /**
     * The guard only rejects replacing a non-null value. For example, a launcher built with
     * configuration A fails with UnsupportedOperationException when launch() later tries to set
     * its parsed configuration.
     */
    protected void setClientConfiguration(IClientConfiguration clientConfiguration) {
        if (fClientConfiguration != null) {
            throw new UnsupportedOperationException("Client Configuration can only be set once");
        }
        this.fClientConfiguration = clientConfiguration;
        // Services are reconfigured on every accepted call, including the initial null from the
        // no-arg constructor.
        ServiceFactory.configureServices(clientConfiguration);
    }

    public IClientConfiguration getClientConfiguration() {
        return fClientConfiguration;
    }

    /**
     * Requires a configuration, and passes the store prepared by launch() together with the parsed
     * URL to the connector.
     */
    protected IConnector createConnector(String urlString) {
        checkClientConfiguration();

        ServletConnector servletConnector = new ServletConnector(fRequestPropertyStore, createUrl(urlString), getClientConfiguration());
        IConnectorCommandFailureStrategyProvider connectorCommandFailureStrategyProvider = createConnectorCommandFailureStrategyProvider();
        // With the default hook returning null, no failure strategy provider is set on the
        // connector.
        if (connectorCommandFailureStrategyProvider != null) {
            servletConnector.setConnectorCommandFailureStrategyProvider(connectorCommandFailureStrategyProvider);
        }
        return servletConnector;
    }

    private void checkClientConfiguration() {
        if (getClientConfiguration() == null) {
            throw new IllegalStateException("Unspecified client configuration.");
        }
    }

    private URL createUrl(String urlString) {
        try {
            // A MalformedURLException becomes an IllegalArgumentException that names the offending
            // string and keeps the original exception as its cause.
            return new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(
                    new StringBuilder().append("Given string ").append(urlString).append(" is not an URL.").toString(), e);
        }
    }

    /** @deprecated don't use **/
    @Deprecated
    protected IConnectorCommandFailureStrategyProvider createConnectorCommandFailureStrategyProvider() {
        // Deprecated hook; only a subclass override returning non-null changes the connector.
        return null;
    }

    @Override
    protected ISessionStateListener createSessionStateListener() {
        // Unlike the base version, the listener is built from the client configuration, so this
        // requires launch() or the constructor to have supplied one.
        final DefaultSessionStateListener sessionStateListener = LauncherUtilities.createSessionStateListener(getClientConfiguration());
        final ISessionErrorHandler sessionErrorHandler = sessionStateListener.getErrorHandler();
        // Registers a root-frame listener on every call, as the base class does, so error dialogs
        // follow the current root frame.
        if (sessionErrorHandler instanceof DefaultSessionStateListener.DefaultSessionErrorHandler) {
            UIFrame.addRootFrameChangeListener(new UIFrame.IRootFrameChangeListener() {
                @Override
                public void setRootFrame(final UIFrame frame) {
                    ((DefaultSessionStateListener.DefaultSessionErrorHandler) sessionErrorHandler).setOwner(frame.getBasicWindow());
                }
            });
        }
        return sessionStateListener;
    }

    /** @deprecated use {@link LauncherUtilities#setLogLevel(IClientConfiguration)} instead */
    @Deprecated
    protected void setLogLevel(IClientConfiguration clientConfiguration) {
        // launch() calls LauncherUtilities directly, so overriding this method does not change
        // launch behaviour.
        LauncherUtilities.setLogLevel(clientConfiguration);
    }

    /**
     * Overridable step of launch(); the default asserts a non-null configuration and applies the
     * look and feel it describes.
     */
    protected void initializeLookAndFeel(IClientConfiguration clientConfiguration) {
        AssertUtilities.assertNotNull(clientConfiguration, "client configuration");
        LauncherUtilities.setLookAndFeel(clientConfiguration);
    }

    public void launch(String[] args) {
        // Rejects an empty argument array with the full usage text before any parsing.
        if (args.length < 1) {
            throw new IllegalArgumentException("Usage: \n\turl-string=<url> the ULC application URL string\n\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n\t[log-level=<log level>] the log level (optional)\n\t[log-filter=<class name>] the log filter (optional)\n\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n\t[data-stream-provider=<class name>] the data stream provider (optional)\n\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }
        this.fLauncherArguments = LauncherUtilities.parseLauncherArguments(args);

        // Goes through the overridable hook, so a subclass may derive the URL from other
        // arguments.
        final String urlString = getUrlString();
        // Catches arguments that parse but give no usable URL, such as only user parameters; the
        // same usage text is reported.
        if (StringUtilities.isBlank(urlString)) {
            throw new IllegalArgumentException("Usage: \n\turl-string=<url> the ULC application URL string\n\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n\t[log-level=<log level>] the log level (optional)\n\t[log-filter=<class name>] the log filter (optional)\n\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n\t[data-stream-provider=<class name>] the data stream provider (optional)\n\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }
        // Stores the resolved value under url-string so the configuration built below sees the
        // value returned by getUrlString, even when an override supplied it.
        fLauncherArguments.setProperty("url-string", urlString);

        // The URL is parsed here, so a malformed string fails before the store, the configuration
        // or any logging setting is applied.
        fRequestPropertyStore = createRequestPropertyStore(createUrl(urlString));
        final IClientConfiguration clientConfiguration = LauncherUtilities.createClientConfiguration(fLauncherArguments, fRequestPropertyStore);
        // Throws if this launcher already holds a configuration, as it does when built with the
        // public constructor.
        setClientConfiguration(clientConfiguration);
        LauncherUtilities.setLogLevel(clientConfiguration);
        LauncherUtilities.setLogFilter(clientConfiguration);
        initializeLookAndFeel(clientConfiguration);

        // createConnector runs before getUserParameters, and both run before start() notifies
        // listeners and opens the session.
        start(createConnector(urlString), getUserParameters());
    }

    /**
     * Reads the parsed arguments, so this is valid only after launch() has set them.
     */
    protected String getUrlString() {
        return LauncherUtilities.getUrlString(fLauncherArguments);
    }

    /**
     * Returns the parameters meant for the UI application rather than the launcher, taken from the
     * parsed arguments.
     */
    protected Properties getUserParameters() {
        return LauncherUtilities.getUserParameters(fLauncherArguments);
    }

    /**
     * Hook for the request property store; the default ignores the URL and returns a new
     * SimpleRequestPropertyStore.
     */
    protected AbstractRequestPropertyStore createRequestPropertyStore(URL url) {
        return new SimpleRequestPropertyStore();
    }

    /**
     * Uses the no-arg constructor so that launch() can install the configuration parsed from args.
     */
    public static void main(String[] args) {
        new CustomizableJnlpLauncher().launch(args);
    }
}
