package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.container.servlet.shared.UrlUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Abstract class for all servlet specific commands issued by ULC clients.
 *
 */
public abstract class ContainerCommand {

	/** name of the container init parameter read when building the session url */
	private static final String initParamName = decode(toChars(""));

	private static String[] messages = new String[] {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
	};

	private static final Logger logger = LogManager.getLogger(classForName(decode(toChars(""))).getName());

	public static int state;

	private final ICommandInfo commandInfo;
	private String sessionId;

	protected ContainerCommand(ICommandInfo commandInfo) {
		this.commandInfo = commandInfo;
		this.sessionId = null;
	}

	protected ICommandInfo getCommandInfo() {
		return commandInfo;
	}

	/**
	 * Returns the servlet response associated with the thread serving this ULC connection
	 *
	 * @return HttpServletResponse
	 */
	protected static HttpServletResponse currentServletResponse() {
		return ServletContainerAdapterHelper.currentHttpServletResponse();
	}

	/**
	 * Returns the servlet request associated with the thread serving this ULC connection
	 *
	 * @return HttpServletRequest
	 */
	protected static HttpServletRequest currentServletRequest() {
		return ServletContainerAdapterHelper.currentHttpServletRequest();
	}

	/**
	 * Returns the ULC Servlet config
	 *
	 * @return ServletConfig
	 */
	protected static ServletConfig currentServletConfig() {
		return ServletContainerAdapterHelper.currentServletConfig();
	}

	/**
	 * Returns the current http session
	 *
	 * @return HttpSession
	 */
	protected static HttpSession currentHttpSession() {
		return ServletContainerAdapterHelper.currentHttpSession();
	}

	/**
	 * Returns the session store
	 * @return SessionStore
	 */
	protected static SessionStore getSessionStore() {
		return ServletContainerAdapterHelper.getSessionStore();
	}

	/**
	 * Gets the ULC session with the given id.
	 * @param ulcSessionId the session id
	 * @return ULC session.
	 * @throws ServletException if no ULC session with the given id is available in the session store.
	 **/
	protected static ISession getUlcSession(final String ulcSessionId) throws ServletException {
		final ISession ulcSession = getSessionStore().get(ulcSessionId);
		if (ulcSession == null) { // ULC session with the given id not found in the session store
			throw new ServletException(messages[7]);
		}
		return ulcSession;
	}

	/**
	 * Executes this container command. The response is written into the servlet response stream.
	 *
	 * @param in the object input stream of the servlet request stream
	 * @throws IOException
	 * @throws ServletException
	 */
	public final void execute(IObjectInputStream in) throws ServletException, IOException {
		currentServletResponse().setContentType(messages[5]);
		currentServletResponse().setHeader(messages[4], messages[3]);
		currentServletResponse().setHeader(messages[6], messages[3]);

		handleRequestContent(in);
		IObjectOutputStream out = null;
		try {
			final ServletOutputStream servletOutputStream = currentServletResponse().getOutputStream();
			final OutputStream carrierOutputStream = getCommandInfo().getCarrierStreamProvider().getCarrierOutputStream(servletOutputStream);
			final IDataOutputStream rawOutputStream = getCommandInfo().getDataStreamProvider().getDataOutputStream(carrierOutputStream);
			out = new UlcObjectOutputStream(rawOutputStream, getCommandInfo().getCoderRegistry());
			out.writeObject(buildSessionUrl());
			writeResponseContent(out);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) { }

			// Re-register the ULC session in the session store.
			if (currentHttpSession() != null) {
				refreshSession();
			}
		}
	}

	/**
	 * Refreshes the ULC session by unregistering it and registering it anew under its id.
	 */
	private void refreshSession() {
		final String ulcSessionId = getSessionId();
		if (ulcSessionId != null) {
			final SessionStore sessionStore = getSessionStore();
			final ISession session = sessionStore.get(ulcSessionId);
			if (session == null) { // no ULC session with the given id found in the session store
				return;
			}
			sessionStore.unregister(session);
			sessionStore.register(ulcSessionId, session);
		}
	}

	private String buildSessionUrl() throws MalformedURLException {
		String contextURLString = messages[2];
		if (contextURLString.equals(getCommandInfo().getContainerServices().getInitParameter(initParamName))) {
			return ""; //$NON-NLS-1$
		}
		// generate server context url
		try {
			contextURLString = requestUrl(currentServletRequest());
		} catch (final MalformedURLException e) {
			logger.log(Level.WARNING, messages[1], e);
			contextURLString = messages[0];
		}

		final URL url = new URL(currentServletResponse().encodeURL(contextURLString));
		int[] idRange = UrlUtilities.getSessionIdParamRange(url);
		// extract only the session id params from URL
		return url.toExternalForm().substring(idRange[0], idRange[1]);
	}

	private static String requestUrl(HttpServletRequest request) throws MalformedURLException {
		final StringBuffer buffer = new StringBuffer();
		final String scheme = request.getScheme();
		final String serverName = request.getServerName();
		final int port = request.getServerPort();
		final String requestUri = request.getRequestURI();
		final URL url = new URL(scheme, serverName, port, requestUri);
		buffer.append(url.toExternalForm());
		return buffer.toString();
	}

	/**
	 * Handles all incoming data from the servlet request stream
	 *
	 * @param in The object input stream of the servlet request
	 * @throws ServletException
	 * @throws IOException
	 */
	protected abstract void handleRequestContent(IObjectInputStream in) throws ServletException, IOException;

	/**
	 * Writes all the answer data to the servlet response stream.
	 *
	 * @param out The object output stream of the servlet response
	 *
	 * @throws ServletException
	 * @throws IOException
	 */
	protected abstract void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException;

	protected String getSessionId() {
		return sessionId;
	}

	protected void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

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
			chars[0] ^= 0x78;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
