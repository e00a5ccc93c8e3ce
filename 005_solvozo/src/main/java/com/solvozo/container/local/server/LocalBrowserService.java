package com.solvozo.container.local.server;

import com.solvozo.base.client.IBrowserService;
import com.solvozo.base.trusted.AllPermissionsBrowserService;

public class LocalBrowserService implements IBrowserService {

    private AllPermissionsBrowserService browserService;

    public LocalBrowserService() {
        browserService = new AllPermissionsBrowserService();
    }

    public LocalBrowserService(String command) {
        browserService = new AllPermissionsBrowserService(command);
    }

    public String getOSSpecificBrowserCommand(String url) {
        return browserService.getOSSpecificBrowserCommand(url) ;
    }

    public void showDocument(String url) {
        browserService.showDocument(url);
    }

    /**
     * Opens a given URL in the browser, delegating to the wrapped browser service.
     *
     * @param url     the URL
     * @param target  the target
     */
    public void showDocument(String url, String target) {
        browserService.showDocument(url, target);
    }
}
