/*
 * Supplies the log configuration, taking a config stored as an attribute of the current session's
 * container services when there is one, and falling back to the inherited properties-based config
 * otherwise. initializeLogManager installs it, but only into a SimpleLogManager. Configs built by
 * the parent get the server log level from the application configuration when that level is set.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.PropertiesLogConfigProvider;
import com.solvozo.base.shared.logging.SimpleLogConfig;
import com.solvozo.base.shared.logging.SimpleLogManager;

/**
 * Log config provider that prefers a log config stored in the current session's container services.
 */
public class SessionLogConfigProvider extends PropertiesLogConfigProvider {
	/**
	 * Name of the container-services attribute that getLogConfig reads; set once in the static
	 * block.
	 */
	private static String configAttributeName;

	static {
		char[] c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 26);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 33);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 61);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 30);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 6);
				break;
			}
		}
		configAttributeName = new String(c).intern();
	}

	/**
	 * With any other kind of LogManager this does nothing.
	 */
	public static void initializeLogManager() {
		LogManager logManager = LogManager.getLogManager();
		if (logManager instanceof SimpleLogManager) {
			((SimpleLogManager) LogManager.getLogManager()).setLogConfigProvider(new SessionLogConfigProvider());
		}
	}

	@Override
	protected SimpleLogConfig createLogConfig() {
		// The level from ApplicationConfiguration overrides the parent's; with no configuration or
		// no level, the parent's level stays.
		SimpleLogConfig logConfig = super.createLogConfig();
		if (ApplicationConfiguration.getInstance() != null) {
			String serverLogLevel = ApplicationConfiguration.getInstance().getServerLogLevel();
			if (serverLogLevel != null) {
				logConfig.setLevel(Level.parse(serverLogLevel));
			}
		}
		return logConfig;
	}

	@Override
	public SimpleLogConfig getLogConfig() {
		Object config;
		// Outside a session (currentSession is null) the parent's config is used.
		ULCSession session = ULCSession.currentSession();
		if (session == null) {
			config = super.getLogConfig();
			return (SimpleLogConfig) config;
		}

		// The attribute must hold a SimpleLogConfig; any other type fails the cast below with
		// ClassCastException.
		config = session.getContainerServices().getAttribute(configAttributeName);
		if (config != null)
			return (SimpleLogConfig) config;

		return super.getLogConfig();
	}
}
