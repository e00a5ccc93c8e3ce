/*
 * Implements the browser service for the applet environment. It turns URL strings into URL objects
 * and asks the current applet's AppletContext to show them, optionally in a named target.
 * Malformed URLs are logged as warnings and otherwise ignored.
 */
package com.solvozo.environment.applet.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.IBrowserService;

import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

public class AppletBrowserService implements IBrowserService  {
    
    private static final  Logger LOG = Logger.getLogger(AppletBrowserService.class);
    
    @Override
    public void showDocument(String url) {
        // The guard means the message string is built only when finest logging is enabled.
        if (LOG.isFinestEnabled()) {
            LOG.log(Level.FINEST, "Executing AppletContext.showDocument(new URL(\"" + url + "\"))");
        }
        URL urlObj = createURL(url);
        
        if (urlObj != null) {
            getAppletContext().showDocument(urlObj);
        }
    }
    
    @Override
    public void showDocument(String url, String target) {
        if (LOG.isFinestEnabled()) {
            LOG.log(Level.FINEST, "Executing AppletContext.showDocument(new URL(\"" + url + "\", \"" + target + "\"))");
        }

        URL urlObj = createURL(url);

        if (urlObj != null) {
            getAppletContext().showDocument(urlObj, target);
        }
    }

    /**
     * Returns null for a malformed URL, which both showDocument variants treat as nothing to show.
     */
    private URL createURL(String url) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException ex) {
            LOG.log(Level.WARNING, "Invalid url " + url + "(" + ex + ")");
            return null;
        }
        return urlObj;
    }
    
    private static AppletContext getAppletContext() {
        // The applet is found through the session registry of AbstractAppletLauncher.
        return AbstractAppletLauncher.getApplet().getAppletContext();
    }
}
