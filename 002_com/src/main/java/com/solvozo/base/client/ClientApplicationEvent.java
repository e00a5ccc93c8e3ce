/*
 * Event that carries a client info, a coder registry and user parameters, all of which must be
 * non-null.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.PreserveCoderRegistry;

import java.util.EventObject;
import java.util.Properties;

public class ClientApplicationEvent extends EventObject {

	private final ClientInfo clientInfo;
	private final CoderRegistry coderRegistry;
	private final Properties userParameters;

	@Deprecated
	public ClientApplicationEvent(Object source, ClientInfo clientInfo, CoderRegistry coderRegistry) {
		// Passes a new empty Properties, so events built this way still never return null from
		// getUserParameters.
		this(source, new Properties(), clientInfo, coderRegistry);
	}

	public ClientApplicationEvent(Object source, Properties userParameters, ClientInfo clientInfo, CoderRegistry coderRegistry) {
		// EventObject rejects a null source with an IllegalArgumentException before the null
		// checks below run.
		super(source);

		AssertUtilities.assertNotNull(clientInfo, "");
		AssertUtilities.assertNotNull(coderRegistry, "");
		AssertUtilities.assertNotNull(userParameters, "");

		this.clientInfo = clientInfo;
		// The field holds whatever the overridable factory returns, a PreserveCoderRegistry around
		// the given registry by default, so getCoderRegistry never returns the passed instance
		// itself.
		this.coderRegistry = createPreserveCoderRegistry(coderRegistry);
		this.userParameters = userParameters;
	}

	protected PreserveCoderRegistry createPreserveCoderRegistry(CoderRegistry coderRegistry) {
		return new PreserveCoderRegistry(coderRegistry);
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public CoderRegistry getCoderRegistry() {
		return coderRegistry;
	}

	public Properties getUserParameters() {
   return userParameters;
  }

}
