package com.solvozo.base.client;

public interface IBrowserService {

    /**
     * Shows a document.
     * 
     * @param url a URL
     * @param target a window target name defined by the service implementing this method.
     * @throws ServiceException
     */
    public void showDocument(String url, String target) throws ServiceException;

    /**
     * Shows a document.
     * 
     * @param url a URL
     * @throws ServiceException
     */
    public void showDocument(String url) throws ServiceException;

}
