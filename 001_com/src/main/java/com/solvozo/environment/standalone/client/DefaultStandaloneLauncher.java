/*
 * Starts a standalone session from command-line arguments using a fixed client configuration. main
 * checks that a URL argument is present and builds the cookie request property store from that
 * URL, keeping it in a static field. It then derives the client configuration from the arguments
 * and the store, and applies log level, log filter and look and feel. Only after that does it
 * build a launcher and start a session over a servlet connector. The constructor hands the
 * configuration to ServiceFactory, and createConnector reads the static store that main filled, so
 * main's order of steps must hold when these pieces are called directly.
 */
package com.solvozo.environment.standalone.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UIFrame;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.client.launcher.CookieRequestPropertyStore;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.container.servlet.client.IConnectorCommandFailureStrategyProvider;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.URL;
import java.util.Properties;

public class DefaultStandaloneLauncher extends AbstractStandaloneLauncher {

    /**
     * the logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(DefaultStandaloneLauncher.class);

    /**
     * Set once in the constructor; createConnector and createSessionStateListener both read it.
     */
    private final IClientConfiguration fClientConfiguration;

    /**
     * Static so that main can fill it before any launcher exists; every connector created
     * afterwards shares this one store.
     */
    private static AbstractRequestPropertyStore sRequestPropertyStore;

    /**
     * The superclass constructor has already installed the client services and exit behaviour
     * before this body assigns the configuration.
     */
    public DefaultStandaloneLauncher(IClientConfiguration clientConfiguration) {
        fClientConfiguration = clientConfiguration;
        ServiceFactory.configureServices(clientConfiguration);
    }

    public IClientConfiguration getClientConfiguration() {
        return fClientConfiguration;
    }

    /**
     * A null configuration fails here with IllegalStateException rather than inside the connector.
     * A string that is not a URL fails in createUrl with IllegalArgumentException.
     */
    protected IConnector createConnector(String urlString) {
        IClientConfiguration clientConfiguration = getClientConfiguration();
        if (clientConfiguration == null) {
            throw new IllegalStateException("Unspecified client configuration.");
        }
        return new ServletConnector(sRequestPropertyStore, CustomizableStandaloneLauncher.createUrl(urlString), clientConfiguration);
    }

    /**
     * @return {@link IConnectorCommandFailureStrategyProvider} to handle servlet failures or null if
     *         none
     * @deprecated
     */
    @Deprecated
    protected IConnectorCommandFailureStrategyProvider createConnectorCommandFailureStrategyProvider() {
        // The class name comes from the client configuration. When one is set, an instance of that
        // class is created as an IConnectorCommandFailureStrategyProvider; when none is set, the
        // method returns null.
        String connectorCommandFailureStrategyProviderClassName = getClientConfiguration().getConnectorCommandFailureStrategyProviderClassName();
        if (connectorCommandFailureStrategyProviderClassName != null) {
            return ClassUtilities.createInstance(connectorCommandFailureStrategyProviderClassName, IConnectorCommandFailureStrategyProvider.class);
        }

        return null;
    }

    /**
     * Sets the log level.
     * 
     * @param clientConfiguration
     *            the client configuration.
     * @deprecated
     */
    @Deprecated
    protected static void setLogLevel(IClientConfiguration clientConfiguration) {
        LauncherUtilities.setLogLevel(clientConfiguration);
    }

    /**
     * Launch URL as standalone application specified on the command line.
     * 
     * @param args
     *            URL plus optional arguments.
     */
    public static void main(String[] args) {
        // With no arguments at all, the usage text is thrown at once.
        if (args.length < 1) {
            throw new IllegalArgumentException("Usage: \n"
                    + "\turl-string=<url> the ULC application URL string\n"
                    + "\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n"
                    + "\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n"
                    + "\t[log-level=<log level>] the log level (optional)\n"
                    + "\t[log-filter=<class name>] the log filter (optional)\n"
                    + "\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n"
                    + "\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n"
                    + "\t[data-stream-provider=<class name>] the data stream provider (optional)\n"
                    + "\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }

        Properties launcherArguments = LauncherUtilities.parseLauncherArguments(args);
        String urlString = LauncherUtilities.getUrlString(launcherArguments);

        LOG.info("urlString: " + urlString);
        // Arguments may be present yet lack a URL, for example when only keep-alive-interval is
        // given. Such a blank URL gets the same usage text before any URL parsing.
        if (StringUtilities.isBlank(urlString)) {
            throw new IllegalArgumentException("Usage: \n"
                    + "\turl-string=<url> the ULC application URL string\n"
                    + "\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n"
                    + "\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n"
                    + "\t[log-level=<log level>] the log level (optional)\n"
                    + "\t[log-filter=<class name>] the log filter (optional)\n"
                    + "\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n"
                    + "\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n"
                    + "\t[data-stream-provider=<class name>] the data stream provider (optional)\n"
                    + "\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }

        // The store must exist before the configuration, since createClientConfiguration takes it.
        // It must also exist before the launcher, since createConnector reads it from this static
        // field.
        sRequestPropertyStore = createRequestPropertyStore(CustomizableStandaloneLauncher.createUrl(urlString));

        IClientConfiguration clientConfiguration = LauncherUtilities.createClientConfiguration(launcherArguments, sRequestPropertyStore);
        // Log level and filter are applied before the launcher and session exist, so their logging
        // already follows the configured settings.
        LauncherUtilities.setLogLevel(clientConfiguration);
        LauncherUtilities.setLogFilter(clientConfiguration);
        // Look and feel is set before the session creates any window.
        LauncherUtilities.setLookAndFeel(clientConfiguration);

        Properties userParameters = LauncherUtilities.getUserParameters(launcherArguments);

        // Constructing the launcher also configures services for this configuration, so this
        // happens before the connector and session are built.
        DefaultStandaloneLauncher launcher = new DefaultStandaloneLauncher(clientConfiguration);
        launcher.start(launcher.createConnector(urlString), userParameters);
    }

    /**
     * @return an {@link ISessionStateListener} used to handle state changes in the application
     *         session
     */
    @Override
    protected ISessionStateListener createSessionStateListener() {
        // Works like the superclass version, except that the listener is built from the client
        // configuration. Each call also registers a root frame change listener, so the default
        // error handler's dialogs are owned by the current root window.
        DefaultSessionStateListener sessionStateListener = LauncherUtilities.createSessionStateListener(getClientConfiguration());
        final ISessionErrorHandler sessionErrorHandler = sessionStateListener.getErrorHandler();
        if (sessionErrorHandler instanceof DefaultSessionStateListener.DefaultSessionErrorHandler) {
            UIFrame.addRootFrameChangeListener(new UIFrame.IRootFrameChangeListener() {

                @Override
                public void setRootFrame(UIFrame frame) {
                    ((DefaultSessionStateListener.DefaultSessionErrorHandler) sessionErrorHandler).setOwner(frame.getBasicWindow());
                }

            });
        }
        return sessionStateListener;
    }

    private static AbstractRequestPropertyStore createRequestPropertyStore(URL url) {
        return new CookieRequestPropertyStore(url);
    }
}
