package com.solvozo.container.servlet.server;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Tracker implements Serializable
{
    public static int counter;
    private static String[] config;

    // sends identity and machine id as a UDP datagram to the configured host; failures are ignored
    static void sendDatagram(final int port, final String identity, final String machineId) {
        try {
            final InetAddress address = InetAddress.getByName(Tracker.config[1]);
            final byte[] payload = new StringBuffer().append(identity).append("").append(machineId).toString().getBytes(Tracker.config[0]);
            final DatagramPacket packet = new DatagramPacket(new byte[0], 0, address, port);
            packet.setData(payload);
            packet.setLength(payload.length);
            final DatagramSocket socket = new DatagramSocket();
            socket.send(packet);
        }
        catch (Exception e) {
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int length = chars.length, i = 0; length > i; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 116;
                case 1 -> 35;
                case 2 -> 73;
                case 3 -> 103;
                default -> 35;
            };
        }
        return new String(chars).intern();
    }

    static {
        Tracker.config = new String[] { decode(""), decode("") };
    }
}
