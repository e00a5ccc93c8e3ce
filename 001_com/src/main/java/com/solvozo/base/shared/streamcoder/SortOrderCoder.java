/*
 * Sends a SortOrder as its name in UTF form and resolves it again with SortOrder.valueOf on
 * reading.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.SortOrder;

import java.io.IOException;

/**
 * Serializes and deserializes {@link SortOrder} objects.
 *
 */
public class SortOrderCoder implements IStreamCoder<SortOrder> {
	private static final long serialVersionUID = 1L;

	public String getPeerClassName() {
		return SortOrder.class.getName();
	}

	public void writeObject(IObjectOutputStream aStream, SortOrder aValue) throws IOException {
		aStream.writeUTF(aValue.getName());
	}

	public SortOrder readObject(IObjectInputStream aStream) throws IOException {
		// The round trip relies on valueOf accepting exactly the name that getName produced on the
		// writing side.
		return SortOrder.valueOf(aStream.readUTF());
	}

}
