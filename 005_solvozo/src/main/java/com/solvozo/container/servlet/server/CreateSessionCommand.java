/*
 * Creates a new ULC session and returns its id to the client. handleRequestContent builds the id,
 * stores it with setSessionId, creates the session and registers it in the session store wrapped
 * in an ActivationSession. writeResponseContent then writes that id after the session URL that
 * execute has already written. The order matters, because writeResponseContent reads the id set in
 * handleRequestContent, which execute calls first.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Creates a new ULC session for a running ULC application.
 *
 */
public class CreateSessionCommand extends ContainerCommand {
	private static String[] messages = new String[] {
			decode(toChars("")),
			decode(toChars("")),
	};

	/** name of the sequence used to create the ULC session id */
	private final static String sequenceName = classForName(decode(toChars(""))).getName() + decode(toChars(""));

	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	public CreateSessionCommand(ICommandInfo commandInfo) {
		super(commandInfo);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
		logger.log(Level.FINE, messages[0]);
		// Requires a current HttpSession; if there is none, getId throws a NullPointerException
		// before any session is created.
		final String httpSessionId = ServletContainerAdapterHelper.currentHttpSession().getId();
		// The id starts with the HttpSession id and ends with the next number of the named
		// sequence. This ties every ULC session id to the HttpSession it was created in.
		final String ulcSessionId = httpSessionId + "" + ServletContainerAdapterHelper.nextSequenceId(sequenceName); //$NON-NLS-1$
		setSessionId(ulcSessionId);
		final ISession ulcSession = createSession(getCommandInfo().getApplicationClassName(), getCommandInfo().getContainerServices());
		// Registering under the same id lets getUlcSession find the session later and lets
		// execute's refreshSession re-register it. The wrapper makes the session receive the
		// HttpSession activation and passivation events.
		getSessionStore().register(getSessionId(), new ActivationSession(ulcSession));
		logger.log(Level.FINE, messages[1]);
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
		logger.log(Level.FINE, messages[0]);
		// The client receives exactly the key under which the session was registered in the store.
		out.writeObject(getSessionId());
		logger.log(Level.FINE, messages[1]);
	}

	/**
	 * @param applicationClassName the class name of the ULC application.
	 * @param containerServices the acessor to the servlet container.
	 * @return the new ULC session.
	 */
	protected ISession createSession(final String applicationClassName, final IContainerServices containerServices) {
		ApplicationConfiguration appConfig = ApplicationConfiguration.getInstance();
		// Without an ApplicationConfiguration instance, the default ULCSession is built from the
		// application class name. Otherwise the configuration's session provider creates the
		// session, and the class name is not used.
		if (appConfig == null) {
			return new ULCSession(applicationClassName, containerServices);
		}
		appConfig = ApplicationConfiguration.getInstance();
		return appConfig.getSessionProvider(containerServices).createSession();
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause. The static field initializers calling this therefore fail class loading with an
	 * Error.
	 */
	static Class<?> classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Decoding of the obfuscated string constants.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	/**
	 * Same position-keyed XOR as in the other commands, with this class's five keys. Each char is
	 * changed in place, and the interned String is returned.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
