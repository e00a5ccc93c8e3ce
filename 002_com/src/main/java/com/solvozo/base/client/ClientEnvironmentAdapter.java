/*
 * Static holder for file, browser and message services installed from outside, plus a ClientInfo
 * built on first use. Each service getter returns null until its setter has run.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.AWTUtilities;

public final class ClientEnvironmentAdapter {
    private static IFileService fileService;
    private static IBrowserService browserService;
    private static IMessageService messageService;
    private static ClientInfo clientInfo;

    private ClientEnvironmentAdapter() {
    }

    public static IFileService getFileService() {
        return fileService;
    }

    public static IBrowserService getBrowserService() {
        return browserService;
    }
    
    public static IMessageService getMessageService() {
        return messageService;
    }

    public static void setFileService(IFileService aFileService) {
        fileService = aFileService;
    }

    public static void setBrowserService(IBrowserService aBrowserService) {
        browserService = aBrowserService;
    }
   
    public static void setMessageService(IMessageService aServerService) {
        messageService = aServerService;
    }

    public static ClientInfo getClientInfo() {
        // The first call builds the ClientInfo on the event dispatch thread and blocks until it
        // exists. Later calls return the stored instance without touching that thread.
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
