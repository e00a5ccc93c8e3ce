/*
 * Concrete applet launcher that connects to a ULC application through a servlet connector. init
 * creates the request property store and then a client configuration, first from the application
 * configuration file and, if that throws a RuntimeException, from applet parameters. It then
 * applies log settings and configures services from that configuration. start installs the
 * configured look and feel and refreshes the applet's component tree on the event thread. It then
 * runs the base start sequence, which calls createConnector and createSessionStateListener. The
 * getters for timeouts, logging and provider class names all read the configuration chosen in
 * init, so they depend on init having run.
 */
package com.solvozo.environment.applet.client;

import com.valnevo.common.StringUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.client.launcher.ApplicationConfigurationBasedClientConfiguration;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.launcher.ISessionErrorHandler;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.client.launcher.SimpleRequestPropertyStore;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.container.servlet.client.IConnectorCommandFailureStrategyProvider;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * A default (and simple) initializer for ULC Applets.
 */
public class DefaultAppletLauncher extends AbstractAppletLauncher {

    private static final Logger LOG = Logger.getLogger(DefaultAppletLauncher.class);
    private static final long serialVersionUID = 1L;

    /**
     * Created in init and passed to both the file-based client configuration and the servlet
     * connector.
     */
    private AbstractRequestPropertyStore fRequestPropertyStore;
    
    /**
     * Chosen once in init; every configuration getter below reads it.
     */
    private IClientConfiguration fClientConfiguration;
    
    @Override
    protected IConnector createConnector() {
        // The endpoint is the url-string applet parameter; createUrl turns a missing or malformed
        // value into an IllegalArgumentException.
        ServletConnector servletConnector = new ServletConnector(fRequestPropertyStore, createUrl(getUrlString()), getClientConfiguration());
        
        // backwards compatible ConnectorCommandFailureStrategyProvider support
        IConnectorCommandFailureStrategyProvider strategy = createConnectorCommandFailureStrategyProvider();
        // The default hook returns null, so no strategy is set unless a subclass overrides
        // createConnectorCommandFailureStrategyProvider.
        if (strategy != null) {
           servletConnector.setConnectorCommandFailureStrategyProvider(strategy);
        }
        return servletConnector;
    }

    protected static URL createUrl(String pUrlStr) {
        try {
            return new URL(pUrlStr);
        } catch (MalformedURLException ex) {
            // Wraps the checked exception so callers such as createConnector need not declare it.
            throw new IllegalArgumentException("Malformed URL: " + pUrlStr, ex);
        }
    }

    /**
     * Factory method used by the DefaultAppletLauncher.
     * 
     * <p>
     * Subclasses can override this to provide own behavior for different applet plugin.
     * 
     * @see SimpleRequestPropertyStore
     */
    protected AbstractRequestPropertyStore createAbstractRequestPropertyStore() {
        // Called once from init, before the client configuration is built.
        return new SimpleRequestPropertyStore();
    }

    @Deprecated 
    protected IConnectorCommandFailureStrategyProvider createConnectorCommandFailureStrategyProvider() {
        return null; 
    }
    

    @Override
    public void init() {
        // super.init runs first, so the browser service and client info exist before the
        // configuration and services are set up.
        super.init();

        // Must exist before the configuration is built, because the file-based configuration
        // receives it.
        this.fRequestPropertyStore = createAbstractRequestPropertyStore();
        
        try {
            // Any RuntimeException while building the file-based configuration switches to the
            // parameter-based one; checked exceptions are not involved here.
            fClientConfiguration = new ApplicationConfigurationBasedClientConfiguration(getUrlString(), fRequestPropertyStore);
        } catch (RuntimeException e) {
            // fallback to the configuration based on applet parameters
            LOG.warning(String.format("Client configuration based on 'ULCApplicationConfiguration.xml' could not be loaded: '%s'.", ThrowableUtilities.getMessage(e)));
            fClientConfiguration = new AppletBasedClientConfiguration();
        }

        // A blank log level counts as absent, so LauncherUtilities only receives a non-blank
        // value.
        String logLevel = StringUtilities.nullIfBlank(getLogLevel());
        if (logLevel != null) {
            LauncherUtilities.setLogLevel(logLevel);
        }
        String logFilter = this.getLogFilter();
        if (!StringUtilities.isBlank(logFilter)) {
            LauncherUtilities.setLogFilter(logFilter);
        }

        // Must follow the configuration choice above, because the services are configured from it.
        ServiceFactory.configureServices(getClientConfiguration()); // inject services to be used as ServiceProvider
    }

