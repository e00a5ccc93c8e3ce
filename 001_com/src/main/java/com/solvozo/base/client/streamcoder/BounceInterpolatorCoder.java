/*
 * Only reading is supported: readObject rebuilds a BounceInterpolator from one BouncingType taken
 * from the stream, while getPeerClassName and writeObject both throw UnsupportedOperationException
 * with the same decoded message.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.BouncingType;

public class BounceInterpolatorCoder implements IStreamCoder<BounceInterpolator> {
	private static final long serialVersionUID = 1L;
	private static final String UNSUPPORTED_MESSAGE = decode("");

	// The message is stored XOR-encoded.
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5, cycling through five
		// keys, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 75;
				break;
			}
			chars[index] ^= key;
		}
		return new String(chars).intern();
	}

	@Override
	public String getPeerClassName() {
		throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
	}

	@Override
	public BounceInterpolator readObject(IObjectInputStream in) throws IOException {
		// The single object read must be a BouncingType or the cast throws ClassCastException.
		return new BounceInterpolator((BouncingType) in.readObject());
	}

	@Override
	public void writeObject(IObjectOutputStream out, BounceInterpolator interpolator) throws IOException {
		throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
	}
}
