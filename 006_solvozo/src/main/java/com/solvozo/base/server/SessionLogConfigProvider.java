package com.solvozo.base.server;

import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.PropertiesLogConfigProvider;
import com.solvozo.base.shared.logging.SimpleLogConfig;
import com.solvozo.base.shared.logging.SimpleLogManager;

/**
 * Extends {@link PropertiesLogConfigProvider} by reading the
 * {@link SimpleLogConfig} instance from the current {@link ULCSession}'s
 * container services, falling back to the inherited configuration
 * when there is no session or no configuration stored in it.
 * 
 */
public class SessionLogConfigProvider extends PropertiesLogConfigProvider {
	private static String LOG_CONFIG_KEY = finish("".toCharArray());

	public static void initializeLogManager() {
		LogManager logManager = LogManager.getLogManager();
		if (!(logManager instanceof SimpleLogManager))
			return;
		((SimpleLogManager)LogManager.getLogManager()).setLogConfigProvider(new SessionLogConfigProvider());
	}

	public SessionLogConfigProvider() {
		super();
	}

	@Override
	public SimpleLogConfig getLogConfig() {
		ULCSession session = ULCSession.currentSession();
		if (session == null) {
			return super.getLogConfig();
		}
		SimpleLogConfig config = (SimpleLogConfig) session.getContainerServices().getAttribute(LOG_CONFIG_KEY);
		if (config == null) {
			return super.getLogConfig();
		}
		return config;
	}

	private static String finish(char[] cs) {
		for (int i = 0, length = cs.length; i < length; i++) {
			char c = cs[i];
			char k;
			switch (i % 5) {
			case 0:
				k = (char) 0x4C;
				break;
			case 1:
				k = (char) 0x16;
				break;
			case 2:
				k = (char) 0x7B;
				break;
			case 3:
				k = (char) 0x64;
				break;
			default:
				k = (char) 0x4A;
				break;
			}
			cs[i] = (char) (c ^ k);
		}
		return new String(cs).intern();
	}

}