    @Override
    public void start() {
        // install Ugly-Color-Hack for Safari on Mac before changing the L&F
        fixUglyBackgroundColorInSafariOnMac();

        // The look and feel is set before the tree update so the applet's existing components pick
        // up the new UI delegates.
        LauncherUtilities.setLookAndFeel(getClientConfiguration());

        // The tree update runs on the event dispatch thread, and this call waits for it, so
        // super.start creates the session only after the UI is refreshed.
        AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.updateComponentTreeUI(getRootPane());
            }
        });

        super.start();
    }

    @Override
    protected ISessionStateListener createSessionStateListener() {
        DefaultSessionStateListener sessionStateListener = LauncherUtilities.createSessionStateListener(getClientConfiguration());

        ISessionErrorHandler errorHandler = sessionStateListener.getErrorHandler();
        // Only a handler of the default type gets the applet frame as owner; other handler types
        // are left unchanged.
        if (errorHandler instanceof DefaultSessionStateListener.DefaultSessionErrorHandler) {
            DefaultSessionStateListener.DefaultSessionErrorHandler defaultErrorHandler = (DefaultSessionStateListener.DefaultSessionErrorHandler) errorHandler;
            defaultErrorHandler.setOwner(getFrame());
        }

        return sessionStateListener;
    }
    

    /**
     * Returns the url-string-attribute of the applet tag.
     */
    protected String getUrlString() {
        // Null when the applet tag lacks this parameter.
        return getParameter("url-string");
    }

    protected int getKeepAliveInterval() {
        // Reads the interval from the configuration chosen in init.
        return this.getClientConfiguration().getKeepAliveInterval();
    }

    protected Integer getConnectionReadTimeout() {
        // With the parameter-based configuration this is null when the connection-read-timeout
        // parameter is blank or missing.
        return this.getClientConfiguration().getConnectionReadTimeout();
    }

    protected String getLogLevel() {
        return this.getClientConfiguration().getClientLogLevel();
    }

    protected String getLogFilter() {
        return this.getClientConfiguration().getClientLogFilter();
    }
    
    protected IClientConfiguration getClientConfiguration() {
        return fClientConfiguration;
    }

    protected String getDataStreamProviderClassName() {
        return getClientConfiguration().getDataStreamProviderClassName();
    }

    protected String getCarrierStreamProviderClassName() {
        return getClientConfiguration().getCarrierStreamProviderClassName();
    }

    protected String getClientCoderRegistryProviderClassName() {
        return getClientConfiguration().getClientCoderRegistryProviderClassName();
    }

    @Override
    public String[][] getParameterInfo() {
        String[][] superParameterInfo = super.getParameterInfo();
        // Six rows are appended after the inherited ones; with the base class's single row, the
        // result holds seven.
        String[][] result = new String[superParameterInfo.length + 6][];
        System.arraycopy(superParameterInfo, 0, result, 0, superParameterInfo.length);

        // Appended to the description of every row added here.
        String deprecatedMessage = " (This parameter is deprecated - use the ULCApplicationConfiguration.xml file instead)";
        result[superParameterInfo.length] = new String[] { "url-string", "url", "url identifying the application to connect to" + deprecatedMessage };
        result[superParameterInfo.length + 1] = new String[] { "keep-alive-interval", ">0", "interval in seconds to post keep alive requests" + deprecatedMessage };
        result[superParameterInfo.length + 2] = new String[] { "log-level", "level", "log level for Logger implementation in SimpleLogManager" + deprecatedMessage };
        result[superParameterInfo.length + 3] = new String[] { "log-filter", "filter", "log filter for Logger implementation in SimpleLogManager" + deprecatedMessage };

        result[superParameterInfo.length + 4] = new String[] { "carrier-stream-provider", "class name", "the carrier stream provider" + deprecatedMessage };
        result[superParameterInfo.length + 5] = new String[] { "client-coder-registry-provider", "class name", "the client-side coder registry provider" + deprecatedMessage };
        return result;
    }

    /**
     * Legacy client configuration based on UI applet parameters.
     */
    private class AppletBasedClientConfiguration implements IClientConfiguration {
        @Override
        public String getBrowserServiceClassName() {
            // Browser, file and message service class names cannot be set through applet
            // parameters, so each of these getters returns null.
            return null; 
        }

        @Override
        public String getFileServiceClassName() {
            return null; 
        }

        @Override
        public String getMessageServiceClassName() {
            return null; 
        }
        
        @Override
        public String getClientSessionErrorHandlerClassName() {
            // Each parameter-backed getter passes the value through nullIfBlank, so callers see
            // either a non-blank value or null.
            return StringUtilities.nullIfBlank(getParameter("error-handler"));
        }
        
        @Override
        public String getLookAndFeel() {
            // The look and feel cannot be set through applet parameters.
            return null;
        }

        @Override
        public String getClientLogLevel() {
            return StringUtilities.nullIfBlank(getParameter("log-level"));
        }
        
        @Override
        public String getClientLogFilter() {
            return StringUtilities.nullIfBlank(getParameter("log-filter"));
        }

        public String getClientCoderRegistryProviderClassName() {
            return StringUtilities.nullIfBlank(getParameter("client-coder-registry-provider"));
        }

        public String getDataStreamProviderClassName() {
            return StringUtilities.nullIfBlank(getParameter("data-stream-provider"));
        }

        public String getCarrierStreamProviderClassName() {
            return StringUtilities.nullIfBlank(getParameter("carrier-stream-provider"));
        }
        
        @Override
        public CoderConfiguration[] getClientCoderConfigurations() {
            // No coder configurations come from applet parameters.
            return null;
        }

        public Integer getConnectionReadTimeout() {
            // Example: '30' yields 30, a blank or missing parameter yields null, and 'abc' raises
            // an IllegalArgumentException that names the parameter.
            String connectionReadTimeout = StringUtilities.nullIfBlank(getParameter("connection-read-timeout"));
            try {
                return connectionReadTimeout==null?null:Integer.parseInt(connectionReadTimeout);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Parameter 'connection-read-timeout' must be an integer.");
            }
        }

        @Override
        public Integer getKeepAliveInterval() {
            // Parsed like the read timeout: a blank or missing value yields null, and non-numeric
            // text raises an IllegalArgumentException.
            String keepAliveIntervalValue = StringUtilities.nullIfBlank(getParameter("keep-alive-interval"));
            if (keepAliveIntervalValue != null) {
                try {
                    return Integer.parseInt(keepAliveIntervalValue);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Parameter 'keep-alive-interval' must be an integer.");
                }
            }
            return null;
        }
        
        @Override
        public String getConnectorCommandFailureStrategyProviderClassName() {
            // No failure strategy provider class can be set through applet parameters.
            return null;
        }
    }
}
