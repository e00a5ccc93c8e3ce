/*
 * Holds process-wide static references to file, browser and message services, which some caller
 * installs through the setters, and hands out one shared ClientInfo. Each getter returns null
 * until its matching setter has run.
 */
package com.solvozo.base.client;

/**
 * <p>
 * Access to client specific functionality like file handling or showing the content of an URL.
 * </p>
 */
public final class ClientEnvironmentAdapter
{
	private static IFileService fileService;
	private static IBrowserService browserService;
	private static IMessageService messageService;
	private static ClientInfo clientInfo;

	private ClientEnvironmentAdapter()
	{
	}

	public static IFileService getFileService()
	{
		return fileService;
	}

	public static IBrowserService getBrowserService()
	{
		return browserService;
	}

	public static IMessageService getMessageService()
	{
		return messageService;
	}

	public static void setFileService(IFileService fileService)
	{
		ClientEnvironmentAdapter.fileService = fileService;
	}

	public static void setBrowserService(IBrowserService browserService)
	{
		ClientEnvironmentAdapter.browserService = browserService;
	}

	public static void setMessageService(IMessageService messageService)
	{
		ClientEnvironmentAdapter.messageService = messageService;
	}

	public static ClientInfo getClientInfo()
	{
		// When UIComponent.sanityChecksOff is set, the cached value is returned even if it is
		// still null, so no ClientInfo is created. Otherwise the first call builds one and later
		// calls reuse it.
		if (UIComponent.sanityChecksOff || clientInfo != null)
		{
			return clientInfo;
		}
		clientInfo = new ClientInfo();
		return clientInfo;
	}
}
