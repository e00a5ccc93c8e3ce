package com.solvozo.base.shared;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Trivial implementation of {@link ICarrierStreamProvider} that does not modify
 * the underlying {@link InputStream} or {@link OutputStream}.
 * 
 * 
 */
public class TrivialCarrierStreamProvider implements ICarrierStreamProvider {

	@Override
	public InputStream getCarrierInputStream(final InputStream inputStream) {
		return inputStream;
	}

	@Override
	public OutputStream getCarrierOutputStream(final OutputStream outputStream) {
		return outputStream;
	}

}
