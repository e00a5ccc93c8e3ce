/*
 * Supplies log configuration to the shared logging framework, installing itself only when the
 * active manager is a SimpleLogManager. Each newly created config takes the server log level from
 * ApplicationConfiguration when one is set. Lookups prefer a config stored as an attribute of the
 * current session's container services, falling back to the inherited config outside a session or
 * when no such attribute exists.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.PropertiesLogConfigProvider;
import com.solvozo.base.shared.logging.SimpleLogConfig;
import com.solvozo.base.shared.logging.SimpleLogManager;

public class SessionLogConfigProvider extends PropertiesLogConfigProvider {

	private static String logConfigAttribute = "".intern();

	
	public static void initializeLogManager() {
		{
			LogManager manager = LogManager.getLogManager();
			// Any other manager type leaves logging as it is, so installation is skipped silently.
			if (!(manager instanceof SimpleLogManager)) {
				return;
			}
		}
		((SimpleLogManager)LogManager.getLogManager()).setLogConfigProvider(new SessionLogConfigProvider());
	}

	@Override
	protected SimpleLogConfig createLogConfig() {
		SimpleLogConfig config = super.createLogConfig();
		ApplicationConfiguration instance = ApplicationConfiguration.getInstance();
		if (instance == null) {
			return config;
		}	
		String serverLogLevel = instance.getServerLogLevel();
		if (serverLogLevel != null) {
			config.setLevel(Level.parse(serverLogLevel));
		}
		return config;
	}
	
	@Override
	public SimpleLogConfig getLogConfig() {
		ULCSession session = ULCSession.currentSession();
		if (session == null) {
			return super.getLogConfig();
		}
		SimpleLogConfig attribute = (SimpleLogConfig) session.getContainerServices().getAttribute(
				logConfigAttribute);
		if (attribute != null) {
			return attribute;
		}
		return super.getLogConfig();
	}


}
