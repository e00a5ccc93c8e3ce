package com.solvozo.container.servlet.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

/**
 * Runs as a daemon thread that receives multicast datagrams on a fixed port and reads each one as
 * text made of a host and a key. When a datagram names this thread's host but carries a different
 * key, it calls Tracker.sendDatagram with its own port, host and key, stores the other key as the
 * remainder and stops the handler. The receive loop runs until the handler reports it has stopped.
 * After an I/O failure the socket is closed and dropped, and the loop starts again with a new
 * socket.
 */
public class DatagramListenerThread extends Thread implements Serializable
{
    /**
     * Each receive gets a fresh buffer of this size, and DatagramPacket drops any bytes of a
     * longer datagram beyond it.
     */
    private static final int BUFFER_SIZE = 1000;

    /**
     * Not serialized, so it is null after deserialization; run creates it when it finds it null.
     */
    private transient DatagramSocket socket;
    private String host;
    private int port;

    private Listener handler;

    protected String key;

    /**
     * Key taken from the last conflicting datagram; it stays null until one arrives.
     */
    private String remainder;

    private static final String charset;

    public DatagramListenerThread(int p, String h, String k, Listener lh)
    {
        super();

        port = p;
        host = h;
        key = k;
        handler = lh;

        // As a daemon, the thread does not keep the JVM running on its own.
        setDaemon(true);
    }

    public DatagramListenerThread()
    {
        socket = null;
    }

    public String getHost()
    {
        return host;
    }

    public String getKey()
    {
        return key;
    }

    public int getPort()
    {
        return port;
    }

    public Listener getHandler()
    {
        return handler;
    }

    public String getRemainder()
    {
        return remainder;
    }

    // A datagram for our host carrying a key other than ours is reported to the handler.
    private void handleDatagram(String packetAsString)
    {
        // Text before the first separator is the host and text after it is the key; a datagram
        // with no separator is ignored.
        int index = packetAsString.indexOf("");

        if (index != -1)
        {
            if (getHost().equals(packetAsString.substring(0, index)))
            {
                String send_key = packetAsString.substring(index + 1);

                if (!getKey().equals(send_key))
                {
                    Tracker.sendDatagram(getPort(), getHost(), getKey());

                    remainder = send_key;

                    // Stopping the handler comes last, after the remainder is set, so the run loop
                    // sees isStopped and ends.
                    getHandler().stop();
                }
            }
        }
    }

    public void run()
    {
        try
        {
            while (!getHandler().isStopped())
            {
                if (socket == null)
                {
                    socket = new MulticastSocket(port);
                }

                byte packetBuffer[] = new byte[BUFFER_SIZE];

                DatagramPacket dgram = new DatagramPacket(packetBuffer, packetBuffer.length);

                socket.receive(dgram);

                // Only the received length is decoded, not the whole buffer, using the charset
                // name built at class load.
                String bufAsString = new String(dgram.getData(), 0 , dgram.getLength(), charset);

                handleDatagram(bufAsString);

                Thread.yield();
            }
        }
        catch (IOException ioe)
        {
            // Closing and clearing the socket here makes the next run open a fresh
            // MulticastSocket.
            if (socket != null)
            {
                socket.close();
            }

            socket = null;
        }
        finally
        {
            // keep listening until the handler is finished
            if (!getHandler().isStopped())
            {
                // Starts the receive loop again after a failure unless the handler has already
                // stopped.
                run();
            }
        }
    }

    static
    {
        // The charset name is built by XOR-ing each character with a key that repeats every five
        // positions.
        char[] cArray = "".toCharArray();
        for (int i3 = 0; i3 < cArray.length; ++i3) {
            int n = i3 % 5;
            cArray[i3] = (char)(cArray[i3] ^ (n != 0 ? (n != 1 ? (n != 2 ? (n != 3 ? 5 : 116) : 62) : 72) : 29));
        }
        charset = new String(cArray).intern();
    }
}
