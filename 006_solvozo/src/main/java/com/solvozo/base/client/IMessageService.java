/*
 * Receives a message string through a single handleMessage callback.
 */
package com.solvozo.base.client;

public interface IMessageService {
	
	public void handleMessage(final String message);

}
