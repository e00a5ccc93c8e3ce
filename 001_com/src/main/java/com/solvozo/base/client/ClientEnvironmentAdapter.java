/*
 * Static holder for the client's file, browser and message services and for its ClientInfo. The
 * services stay null until their setters are called; setters accept any value, including null.
 * ClientInfo is created lazily on the first request.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.AWTUtilities;

public final class ClientEnvironmentAdapter {

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private ClientEnvironmentAdapter() {

    }

    private static IFileService fileService;
    private static IBrowserService browserService;
    private static IMessageService messageService;
    private static ClientInfo clientInfo;

    public static IFileService getFileService() {
        return fileService;
    }

    public static IBrowserService getBrowserService() {
        return browserService;
    }

    public static IMessageService getMessageService() {
        return messageService;
    }

    public static void setFileService(IFileService fileService) {
        ClientEnvironmentAdapter.fileService = fileService;
    }

    public static void setBrowserService(IBrowserService browserService) {
        ClientEnvironmentAdapter.browserService = browserService;
    }

    public static void setMessageService(IMessageService messageService) {
        ClientEnvironmentAdapter.messageService = messageService;
    }

    public static ClientInfo getClientInfo() {
        // The first call builds ClientInfo on the AWT event thread and waits for it; later calls
        // return the stored instance.
        if (clientInfo == null) {
            AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable() {
                @Override
                public void run() {
                    clientInfo = new ClientInfo();
                }
            });
        }
        return clientInfo;
    }
}
