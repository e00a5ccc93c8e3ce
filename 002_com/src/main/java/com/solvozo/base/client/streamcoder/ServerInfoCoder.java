/*
 * Decodes a ServerInfo from the stream but cannot encode one, because getPeerClassName and
 * writeObject throw UnsupportedOperationException. The whole payload is a single Properties
 * object.
 */
package com.solvozo.base.client.streamcoder;

import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Properties;

public class ServerInfoCoder implements IStreamCoder<ServerInfo>
{
	private static final long serialVersionUID=1L;
	private static final String unsupportedMessage;
	
	static
	{
		unsupportedMessage="".intern();
	}
	
	@Override
	public String getPeerClassName()
	{
		throw new UnsupportedOperationException(unsupportedMessage);
	}
	
	@Override
	public void writeObject(final IObjectOutputStream ostream, final ServerInfo d)
			throws IOException
	{
		throw new UnsupportedOperationException(unsupportedMessage);
	}
	
	@Override
	public ServerInfo readObject(final IObjectInputStream istream)
			throws IOException
	{
		final ServerInfo row=new ServerInfo();
		// Only the system properties are restored; every other ServerInfo field keeps whatever
		// value the no-argument constructor gives it, and a payload that is not a Properties fails
		// the cast.
		row.setSystemProperties((Properties)istream.readObject());
		return row;
	}
}
