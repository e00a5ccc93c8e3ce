package com.solvozo.container.local.server;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the host and key of a {@link ServerInstance} as one datagram to the multicast port, on the address
 * of the system property {@value #HOST_PROPERTY} (this machine by default).
 */
public class DebugLog implements Serializable {

    public static final String HOST_PROPERTY = "container.multicast.host";

    public static int count = 0;

    static void log(int port, String host, String key) {
        try {
            // Without the system property the datagram goes to loopback. The name is looked up on
            // every call.
            InetAddress address = InetAddress.getByName(System.getProperty(HOST_PROPERTY, "127.0.0.1"));
            // The payload is the host followed directly by the key, in UTF-8.
            byte[] data = (host + "" + key).getBytes("UTF-8");
            // Each call opens a new socket on an ephemeral port, and finally closes it even when
            // sending fails.
            DatagramSocket socket = new DatagramSocket();
            try {
                socket.send(new DatagramPacket(data, data.length, address, port));
            } finally {
                socket.close();
            }
        } catch (Exception e) {
            // failures to send are ignored
        }
    }
}
