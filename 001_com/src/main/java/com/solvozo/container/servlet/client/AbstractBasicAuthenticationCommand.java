/*
 * Handles HTTP authentication challenges for a connector command with id 4. handleResponse
 * compares each response code with the subclass's challenge code. On a challenge it reads the
 * subclass's header, takes the token after '=', asks the user through one reused
 * AuthenticationDialog, stores a Base64 credential as a request property and returns false. The
 * fourth challenge on the same instance throws instead. A 200 response carries a session id
 * object, which is read and stored; any other code just ends the command.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Base64;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public abstract class AbstractBasicAuthenticationCommand extends ConnectorCommand {

	private static final Logger logger = Logger.getLogger(fromXorChars(toXorChars("")));
	/**
	 * Created on the first challenge and kept, so later prompts reuse the same dialog under a
	 * different title.
	 */
	private AuthenticationDialog dialog;
	/**
	 * Counts challenges over this instance's whole life and is never reset.
	 */
	private int retryCount = 0;

	protected AbstractBasicAuthenticationCommand(final URL url, final AbstractRequestPropertyStore requestPropertyStore, final IDataStreamProvider dataStreamProvider, final ICarrierStreamProvider carrierStreamProvider, final CoderRegistry coderRegistry, final IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
		super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
	}

	protected boolean handleResponse(final URLConnection con, final ResponseInfo info) throws ConnectorCommandException, IOException {
		logger.log(Level.FINE, strings[8], new Object[] {con, info});
		if (info.getResponseCode() == getAuthenticationResponseCode()) {
			this.retryCount++;
			// The first three challenges each prompt for credentials; the fourth gives up with a
			// ConnectorCommandException carrying the response info.
			if (this.retryCount == 4) {
				throw new ConnectorCommandException(strings[4] + info, info);
			}
			String basicAuth = con.getHeaderField(getAuthenticationHeaderFieldName());
			basicAuth = basicAuth.trim();
			// Only headers whose lower-cased form starts with strings[7] are accepted; any other
			// header ends the command with an exception that includes the header text.
			if (basicAuth.toLowerCase().startsWith(strings[7])) {
				basicAuth = getBasicCredentials(basicAuth);
			}
			else {
				throw new ConnectorCommandException(strings[6] + basicAuth);
			}
			// The credential goes into the shared request property store rather than onto this
			// connection, and returning false reports a challenge instead of completion.
			KeyValuePair authenticationPair = new KeyValuePair(getAuthenticationRequestPropertyName(), basicAuth);
			getRequestPropertyStore().setRequestProperty(authenticationPair);
			logger.log(Level.FINE, strings[5], Boolean.FALSE);
			return false;
		}
		else {
			
			if (info.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The 200 body is unwrapped in layers: carrier stream, then data stream, then
				// object stream. Its first object must be a String session id, or the cast fails.
				final InputStream carrierInputStream = getCarrierStreamProvider().getCarrierInputStream(con.getInputStream());
				final IDataInputStream dis = getDataStreamProvider().getDataInputStream(carrierInputStream);
				final IObjectInputStream uos = new UlcObjectInputStream(dis, getCoderRegistry());
				setSessionIdParam((String) uos.readObject());
				uos.close();
				logger.log(Level.FINE, strings[5], Boolean.TRUE);
				return true;
			}
			// Response codes other than the challenge code and 200 also return true, without
			// reading the body.
			logger.log(Level.FINE, strings[5], Boolean.TRUE);
			// command has done its work successfully
			return true;
		}
	}

	protected String getBasicCredentials(String info) throws IOException {
		String authTokens = extractBasicToken(info);
		UserPass userIdAndPassword = requestCredentials(authTokens);
		// The result is strings[0] followed by the Base64 form of the user id joined directly to
		// the password.
		return strings[0] + encodeCredentials(userIdAndPassword.getUserId() + "" + userIdAndPassword.getPassword());
	}

	private static String encodeCredentials(String userNamePassword) {
		if (userNamePassword == null) {
			return null;
		}
		// getBytes uses the platform default charset, so non-ASCII user ids or passwords can
		// encode differently on different platforms.
		return Base64.encodeBytes(userNamePassword.getBytes());
	}

	/**
	 * @return the command id
	 */
	protected final int getCommandId() {
		// Fixed at 4 and final, so subclasses cannot change the id.
		return 4;
	}

	protected void writeRequestContent(final IObjectOutputStream output) throws IOException {
		// do nothing
	}

	/**
	 * Does nothing, because handleResponse itself reads the 200 body.
	 */
	protected void handleResponseContent(final IObjectInputStream input) throws IOException {
		// do nothing
	}

	/**
	 * Throws IOException when the dialog closes with anything but OK_ACTION, which stops handling
	 * of the challenge.
	 */
	private UserPass requestCredentials(final String info) throws IOException {
		if (this.dialog == null) {
			this.dialog = new AuthenticationDialog(strings[2], info, getAuthenticationHost(), getAuthenticationPort());
		}
		else {
			this.dialog.setTitle(strings[1]);
		}
		if (this.dialog.ask() == AuthenticationDialog.OK_ACTION) {
			return new UserPass(this.dialog.getUserName(), this.dialog.getPassword());
		}
		throw new IOException(strings[3]);
	}

	private static String extractBasicToken(String basicAuth) {
		int start = basicAuth.indexOf('=');
		// Skips the '=' and the character after it and drops the last character; for example, the
		// header text realm="X" gives indexOf 5 and substring(7, 8), which is X.
		return basicAuth.substring(start + 2, basicAuth.length() - 1);
	}

	/**
	 * Subclasses supply the dialog's host and port, the request property and response header
	 * names, and the status code treated as a challenge.
	 */
	protected abstract int getAuthenticationPort();
	protected abstract String getAuthenticationHost();
	protected abstract String getAuthenticationRequestPropertyName();
	protected abstract String getAuthenticationHeaderFieldName();
	protected abstract int getAuthenticationResponseCode();
	/*
	 * XOR-encoded message strings
	 */
	private static String[] strings = {fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};

	/**
	 * A one-character string has its char XORed here and again in fromXorChars; longer strings
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		// single-character strings get an extra XOR on their first char
		char[] value = s.toCharArray();
		if (value.length == 1) {
			value[0] ^= 'h';
		}
		return value;
	}

	/**
	 * Each char is XORed with one of five keys chosen by its index mod 5, so indexes 0 and 5 share
	 * a key; the result is interned.
	 */
	private static String fromXorChars(char[] value) {
		final int len = value.length;
		for (int i = 0; i < len; i++) {
			switch(i % 5) {
			case 0: value[i] ^= 'b'; break;
			case 1: value[i] ^= 5; break;
			case 2: value[i] ^= '{'; break;
			case 3: value[i] ^= '%'; break;
			default: value[i] ^= 'h'; break;
			}        
		}
		return new String(value).intern();
	}
}
