/*
 * Accepts a message string for implementations to handle.
 */
package com.solvozo.base.client;

public interface IMessageService {


    void handleMessage(String message);
}
