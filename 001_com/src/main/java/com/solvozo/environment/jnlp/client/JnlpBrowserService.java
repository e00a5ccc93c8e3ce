/*
 * Opens documents through the JNLP BasicService, looked up on every call. The target frame is
 * ignored, and failures are logged as warnings instead of being thrown.
 */
package com.solvozo.environment.jnlp.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IBrowserService;

import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class JnlpBrowserService implements IBrowserService {

    private static final Logger LOG = Logger.getLogger(JnlpBrowserService.class);

    /**
     * Ignores target and delegates to the single-argument form.
     */
    @Override
    public void showDocument(String location, String target) {
        showDocument(location);
    }

    @Override
    public void showDocument(String location) {
        // Callers get no signal of failure: a malformed location or a missing BasicService is only
        // logged at WARNING and the method returns normally.
        try {
            LOG.log(Level.FINEST, new StringBuilder().append("Executing BasicService.showDocument(new URL(\"").append(location)
                    .append("\"))").toString());
            // The lookup happens on each call, so nothing is cached between requests.
            BasicService basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
            basicService.showDocument(new URL(location));
        } catch (MalformedURLException e) {
            LOG.log(Level.WARNING, new StringBuilder().append("Invalid url ").append(location).toString(), e);
        } catch (UnavailableServiceException e) {
            LOG.log(Level.WARNING, "JNLP BasicService not available", e);
        }
    }

}
