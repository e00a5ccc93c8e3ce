/*
 * A keep-alive command whose request body is a single object: the payload string given at
 * construction, written through the superclass's output stream. Nothing reads the response body.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.net.URL;

public class KeepAliveCommand extends AbstractKeepAliveCommand {

	/**
	 * Set once in the constructor; each call of writeRequestContent writes this same object.
	 */
	private String payload;
	
	public KeepAliveCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, String payload, IDataStreamProvider streamProvider, ICarrierStreamProvider channelService, CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
		super(url, requestPropertyStore, streamProvider, channelService, coderRegistry, failureStrategyProvider);
		this.payload = payload;
	}
	
	protected void writeRequestContent(IObjectOutputStream os) throws IOException {
		os.writeObject(payload);
	}

	protected void handleResponseContent(IObjectInputStream is) throws IOException {
		// the response is not used
	}
}
