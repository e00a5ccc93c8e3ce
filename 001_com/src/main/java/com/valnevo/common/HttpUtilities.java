/*
 * Copies each key/value pair onto a URLConnection as a request property, logging at FINE on entry
 * and return, and at FINEST for each property and then the connection's connect and read timeouts.
 * Values of properties whose names contain "authorization" in any letter case are masked, but only
 * in the log output.
 */
package com.valnevo.common;

import com.solvozo.container.servlet.client.KeyValuePair;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.net.URLConnection;

public class HttpUtilities {
    private static final Logger LOG = Logger.getLogger(HttpUtilities.class);
    
    private HttpUtilities() { }
    
    public static void setRequestProperties(URLConnection connection, KeyValuePair[] requestProperties) {
        AssertUtilities.assertNotNull(connection, "connection");
        AssertUtilities.assertNotNull(requestProperties, "request properties");
        if (LOG.isFineEnabled()) {
            LOG.log(Level.FINE, "ENTRY", new Object[]{connection, requestProperties});
        }
        for (int i = 0; i < requestProperties.length; i++) {
            String name = requestProperties[i].getKey();
            String value = requestProperties[i].getValue();
            // Lower-casing makes the check case-insensitive, so a name such as
            // "Proxy-Authorization" also matches.
            if (name.toLowerCase().indexOf("authorization") != -1) {
                value = "<authorization data suppressed>";
            }
            if (LOG.isFinestEnabled()) {
                LOG.log(Level.FINEST, String.format("Request Property: %s = '%s'", new Object[] { name, value } ));
            }
            // The value is read again from the pair, so the masking above affects only the log
            // line and the connection still gets the real value.
            connection.setRequestProperty(name, requestProperties[i].getValue());
        }  
        if (LOG.isFinestEnabled()) {
            int connectTimeout = connection.getConnectTimeout();
            LOG.log(Level.FINEST, String.format("Connect Timeout: %s", 
                    new Object[] {connectTimeout == 0 ? "0 (disabled, i.e. infinity)" : String.valueOf(connectTimeout)}));
            int readTimeout = connection.getReadTimeout();
            LOG.log(Level.FINEST, String.format("Read Timeout: %s", 
                    new Object[] {readTimeout == 0 ? "0 (disabled, i.e. infinity)" : String.valueOf(readTimeout)}));
        }
        if (LOG.isEnabledFor(Level.FINE)) {
            LOG.log(Level.FINE, "RETURN");
        }
    }
}
