/*
 * Supplies each ContainerCommand with the stream providers, coder registry, container services and
 * application class name that it uses to build response streams and new ULC sessions.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;

public interface ICommandInfo 
{
   IDataStreamProvider getDataStreamProvider();
   
   ICarrierStreamProvider getCarrierStreamProvider();

   CoderRegistry getCoderRegistry();

   IContainerServices getContainerServices();
   
   String getApplicationClassName();

}
