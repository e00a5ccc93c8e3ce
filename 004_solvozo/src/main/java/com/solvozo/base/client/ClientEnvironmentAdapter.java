/*
 * Static holder that client code uses to reach the file, browser and message services and the
 * client info. Each service stays null until its setter is called, and a later set replaces the
 * earlier one.
 */
package com.solvozo.base.client;

public final class ClientEnvironmentAdapter {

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

	public static void setFileService(final IFileService fileService) {
		ClientEnvironmentAdapter.fileService = fileService;
	}

	public static void setBrowserService(final IBrowserService browserService) {
		ClientEnvironmentAdapter.browserService = browserService;
	}

	public static void setMessageService(final IMessageService messageService) {
		ClientEnvironmentAdapter.messageService = messageService;
	}

	public static ClientInfo getClientInfo() {
		// Created on the first call, and the same instance is returned from then on.
		if (clientInfo == null) {
			clientInfo = new ClientInfo();
		}
		return clientInfo;
	}

}
