/*
 * Supplies a log configuration, preferring one that belongs to the current ULC session.
 * initializeLogManager installs a new instance only when the global LogManager is a
 * SimpleLogManager, and otherwise does nothing. When a configuration is built, the server log
 * level from ApplicationConfiguration, if set, overrides the level from the properties. On lookup,
 * a configuration stored as an attribute of the session's container services is used first;
 * without a session or that attribute, the inherited configuration is returned.
 */
package com.solvozo.base.server;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.PropertiesLogConfigProvider;
import com.valnevo.common.logging.SimpleLogConfig;
import com.valnevo.common.logging.SimpleLogManager;

/**
 * {@link PropertiesLogConfigProvider} for ULC sessions. The log level is taken from the server log level of the
 * {@link ApplicationConfiguration}, if one is set.
 */
public class SessionLogConfigProvider extends PropertiesLogConfigProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Installs this log configuration provider if the log manager is a {@link SimpleLogManager}.
     */
    public static void initializeLogManager() {
        LogManager logManager = LogManager.getLogManager();
        // setLogConfigProvider exists only on SimpleLogManager, so any other manager is left
        // untouched.
        if (!(logManager instanceof SimpleLogManager)) {
            return;
        }
        ((SimpleLogManager) logManager).setLogConfigProvider(new SessionLogConfigProvider());
    }

    @Override
    protected SimpleLogConfig createLogConfig() {
        SimpleLogConfig logConfig = super.createLogConfig();
        ApplicationConfiguration config = ApplicationConfiguration.getInstance();
        // Without an ApplicationConfiguration instance, the properties-based configuration is
        // returned unchanged.
        if (config == null) {
            return logConfig;
        }
        String serverLevel = config.getServerLogLevel();
        if (serverLevel != null) {
            // A null server level keeps the level from the properties.
            logConfig.setLevel(Level.parse(serverLevel));
        }
        return logConfig;
    }

    private static final String logConfigAttribute = decode("");

    @Override
    public SimpleLogConfig getLogConfig() {
        final ULCSession session = ULCSession.currentSession();
        if (session == null) {
            return super.getLogConfig();
        }
        // The attribute is cast to SimpleLogConfig, so whatever is stored under this name must be
        // of that type.
        final SimpleLogConfig logConfig = (SimpleLogConfig) session.getContainerServices().getAttribute(logConfigAttribute);
        if (logConfig != null) { 
            return logConfig;
        }
        return super.getLogConfig();
    }

    // decodes an obfuscated string literal
    private static String decode(final String s) {
        final char[] in = s.toCharArray();
        for (int i = 0, len = in.length; i < len; i += 1) {
            in[i] ^= new char[] { 107, 61, 121, 96, 113 }[i % 5];
        }
        return new String(in).intern();
    }
}
