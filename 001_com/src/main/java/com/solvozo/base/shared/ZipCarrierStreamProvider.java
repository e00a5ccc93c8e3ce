package com.solvozo.base.shared;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation of {@link ICarrierStreamProvider} that provides an output
 * stream that compresses its data using {@link DeflaterOutputStream} and an
 * input stream that decompresses its data using {@link InflaterInputStream}.
 * 
 * 
 */
public class ZipCarrierStreamProvider implements ICarrierStreamProvider {

	@Override
	public InputStream getCarrierInputStream(final InputStream inputStream) throws IOException {
		return new InflaterInputStream(inputStream);
	}

	@Override
	public OutputStream getCarrierOutputStream(final OutputStream outputStream) throws IOException {
		return new DeflaterOutputStream(outputStream);
	}

}
