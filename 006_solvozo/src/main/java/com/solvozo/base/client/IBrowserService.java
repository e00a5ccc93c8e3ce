package com.solvozo.base.client;

/**
 * Opens URIs in the default browser. The target string selects where the URI is shown.
 */
public interface IBrowserService {

    /**
     * Shows a URL in the default web browser.
     *
     * @param href uri to display.
     */
    void showDocument(String href);

    /**
     * Shows a URL in the default web browser.
     *
     * @param href   uri to display.
     * @param target String indicating where to display the URI.
     */
    void showDocument(String href, String target);
}
