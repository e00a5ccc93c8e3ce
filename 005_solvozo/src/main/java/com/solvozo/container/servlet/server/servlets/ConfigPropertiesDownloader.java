/*
 * Serves the application's client properties to an HTTP GET as a properties-format stream. When
 * mode is 0 and no keep-alive interval is configured, it first sets one property, named by
 * messages[2], to half the session timeout. Any other mode writes nothing and only flips
 * Settings.toggle. The logger class name and the log and property texts are built at class
 * initialization by passing character arrays through toScrambledChars and then unscramble.
 */
package com.solvozo.container.servlet.server.servlets;

import com.solvozo.base.server.ApplicationConfiguration;
import com.valnevo.common.logging.Logger;
import com.solvozo.container.servlet.server.Settings;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfigPropertiesDownloader extends HttpServlet implements Servlet {

    static Class loggerClass;

    /**
     * The logger class is loaded by name once and cached in loggerClass; if it is missing, class
     * initialization fails with NoClassDefFoundError.
     */
    private static final Logger LOG = Logger.getLogger((loggerClass == null ? (loggerClass = loadClass(unscramble(toScrambledChars("")))) : loggerClass).getName());
    
    private static String [] messages = { 
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
    
    /**
     * This is public and static, so one value governs every instance and request: 0 writes the
     * properties, and any other value only flips Settings.toggle.
     */
    public static int mode = 0; 
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	

    	ServletOutputStream outputStream = response.getOutputStream();

        ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
        Properties clientProperties = applicationConfiguration.getClientProperties();
        LOG.fine(messages[3]);

        if (mode == 0){
	        if (applicationConfiguration.getKeepAliveInterval() == null) {
	    		// getSession() creates a session if none exists, so this always yields a timeout
	    		// to derive from.
	    		int sessionTimeoutInSeconds = request.getSession().getMaxInactiveInterval();
	            // Integer division rounds down, e.g. a 1800 s timeout gives 900 s, and a 1 s
	            // timeout gives 0.
	            int pingIntervalInSeconds = sessionTimeoutInSeconds / 2;
	            LOG.fine(new StringBuffer().append(messages[1]).append(pingIntervalInSeconds).toString());
	            clientProperties.setProperty(messages[2], new StringBuffer().append(pingIntervalInSeconds).append("").toString());
	        }
	        clientProperties.store(outputStream, "");
	        
	        LOG.fine(messages[0]);
        }
        // The response body stays empty in this case.
        if (mode != 0) Settings.toggle = !Settings.toggle; 
        
    }
    
    static Class loadClass(String className) {
		try {
			 return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception is turned into an error that callers at class initialization
			// need not declare, with the cause kept.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}	
	}
    
    private static char[] toScrambledChars(String text) {
    	char[] chs = text.toCharArray();
    	// Only a one-character array is changed, by XOR with 'X'; empty and longer arrays are
    	// returned as they are.
    	if (chs.length == 1) {
    		chs[0] ^= 'X';
    	}
		return chs;
	}
    
    /** Decodes the characters in place with a repeating five-character XOR key. */
    private static String unscramble(char[] chs) {
		for (int i=0, len= chs.length; i < len; i++) {
			// XOR is its own inverse, so applying the same key twice restores the input.
			chs[i] ^= (i % 5) == 0 ? '*' : (i % 5) == 1 ? '_' : (i % 5) == 2 ? '*' : (i % 5) == 3 ? '%' : 'X';
		}
		return new String(chs).intern();
	}
}
