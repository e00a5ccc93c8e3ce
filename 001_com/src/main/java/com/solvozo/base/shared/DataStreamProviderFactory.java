/*
 * Builds an IDataStreamProvider: a given class name is logged and handed to
 * ClassUtilities.createInstance, while null yields a new DefaultDataStreamProvider.
 */
package com.solvozo.base.shared;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;

public class DataStreamProviderFactory {

	private DataStreamProviderFactory() {
	}

	public static IDataStreamProvider createDataStreamProvider(String dataStreamProviderClassName) {
		// Only null picks the default; an empty or unknown name still goes to ClassUtilities
		// unchanged.
		if (dataStreamProviderClassName != null) {
			logger.info("[" + dataStreamProviderClassName + "]"); //$NON-NLS-2$
			return ClassUtilities.createInstance(dataStreamProviderClassName,
					IDataStreamProvider.class);
		} else {
			logger.info("[" + DefaultDataStreamProvider.class.getName() + "]"); //$NON-NLS-2$
			return new DefaultDataStreamProvider();
		}
	}

	private final static Logger logger = Logger.getLogger(DataStreamProviderFactory.class);

}
