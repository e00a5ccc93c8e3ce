/*
 * Creates an IDataStreamProvider by instantiating the named class when a name is given, otherwise
 * a DefaultDataStreamProvider, and logs the chosen class name in either case.
 */
package com.solvozo.base.shared;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;

public class DataStreamProviderFactory {

	/**
	 * The private constructor prevents instantiation.
	 */
	private DataStreamProviderFactory() {
		// only static methods
	}

	private static final Logger logger = Logger.getLogger(DataStreamProviderFactory.class);

	public static IDataStreamProvider createDataStreamProvider(String dataStreamProviderClassName) {
		IDataStreamProvider dataStreamProvider;
		if (dataStreamProviderClassName != null) {
			logger.info("[" + dataStreamProviderClassName + "]");
			dataStreamProvider = ClassUtilities.createInstance(dataStreamProviderClassName, IDataStreamProvider.class);
		}
		else {
			logger.info("[" + DefaultDataStreamProvider.class.getName() + "]");
			dataStreamProvider = new DefaultDataStreamProvider();
		}
		return dataStreamProvider;
	}
}
