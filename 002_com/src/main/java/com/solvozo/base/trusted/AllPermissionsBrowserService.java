/*
 * Opens a document in an external browser by building a command line and running it as a separate
 * process. The browser command is fixed per instance if given, or detected once on first use from
 * the operating system, Linux environment variables, or a shared static fallback, then cached in
 * fBrowserPath. showDocument runs the command inside a privileged block and, if that fails, asks
 * the user once for a new command and retries. All literal strings are kept XOR-encoded and
 * decoded when the class loads.
 */
package com.solvozo.base.trusted;

import com.valnevo.common.StringUtilities;
import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.shared.JdkUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class AllPermissionsBrowserService implements IBrowserService {

	/**
	 * Null means the browser command is detected on first use. After that it holds the detected,
	 * constructor-supplied or user-entered command, reused by later calls.
	 */
	protected String fBrowserPath = null;
	/**
	 * Shared by all instances and returned by detectBrowserPath when no platform branch yields a
	 * command.
	 */
	private static String browserPathProperty = xorDecode(toXorChars(""));

	static final Logger logger = Logger.getLogger(AllPermissionsBrowserService.class);
	/**
	 * Decoded strings used by position. Slots 0 to 4 are commands picked by detectBrowserPath and
	 * findEnvBrowser, 5 is the warning-log prefix, 6 the dialog prompt, and 7 to 11 feed the
	 * environment-variable checks.
	 */
	private static final String[] browserNames;

	static {
		browserNames = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
				xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	}

	public AllPermissionsBrowserService() {
		this(null);
	}

	public AllPermissionsBrowserService(String browserPath) {
		fBrowserPath = browserPath;
	}

	public static void setBrowserPathProperty(String path) {
		browserPathProperty = path;
	}

	public static String getBrowserPathProperty() {
		return browserPathProperty;
	}

	/**
	 * Builds the command as one string. showDocument uses it only for warning messages.
	 */
	public String getOSSpecificBrowserCommand(String document) {
		if (fBrowserPath == null) {
			fBrowserPath = detectBrowserPath();
		}
		return fBrowserPath + " " + AllPermissionsBrowserService.quoteForPlatform(document);
	}

	private String[] getOSSpecificBrowserCommandArray(String document) {
		if (fBrowserPath == null) {
			fBrowserPath = detectBrowserPath();
		}
		List<String> args = new ArrayList<String>();
		// The command is split on whitespace, so "a -b" gives two arguments. String.valueOf turns
		// a null path into the text "null".
		StringTokenizer tokenizer = new StringTokenizer(String.valueOf(fBrowserPath));
		while (tokenizer.hasMoreTokens()) {
			args.add(tokenizer.nextToken());
		}
		// The document is always one final element, whatever it contains.
		args.add(AllPermissionsBrowserService.quoteForPlatform(document));
		return args.toArray(new String[args.size()]);
	}

	private void execute(String[] cmdArray) throws PrivilegedActionException {
		// Runs with this class's own permissions instead of its callers'. An IOException from exec
		// reaches the caller wrapped in PrivilegedActionException, and the started process is not
		// waited for.
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
			private final String logPrefix = xorDecodeLogPrefix("".toCharArray());

			public Void run() throws IOException {
				logger.log(Level.FINEST, logPrefix + String.join(" ", cmdArray));
				Runtime.getRuntime().exec(cmdArray);
				return null;
			}
		});
	}

	private void execute(String cmds) throws PrivilegedActionException {
		AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
			private final String logPrefix = xorDecodeLogPrefix("".toCharArray());

			public Void run() throws IOException {
				logger.log(Level.FINEST, logPrefix + cmds);
				Runtime.getRuntime().exec(cmds);
				return null;
			}
		});
	}

	private static String quoteForPlatform(String document) {
		String doc = document;
		// On Windows, a b becomes "a b". Elsewhere the text is passed through unchanged.
		if (JdkUtilities.isWindowsPlatform()) {
			doc = '"' + doc + '"';
		}
		return doc;
	}

	private String detectBrowserPath() {
		if (JdkUtilities.isWindowsPlatform()) {
			int windowsMajorVersion = JdkUtilities.getPlatformMajorVersion();
			// Major version 5 or higher, or any NT platform, selects slot 4. Older Windows shares
			// slot 2 with OS/2.
			if (windowsMajorVersion >= 5 || JdkUtilities.isWindowsNTPlatform()) {
				return browserNames[4];
			}
			return browserNames[2];
		} else if (JdkUtilities.isMacPlatform()) {
			return browserNames[3];
		} else if (JdkUtilities.isOS2Platform()) {
			return browserNames[2];
		} else if (JdkUtilities.isLinuxPlatform()) {
			String browser = findEnvBrowser();
			if (browser != null) {
				return browser;
			}
		}
		return getBrowserPathProperty();
	}

	/**
	 * @return a browser command chosen from the environment variables, null if none applies.
	 */
	private String findEnvBrowser() {
		// The second check runs first, so slot 1 wins when both checks hold.
		if (hasSecondBrowserEnv()) {
			return browserNames[1];
		} else if (hasFirstBrowserEnv()) {
			return browserNames[0];
		}
		return null;
	}

	private static String getEnvBrowserName() {
		// Only the two names in slots 8 and 9 are accepted, in any case, and they are lowercased
		// for the exact equals in the two checks below. Any other value, or an unset variable,
		// gives null.
		String value = System.getenv(browserNames[11]);
		if (browserNames[8].equalsIgnoreCase(value) || browserNames[9].equalsIgnoreCase(value)) {
			value = value.toLowerCase();
		} else {
			value = null;
		}
		return value;
	}

	private boolean hasFirstBrowserEnv() {
		String value = getEnvBrowserName();
		if (value != null) {
			// A recognised name decides alone. Only without one does the presence of the variable
			// in slot 7 count.
			return value.equals(browserNames[8]);
		}
		return System.getenv(browserNames[7]) != null;
	}

	private boolean hasSecondBrowserEnv() {
		String value = getEnvBrowserName();
		if (value != null) {
			return value.equals(browserNames[9]);
		}
		return System.getenv(browserNames[10]) != null;
	}

	@Override
	public void showDocument(String document) {
		// Computed only for the warning messages. The array form is what gets executed.
		String cmds = getOSSpecificBrowserCommand(document);
		try {
			execute(getOSSpecificBrowserCommandArray(document));
		} catch (PrivilegedActionException e) {
			// The current command is offered as the default. Cancelling returns null, which counts
			// as blank, so nothing is retried.
			String browserPathFromUser = JOptionPane.showInputDialog(JOptionPane.getRootFrame(), browserNames[6],
					fBrowserPath);
			if (!StringUtilities.isBlank(browserPathFromUser)) {
				// A valid entry replaces the cached command for every later call, not just this
				// retry, and is retried once.
				fBrowserPath = browserPathFromUser.trim();
				cmds = getOSSpecificBrowserCommand(document);
				try {
					execute(getOSSpecificBrowserCommandArray(document));
				} catch (PrivilegedActionException ex) {
					logger.log(Level.WARNING, browserNames[5] + cmds, e);
				}
			} else {
				logger.log(Level.WARNING, browserNames[5] + cmds, e);
			}
		}
	}

	@Override
	public void showDocument(String url, String windowName) {
		// The window name is ignored.
		showDocument(url);
	}

	private static String xorDecode(char[] toDecode) {
		// Each char is XORed with one of five key values chosen by i % 5, so position 7 uses the
		// key for 2. The array is overwritten in place.
		for (int i = 0, n = toDecode.length; i < n; i++) {
			char c = toDecode[i];
			int s = 0;
			switch (i % 5) {
			case 0:
				s = 0x72;
				break;
			case 1:
				s = 0x4a;
				break;
			case 2:
				s = 0x7c;
				break;
			case 3:
				s = 0x0d;
				break;
			default:
				s = 0x26;
				break;
			}
			c = (char) (c ^ s);
			toDecode[i] = c;
		}
		return new String(toDecode).intern();
	}

	// decodes the log prefix of the privileged action, which uses its own key
	private static String xorDecodeLogPrefix(char[] toDecode) {
		// Same in-place, position-cycled XOR as xorDecode, with only the five key values changed.
		for (int i = 0, n = toDecode.length; i < n; i++) {
			char c = toDecode[i];
			int s = 0;
			switch (i % 5) {
			case 0:
				s = 0x09;
				break;
			case 1:
				s = 0x4c;
				break;
			case 2:
				s = 0x45;
				break;
			case 3:
				s = 0x3e;
				break;
			default:
				s = 0x43;
				break;
			}
			c = (char) (c ^ s);
			toDecode[i] = c;
		}
		return new String(toDecode).intern();
	}

	private static char[] toXorChars(String encode) {
		char[] v = encode.toCharArray();
		// Only a one-char array is changed, by flipping its char with 0x26. Longer arrays are
		// returned as they are.
		if (v.length < 2) {
			v[0] = (char) (v[0] ^ 0x26);
		}
		return v;
	}
}
