/*
 * Writes the sort column as an int followed by the sort order as a nested stream object, and
 * rebuilds a SortingState from the column before setting the order.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.SortOrder;
import com.solvozo.base.shared.SortingState;

import java.io.IOException;

/**
 * Serializes and deserializes {@link SortingState} objects.
 *
 */
public class SortingStateCoder implements IStreamCoder<SortingState> {
	private static final long serialVersionUID = 1L;

	public String getPeerClassName() {
		return SortingState.class.getName();
	}

	public void writeObject(IObjectOutputStream aStream, SortingState aValue) throws IOException {
		aStream.writeInt(aValue.getColumn());
		// The order goes through the stream's general writeObject, so it is encoded by whatever
		// the stream uses for that object's class.
		aStream.writeObject(aValue.getSortOrder());
	}

	public SortingState readObject(IObjectInputStream aStream) throws IOException {
		// Reads follow the write order: the column int first, then the order object.
		SortingState result = new SortingState(aStream.readInt());
		result.setSortOrder((SortOrder) aStream.readObject());
		return result;
	}

}
