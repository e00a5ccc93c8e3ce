/*
 * Exposes a CoderRegistry through a single getter that implementors supply.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.CoderRegistry;

public interface IClientCoderRegistryHolder {
    
    CoderRegistry getClientCoderRegistry();

}
