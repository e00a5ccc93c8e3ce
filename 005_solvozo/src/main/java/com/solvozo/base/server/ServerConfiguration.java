/*
 * Hands out the ApplicationConfiguration instance as the IServerConfiguration; holds no state.
 */
package com.solvozo.base.server;

import java.io.Serializable;

public class ServerConfiguration implements Serializable {
	
	public static final IServerConfiguration getInstance() {
		return ApplicationConfiguration.getInstance();
	}
}
