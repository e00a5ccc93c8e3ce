package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.RemoteException;

import java.io.IOException;

/**
 * <p>Serializes and deserializes subclasses of {@link RemoteException}. </p>
 * <p/>
 * <p> Subclassing details on the peer are not propagated to the local peer. </p>
 *
 */
public class RemoteExceptionCoder implements IStreamCoder<RemoteException> {
	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return RemoteException.class.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream aStream, RemoteException aValue) throws IOException {
		aStream.writeObject(aValue.getRemoteStackTrace());
	}

	@Override
	public RemoteException readObject(IObjectInputStream aStream) throws IOException {
		return new RemoteException((String) aStream.readObject());
	}
}
