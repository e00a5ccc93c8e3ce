/*
 * Sends one UDP datagram carrying a name and a host string to a group address, encoding the text
 * with a charset. The address and charset name are masked constants that are restored once, when
 * the class loads. Any failure while resolving, encoding or sending is swallowed, so callers get
 * no signal.
 */
package com.solvozo.container.ejb.server;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Broadcaster implements Serializable {

    /**
     * Counter shared across the process: ServerInstance.computePort reads it to pick a port, and
     * ServerInstance.describe increments it.
     */
    public static int sequence = 0;
    
    private static String[] strings = new String[] {
        decodeString(""),
        decodeString("")
    };
    
    static void sendBroadcast(int multicastPort,String baseName,String hostInfo) {
        try {
            InetAddress groupAddress = InetAddress.getByName(strings[0]);
            // The empty literal adds no separator, so "app" and "h1" travel as "apph1".
            String message = baseName+""+hostInfo;
            byte[] data = message.getBytes(strings[1]);
            // The packet is created with an empty buffer and then given the encoded bytes, with
            // its length set to the whole array.
            DatagramPacket  datagram = new DatagramPacket(new byte[0],0,groupAddress,multicastPort);
            datagram.setData(data);
            datagram.setLength(data.length);
            DatagramSocket socket = new DatagramSocket();
            socket.send(datagram);
        } catch (Exception e) {
            // failures to send are ignored
        } 
    }

    // Restores a string constant stored in masked form.
    private static String decodeString(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XOR against a repeating cycle of five keys chosen by i % 5; for example, index 7
            // gives 7 % 5 = 2 and key 8. Applying the same XOR again restores the input.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
