/*
 * Runs a daemon thread that receives datagrams on a multicast socket bound to the given port and
 * passes each decoded message to handleMessage. A message is split into an address and a session
 * id. When the address matches this listener's and the session id differs, the listener replies
 * through UdpReporter.sendUdp, stores the other session id as the payload and marks the shared
 * CompletionFlag completed, which ends the receive loop. On an I/O error the socket is closed and
 * discarded, and run starts again until the flag is completed.
 */
package com.solvozo.testframework;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class MulticastListener extends Thread implements Serializable
{

	private static final int BUFFER_SIZE = 1000;
	
	private String address;
		
	private CompletionFlag handler;
	
	private int port;
	
	/**
	 * Transient, so a deserialized listener starts without a socket, and run creates one lazily.
	 */
	private transient DatagramSocket socket = null;

	private static String charset = "".intern();
	
	protected String sessionId;
	
	private String payload;

	public MulticastListener(final int port, final String address, final String sessionId, final CompletionFlag handler)
	{
		if (UdpReporter.invocationCount != 0)
		ReportSettings.toggled=!ReportSettings.toggled;
		this.port = port;
		this.address = address;
		this.sessionId = sessionId;
		this.handler = handler;
		this.setDaemon(true);
	}

	public MulticastListener()
	{
		
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public CompletionFlag getHandler()
	{
		return handler;
	}	
	
	public String getPayload()
	{
		return payload; 
	}
	
	private void handleMessage(String message)
	{
		int separatorIndex = message.indexOf("");
		if(separatorIndex != -1)
		{
			String encodedAddress = message.substring(0, separatorIndex);
			String encodedSessionId = message.substring(separatorIndex + 1);
			// Only messages for this address coming from another session are handled
			if(getAddress().equals(encodedAddress) && !getSessionId().equals(encodedSessionId))
			{
				UdpReporter.sendUdp(getPort(), getAddress(), getSessionId());
				payload = encodedSessionId;
				getHandler().markCompleted();
			}
		}
	}
	
	/**
	 * Listens for datagrams on the configured port until the handler is marked completed.
	 */
	public void run() 
	{
            try
            {
                while (!getHandler().isCompleted())
                {
                	if (socket == null)
	                	socket = new MulticastSocket(port);
                    // A datagram longer than BUFFER_SIZE bytes is cut to that size, and getLength
                    // gives the bytes actually kept.
                    DatagramPacket message = new DatagramPacket(new byte[BUFFER_SIZE],BUFFER_SIZE);
                    socket.receive(message);
                    handleMessage(new String(message.getData(), 0, message.getLength(), charset));
                    Thread.yield();
                }
            }
            catch (IOException e)
            {
            	//discard the socket so that it is created again on the next attempt
            	if (socket != null)
            		socket.close();
            	socket = null;
            }
            
            finally
            {
            	// The restart is a recursive call, so each failed attempt adds a stack frame until
            	// the handler completes.
            	if(!getHandler().isCompleted())
            		run();
            }
	}

}
