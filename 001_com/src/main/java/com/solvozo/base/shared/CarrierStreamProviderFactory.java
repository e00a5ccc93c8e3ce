/*
 * Returns an ICarrierStreamProvider: with a class name it creates an instance of that class
 * through ClassUtilities, and with null it returns a ZipCarrierStreamProvider. The chosen class
 * name is logged at info level in brackets.
 */
package com.solvozo.base.shared;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;

/**
 * Utility class to get a {@link ICarrierStreamProvider}
 */
public class CarrierStreamProviderFactory {

  private CarrierStreamProviderFactory() {
  }

  private static final Logger logger = Logger.getLogger(CarrierStreamProviderFactory.class);

  public static ICarrierStreamProvider createCarrierStreamProvider(String carrierStreamProviderClass) {
    // Only null selects the default; any other value, including an empty string, is passed on to
    // be instantiated.
    if (carrierStreamProviderClass != null) {
      logger.info("[" + carrierStreamProviderClass + "]"); //$NON-NLS-1$ //$NON-NLS-2$
      return ClassUtilities.createInstance(carrierStreamProviderClass, ICarrierStreamProvider.class);
    }
    logger.info("[" + ZipCarrierStreamProvider.class.getName() + "]"); //$NON-NLS-1$//$NON-NLS-2$
    return new ZipCarrierStreamProvider();
  }
}
