/*
 * Opens a URL by building a browser command that depends on the operating environment and running
 * it as a separate process. getOSSpecificBrowserCommand chooses fBrowserPath through
 * detectBrowserPath, which tests System property values, and then appends the URL. toCommandArray
 * splits the command into argument tokens, and showDocument runs those tokens with Runtime.exec
 * inside a privileged action, logging any failure. The static AllPermissionsFileService.mode is
 * read at every step, and any value other than 0 selects the alternate branches.
 */
package com.solvozo.base.trusted;

import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AllPermissionsBrowserService implements IBrowserService {

	/**
	 * Fallback command used when detection matches none of the tested cases. It is static, so it
	 * is shared by all instances and can be replaced through setBrowserPathProperty.
	 */
	private static String browserPathProperty = decodeToString(toXorChars(""));
	
	/**
	 * The browser command prefix used to open documents
	 */
	protected String fBrowserPath = null;
	
	private static final Logger logger = Logger.getLogger(decodeToString(toXorChars("")));

	/**
	 * Entries are used by position. Indexes 0 and 7 are System property keys, 1, 4, 5 and 6 are
	 * prefix and suffix tests, 2, 3 and 8 are candidate commands, and 9 prefixes the log message
	 * for a SecurityException.
	 */
	private static String strings[] = {
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars("")),
		decodeToString(toXorChars(""))	
	};

	/**
	 * Index 0 prefixes the FINEST log line written before exec, and index 1 prefixes the WARNING
	 * logged on IOException.
	 */
	private static final String[] commandMessages = {
		decodeCommandMessage("".toCharArray()),
		decodeCommandMessage("".toCharArray())
	};
	
	
	/**
	 * Creates a service that detects the browser path when a document is shown
	 */
	public AllPermissionsBrowserService() {
	}
	
	/**
	 * Pass a non-null String available at creation time to be used in browser execution command
	 * @param fBrowserPath the browser path string to be used in the browser execution command
	 */
	public AllPermissionsBrowserService(String fBrowserPath) {
		this.fBrowserPath = fBrowserPath;
	}

	/**
	 * Set the browser path used when the operating system is not recognized
	 * @param prop the fallback browser path
	 */
	public static void setBrowserPathProperty(String prop) {
		browserPathProperty = prop;
	}
	
	public static String getBrowserPathProperty() {
		return browserPathProperty;
	}
	
	/**
	 * Get the browser execution command to be ran by the local OS
	 */
	public String getOSSpecificBrowserCommand(String url) {
		int flag = AllPermissionsFileService.mode;
		// With mode 0, detection runs only when no path was passed in or detected earlier, so the
		// result is cached; any other mode detects again on every call.
		if (flag != 0 || fBrowserPath == null) {
			detectBrowserPath();
		}
		
		String prefix = fBrowserPath;
		
		// In mode 0 a space separates prefix and URL, e.g. prefix "b" and URL "u" give "b u". A
		// prefix that already ends in a space is left as it is.
		if (flag == 0 && !prefix.endsWith(" ")) prefix = fBrowserPath + " ";
		
		return prefix + quoteIfNeeded(url);
	}

	private String[] toCommandArray(String cmd, String url) {
		List<String> args = new ArrayList<String>();
		boolean urlArgument = AllPermissionsFileService.mode == 0;
		// In mode 0 the cached path is tokenized and the URL is added as one final element, so a
		// URL containing spaces stays a single argument.
		StringTokenizer st = new StringTokenizer(urlArgument ? fBrowserPath : cmd);
		while (st.hasMoreTokens()) {
			args.add(st.nextToken());
		}
		if (urlArgument) {
			// Double quotes inside the URL become %22, so the only quotes left are the ones
			// quoteIfNeeded may add.
			args.add(quoteIfNeeded(url.replace("\"", "%22")));
		}
		return args.toArray(new String[args.size()]);
	}

	private String quoteIfNeeded(String url) {
		String systemValue = System.getProperty(strings[0]);
		systemValue = systemValue.toUpperCase();
		// Outside mode 0 the uppercased property value is returned in place of the URL.
		if (AllPermissionsFileService.mode != 0) {
			return systemValue;
		}
		if (systemValue.startsWith(strings[1])) {
			return '"' + url + '"';
		}
		return url;
	}
	
	private void detectBrowserPath() {
		boolean b;
		String systemValue = System.getProperty(strings[0]);
		String propertyValue = System.getProperty(strings[7]);
		byte bytes[] = propertyValue.getBytes();
		int firstByte = bytes[0];
		systemValue = systemValue.toUpperCase();
		// Outside mode 0 only the strings[1] prefix test decides between strings[8] and the
		// fallback.
		if (AllPermissionsFileService.mode != 0) {
			fBrowserPath = systemValue.startsWith(strings[1]) ? strings[8] : getBrowserPathProperty();
			return;
		}
		// A strings[1] prefix picks strings[3] when the first byte is at least 53 or the value
		// ends with strings[6], and strings[8] otherwise. A strings[5] prefix picks strings[2].
		// Any other value picks strings[8] if it ends with strings[4], and the fallback if not.
		if (systemValue.startsWith(strings[1])) {
			if (firstByte >= 53) {
				fBrowserPath = strings[3];
			} else {
				b = systemValue.endsWith(strings[6]);
				if (!b) {
					fBrowserPath = strings[8];
				} else {
					fBrowserPath = strings[3];
				}
			}
		} else if (systemValue.startsWith(strings[5])) {
			fBrowserPath = strings[2];
		} else {
			b = systemValue.endsWith(strings[4]);
			if (b) {
				fBrowserPath = strings[8];
			} else {
				fBrowserPath = getBrowserPathProperty();
			}
		}
	}
	
		@Override
		public void showDocument(String url) {
			final String cmd = getOSSpecificBrowserCommand(url);
			final String[] cmdArray = toCommandArray(cmd, url);
			try {
				// exec runs with this class's own permissions. An IOException is logged inside
				// run, and a SecurityException is logged here rather than thrown to the caller.
				AccessController.doPrivileged(new PrivilegedAction() {
					@Override
					public Object run() {
						try {
							logger.log(Level.FINEST, commandMessages[0] + cmd + "");
							Runtime.getRuntime().exec(cmdArray);
						} catch (IOException e) {
							logger.log(Level.WARNING, commandMessages[1] + cmd + "", e);
						}
						return null;
					}
				});
			} catch (SecurityException e) {
				logger.log(Level.WARNING, strings[9] + cmd + "", e);
			}
		}
	
	@Override
	public void showDocument(String url, String frameName) {
		// frameName is ignored.
		showDocument(url);
	}
	
	private static char[] toXorChars(String xorChars){
		char[] val = xorChars.toCharArray();
		// XOR with 0x3A is applied only to the first character of a one-character array; longer
		// arrays are returned unchanged.
		if(val.length < 2){
			val[0] = (char) ( ((int) val[0]) ^ 0x3A) ;
		}
		return val;
	}
	
	private static String decodeToString(char[] val){
		 char c;
	     // Each character is XORed in place with a key chosen by index mod 5, e.g. index 7 uses
	     // case 2, 'D'. The result is interned.
	     for(int i=0,len=val.length; i<len; i++){
	         switch(i%5){
	         case 0:
	              c = 'D';
	              break;
	          case 1:
	              c = 6;
	              break;
	          case 2:
	              c = 'D';
	              break;
	          case 3:
	              c = 25;
	              break;
	          default:
	              c = ':';
	              
	          }
	          val[i] = (char)((int)val[i] ^ (int) c); 
	     }
	     return new String(val).intern();
	}

	private static String decodeCommandMessage(char[] val){
		 char c;
	     for(int i=0,len=val.length; i<len; i++){
	         switch(i%5){
	         case 0:
	              c = 101;
	              break;
	          case 1:
	              c = 1;
	              break;
	          case 2:
	              c = 34;
	              break;
	          case 3:
	              c = 90;
	              break;
	          default:
	              c = 91;
	              
	          }
	          val[i] = (char)((int)val[i] ^ (int) c); 
	     }
	     return new String(val).intern();
	}
}
