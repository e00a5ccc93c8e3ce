/*
 * Starts a standalone client from command-line arguments. LauncherUtilities parses the arguments
 * into Properties, and typed getters read the URL, keep-alive interval, log level, provider class
 * names and user parameters from them. The log level is applied first. A ServletConnector is then
 * built from the other settings and handed, with the user parameters, to the inherited start
 * method.
 */
package com.solvozo.environment.standalone.client;

import com.solvozo.base.client.launcher.LauncherUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.SimpleLogManager;
import com.solvozo.container.servlet.client.CookieRequestPropertyStore;
import com.solvozo.container.servlet.client.ServletConnector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class DefaultStandaloneLauncher extends AbstractStandaloneLauncher {

    public static void main(String[] args) throws MalformedURLException {
        // At least one argument is required; with none, the exception text lists the accepted
        // keys, where url-string is the only one not marked optional.
        if (args.length < 1) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(
                    "Usage: \n"
                            + "\turl-string=<url> the ULC application URL string\n"
                            + "\t[keep-alive-interval=<interval in secs>] the keep alive interval (optional)\n"
                            + "\t[log-level=<log level>] the log level (optional)\n"
                            + "\t[carrier-stream-provider=<class name>] the carrier stream provider (optional)\n"
                            + "\t[client-coder-registry-provider=<class name>] the client-side coder registry provider (optional)\n"
                            + "\t[data-stream-provider=<class name>] the data stream provider (optional)\n"
                            + "\t{<key>=<value>} the user parameters (optional, multiple allowed)\n");
        }
        Properties launcherArguments = LauncherUtilities.parseLauncherArguments(args);
        final String urlString = LauncherUtilities.getUrlString(launcherArguments);
        final int keepAliveInterval = LauncherUtilities.getKeepAliveInterval(launcherArguments);
        final String logLevel = LauncherUtilities.getLogLevel(launcherArguments);
        final String dataStreamProviderClassName = LauncherUtilities.getDataStreamProviderClassName(launcherArguments);
        final String carrierStreamProviderClassName = LauncherUtilities.getCarrierStreamProviderClassName(launcherArguments);
        final String clientCoderRegistryProviderClassName = LauncherUtilities
                .getClientCoderRegistryProviderClassName(launcherArguments);
        final Properties userParameters = LauncherUtilities.getUserParameters(launcherArguments);
        // The level is changed only when log-level was given and the active manager is a
        // SimpleLogManager; any other manager keeps its own level.
        if (logLevel != null && LogManager.getLogManager() instanceof SimpleLogManager) {
            SimpleLogManager logManager = (SimpleLogManager)LogManager.getLogManager();
            logManager.setLevel(Level.parse(logLevel));
        }
        DefaultStandaloneLauncher launcher = new DefaultStandaloneLauncher();
        // A malformed url-string throws MalformedURLException here, which main declares, so start
        // is never reached.
        final URL url = new URL(urlString);
        // One URL instance is passed both to the cookie store and to the connector.
        launcher.start(new ServletConnector(new CookieRequestPropertyStore(url), url, keepAliveInterval, dataStreamProviderClassName,
                carrierStreamProviderClassName, clientCoderRegistryProviderClassName), userParameters);
    }
}
