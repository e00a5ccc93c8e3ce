package com.solvozo.environment.standalone.client;

import com.valnevo.common.logging.Level;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Launcher driven by command-line arguments in launch(), or by a configuration passed to the
 * public constructor. The configuration can be set only once per instance.
 */
public class CustomizableStandaloneLauncher extends AbstractStandaloneLauncher {

    private static final Logger LOG = Logger.getLogger(CustomizableStandaloneLauncher.class);

    private Properties fLauncherArguments;

    private IClientConfiguration fClientConfiguration;
    private AbstractRequestPropertyStore fRequestPropertyStore;

    /**
     * The launcher starts without a configuration; launch() supplies one. Calling
     * createConnector() before that throws IllegalStateException.
     */
    protected CustomizableStandaloneLauncher() {
        this(null);
    }

    public CustomizableStandaloneLauncher(IClientConfiguration clientConfiguration) {
        setClientConfiguration(clientConfiguration);
    }

    /**
     * @param clientConfiguration
     *            the implementation of {@link IClientConfiguration} to be used
     */
    protected void setClientConfiguration(IClientConfiguration clientConfiguration) {
        // Only a non-null configuration counts as set. Setting null is allowed, leaves the slot
        // open, and still passes null to ServiceFactory.configureServices.
        if (fClientConfiguration != null) {
            throw new UnsupportedOperationException("Client Configuration can only be set once");
        }
        fClientConfiguration = clientConfiguration;
        // Service configuration is global in ServiceFactory, so the most recent launcher to set a
        // configuration wins for the whole process.
        ServiceFactory.configureServices(clientConfiguration);
    }

    /**
     * @return the current {@link IClientConfiguration}
     */
    public IClientConfiguration getClientConfiguration() {
        return fClientConfiguration;
    }

    /**
     * Create an {@link IConnector} to be used to connect to the given URL string.
     * The {@link IConnectorCommandFailureStrategyProvider} returned by
     * {@link #createConnectorCommandFailureStrategyProvider()} will be used if not null.
     * 
     * @param urlString
     * @return an {@link IConnector} to be used to connect to the given URL string
     */
    protected IConnector createConnector(String urlString) {
        checkClientConfiguration();
        // fRequestPropertyStore is assigned only in launch(). A launcher built with the public
        // constructor and used without launch() passes null here.
        ServletConnector servletConnector = new ServletConnector(fRequestPropertyStore, createUrl(urlString), getClientConfiguration());
        IConnectorCommandFailureStrategyProvider connectorCommandFailureStrategyProvider = createConnectorCommandFailureStrategyProvider();
        if (connectorCommandFailureStrategyProvider != null) {
            servletConnector.setConnectorCommandFailureStrategyProvider(connectorCommandFailureStrategyProvider);
        }
        return servletConnector;
    }

    /**
     * Make an {@link URL} from a {@link String}.
     * 
     * @param urlString
     *            a String representing a valid {@link URL}
     * @return an {@link URL}, never null
     * @throws IllegalArgumentException
     *             if <code>urlString</code> cannot be parsed to an {@link URL}
     */
    static URL createUrl(String urlString) {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            // For example, "localhost:8080/app" parses with scheme "localhost" and is accepted
            // here, while "//host/app" has no scheme and lands here. The cause is kept on the
            // thrown exception.
            throw new IllegalArgumentException("Given string " + urlString + " is not an URL.", e);
        }
    }

    private void checkClientConfiguration() {
        if (getClientConfiguration() == null) {
            throw new IllegalStateException("Unspecified client configuration.");
        }
    }

    /**
     * If not null, the returned {@link IConnectorCommandFailureStrategyProvider} will be used to
     * handle servlet failures.
     * 
     * @return null
     * @deprecated
     */
    @Deprecated
    protected IConnectorCommandFailureStrategyProvider createConnectorCommandFailureStrategyProvider() {
        return null;
    }

    /**
     * @return an {@link ISessionStateListener} used to handle state changes in the application
     *         session
     */
    @Override
    protected ISessionStateListener createSessionStateListener() {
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

    @Deprecated
    protected void setLogLevel(IClientConfiguration clientConfiguration) {
        LauncherUtilities.setLogLevel(clientConfiguration);
    }

    /**
     * Initializes the look and feel according to the LAF-string from the given
     * {@link IClientConfiguration}.
     * 
     * @param clientConfiguration
     *            the {@link IClientConfiguration} to be used
     */
    protected void initializeLookAndFeel(IClientConfiguration clientConfiguration) {
        LauncherUtilities.setLookAndFeel(clientConfiguration);
    }

    /**
     * Launch the session.
     * 
     * @param args
     *            URL plus optional arguments.
     */
    public void launch(String[] args) {
        if (LOG.isFineEnabled()) {
            LOG.log(Level.FINE, "ENTRY");
        }
        // Only the presence of one argument is checked here. A missing url-string entry is caught
        // only when the URL is parsed below.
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
        fLauncherArguments = LauncherUtilities.parseLauncherArguments(args);

        String urlString = getUrlString();
        // The request property store must exist before the configuration is built, because
        // createClientConfiguration reads from it.
        fRequestPropertyStore = createRequestPropertyStore(createUrl(urlString));

        IClientConfiguration clientConfiguration = LauncherUtilities.createClientConfiguration(fLauncherArguments, fRequestPropertyStore);
        // Throws UnsupportedOperationException if this instance already has a configuration.
        // launch() therefore works once per instance, and never on one built with a non-null
        // configuration.
        setClientConfiguration(clientConfiguration);

        LauncherUtilities.setLogLevel(clientConfiguration);
        LauncherUtilities.setLogFilter(clientConfiguration);

        initializeLookAndFeel(clientConfiguration);
        // The order is fixed: logging and look and feel are set up before the connector and
        // session exist, so the first session UI already uses the chosen look and feel. The URL
        // string is read again from the parsed arguments.
        start(createConnector(getUrlString()), getUserParameters());
    }

    protected String getUrlString() {
        return LauncherUtilities.getUrlString(fLauncherArguments);
    }

    /**
     * @return the user parameters
     */
    protected Properties getUserParameters() {
        return LauncherUtilities.getUserParameters(fLauncherArguments);
    }

    /**
     * @param url
     * @return an {@link AbstractRequestPropertyStore} to be used for this instance
     */
    protected AbstractRequestPropertyStore createRequestPropertyStore(URL url) {
        return new CookieRequestPropertyStore(url);
    }

    /**
     * main method.
     * 
     * @param args
     *            arguments.
     */
    public static void main(String[] args) {
        // Uses the protected no-argument constructor so that launch() can supply the configuration
        // parsed from args.
        new CustomizableStandaloneLauncher().launch(args);
    }

}
