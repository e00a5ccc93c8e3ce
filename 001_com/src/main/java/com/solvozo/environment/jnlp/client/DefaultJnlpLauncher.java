/*
 * Launches a client from command-line arguments, doing all parsing in the static main before any
 * launcher exists. main builds the request property store and client configuration, applies
 * logging and look-and-feel, constructs the launcher with that configuration, and then publishes
 * the store through a static field that createConnector reads. The configuration is final and
 * fixed by the constructor. The store is static, so it is shared by every instance. The store must
 * be assigned before createConnector runs, which main guarantees by assigning it between
 * construction and start.
 */
package com.solvozo.environment.jnlp.client;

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
public class DefaultJnlpLauncher extends AbstractJnlpLauncher {

    /**
     * Shared by all instances and null until main assigns it; createConnector passes whatever
     * value it holds at call time.
     */
    private static AbstractRequestPropertyStore sRequestPropertyStore;

    /**
     * Fixed at construction and may be null; createConnector rejects a null value.
     */
    private final IClientConfiguration fClientConfiguration;

    /**
     * The base constructor has already installed the browser and file services before services are
     * configured here, even for a null configuration.
     */
    public DefaultJnlpLauncher(IClientConfiguration clientConfiguration) {
        fClientConfiguration = clientConfiguration;
        ServiceFactory.configureServices(clientConfiguration);
    }

    public IClientConfiguration getClientConfiguration() {
        return fClientConfiguration;
    }

    /**
     * Fails with IllegalStateException when no configuration was supplied, before the URL is
     * parsed.
     */
    protected IConnector createConnector(String urlString) {
        IClientConfiguration clientConfiguration = getClientConfiguration();
        if (clientConfiguration == null) {
            throw new IllegalStateException("Unspecified client configuration.");
        }

        // Reads the static store, so a launcher used outside main gets the last store main
        // assigned, or null if main never ran.
        ServletConnector servletConnector = new ServletConnector(sRequestPropertyStore, createUrl(urlString), clientConfiguration);
        IConnectorCommandFailureStrategyProvider connectorCommandFailureStrategyProvider = createConnectorCommandFailureStrategyProvider();
        // The deprecated hook returns null by default, leaving the connector without a failure
        // strategy provider.
        if (connectorCommandFailureStrategyProvider != null) {
            servletConnector.setConnectorCommandFailureStrategyProvider(connectorCommandFailureStrategyProvider);
        }
        return servletConnector;
    }

    /** @deprecated don't use **/
    @Deprecated
    protected IConnectorCommandFailureStrategyProvider createConnectorCommandFailureStrategyProvider() {
        return null;
    }

    @Override
    protected ISessionStateListener createSessionStateListener() {
        // Builds the listener from the client configuration, and registers a new root-frame
        // listener on every call so error dialogs follow the current root frame.
        final DefaultSessionStateListener sessionStateListener = LauncherUtilities.createSessionStateListener(getClientConfiguration());
        final ISessionErrorHandler sessionErrorHandler = sessionStateListener.getErrorHandler();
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
    protected static void setLogLevel(IClientConfiguration clientConfiguration) {
        // Static deprecated delegate; main calls LauncherUtilities directly, so it never uses this
        // method.
        LauncherUtilities.setLogLevel(clientConfiguration);
    }

    public static void main(String[] args) {
        // An empty argument array gets the usage text before parsing starts.
        if (args.length < 1) {
            throw new IllegalArgumentException("Usage: \n\turl-string=<url> the ULC application URL string\n\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n\t[log-level=<log level>] the log level (optional)\n\t[log-filter=<class name>] the log filter (optional)\n\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n\t[data-stream-provider=<class name>] the data stream provider (optional)\n\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }
        final Properties launcherArguments = LauncherUtilities.parseLauncherArguments(args);

        final String urlString = LauncherUtilities.getUrlString(launcherArguments);
        // A missing or blank url-string also gets the usage text, for example when only user
        // parameters were given.
        if (StringUtilities.isBlank(urlString)) {
            throw new IllegalArgumentException("Usage: \n\turl-string=<url> the ULC application URL string\n\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n\t[connection-read-timeout=<connection read timeout in secs>] the connection read timeout (optional)\n\t[log-level=<log level>] the log level (optional)\n\t[log-filter=<class name>] the log filter (optional)\n\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n\t[data-stream-provider=<class name>] the data stream provider (optional)\n\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }

        // The URL is parsed first, so a malformed string aborts before logging or look-and-feel
        // settings change.
        URL url = createUrl(urlString);
        final AbstractRequestPropertyStore requestPropertyStore = createRequestPropertyStore(url);
        final IClientConfiguration clientConfiguration = LauncherUtilities.createClientConfiguration(launcherArguments, requestPropertyStore);
        // Logging and look-and-feel are applied before the launcher exists, and so before the base
        // constructor installs its services.
        LauncherUtilities.setLogLevel(clientConfiguration);
        LauncherUtilities.setLogFilter(clientConfiguration);
        LauncherUtilities.setLookAndFeel(clientConfiguration);

        final Properties userParameters = LauncherUtilities.getUserParameters(launcherArguments);

        // Constructing the launcher runs the base constructor, which installs the environment
        // services and enables exit on last session stop.
        final DefaultJnlpLauncher launcher = new DefaultJnlpLauncher(clientConfiguration);
        // Must be assigned before createConnector on the next line, which reads this static field.
        sRequestPropertyStore = requestPropertyStore;
        launcher.start(launcher.createConnector(urlString), userParameters);
    }

    /**
     * Private and static, so unlike the instance version in the customizable launcher a subclass
     * cannot change URL parsing.
     */
    private static URL createUrl(String urlString) {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(
                    new StringBuilder().append("Given string ").append(urlString).append(" is not an URL.").toString(), e);
        }
    }

    /**
     * The default ignores the URL and returns a fresh SimpleRequestPropertyStore; being private
     * and static, it cannot be overridden.
     */
    private static AbstractRequestPropertyStore createRequestPropertyStore(URL url) {
        return new SimpleRequestPropertyStore();
    }

}
