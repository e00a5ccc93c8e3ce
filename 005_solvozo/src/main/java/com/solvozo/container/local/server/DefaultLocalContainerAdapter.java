/*
 * Starts a local container whose settings all come from the ApplicationConfiguration singleton,
 * read through getConfig. The provider-name getters pass configured class names straight through
 * to the inherited adapter. launch does one-time setup of logging and look-and-feel when loadCount
 * is zero, then configures services from the configuration and starts and returns a new adapter.
 */
package com.solvozo.container.local.server;

import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.client.launcher.ServiceFactory;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.valnevo.common.logging.ISimpleLogConfigProvider;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.SimpleLogConfig;
import com.valnevo.common.logging.SimpleLogManager;

public class DefaultLocalContainerAdapter
        extends LocalContainerAdapter {

    public DefaultLocalContainerAdapter() {
    }

    protected Class getApplicationClass() {
        try {
            // Resolves the configured class name; on failure it throws an unchecked exception that
            // carries the name between two message fragments and keeps the original exception as
            // its cause.
            return ClassUtilities.forName(getConfig().getApplicationClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(messages[2] + getConfig().getApplicationClassName() + messages[1], e);
        }
    }

    protected String getCarrierStreamProviderClassName() {
        return getConfig().getCarrierStreamProviderClassName();
    }

    protected String getClientCoderRegistryProviderClassName() {
        return getConfig().getClientCoderRegistryProviderClassName();
    }

    protected String getDataStreamProviderClassName() {
        return getConfig().getDataStreamProviderClassName();
    }

    protected String getModelAdapterProviderClassName() {
        return getConfig().getModelAdapterProviderClassName();
    }

    protected String getServerCoderRegistryProviderClassName() {
        return getConfig().getServerCoderRegistryProviderClassName();
    }

    /**
     * Static so that launch and initializeLogManager can read the configuration before any adapter
     * instance exists.
     */
    protected static ApplicationConfiguration getConfig() {
        return ApplicationConfiguration.getInstance();
    }

    protected ISessionStateListener createSessionStateListener() {
        return LauncherUtilities.createSessionStateListener(getConfig());
    }

    public static void main(String[] args) {
        launch();
    }

    public static DefaultLocalContainerAdapter launch() {
        ApplicationConfiguration appConfig = getConfig();

        // The null check and the setup run only when loadCount is zero; on other calls appConfig
        // goes to configureServices unchecked.
        if (loadCount == 0) {
            if (appConfig == null) {
                throw new IllegalStateException(messages[0]);
            }
            initializeLogManager();
            LauncherUtilities.setLookAndFeel(getConfig().getLookAndFeel());
            // Reads the configuration again after setup so configureServices receives the instance
            // returned now.
            appConfig = getConfig();
        }

        ServiceFactory.configureServices(appConfig);

        final DefaultLocalContainerAdapter adapter = new DefaultLocalContainerAdapter();
        // The adapter is started before the caller receives it.
        adapter.start();
        return adapter;
    }

    private static String[] messages = (new String[]{
            /* 0 */ "".intern(),
            /* 1 */ "".intern(),
            /* 2 */ "".intern(),
    });

    public static void initializeLogManager() {
        // Acts only when the active log manager is a SimpleLogManager; any other manager keeps its
        // own settings.
        if (LogManager.getLogManager() instanceof SimpleLogManager) {
            final SimpleLogConfig logConfig = new SimpleLogConfig();
            String serverLogLevel = getConfig().getServerLogLevel();
            // With no server log level set, the config keeps its default level.
            if (serverLogLevel != null) {
                logConfig.setLevel(Level.parse(serverLogLevel));
            }
            ((SimpleLogManager) LogManager.getLogManager()).setLogConfigProvider(new ISimpleLogConfigProvider() {
                public SimpleLogConfig getLogConfig() {
                    return logConfig;
                }
            });

        }
    }
}
