/*
 * Runs as a daemon thread that receives datagrams on a multicast socket bound to the given port,
 * until its ReadyFlag handler reports ready. Each packet is turned into text and passed to
 * handleMessage. When the text carries this listener's label and a session that differs from the
 * group address, handleMessage replies through Broadcaster, records the session and sets the
 * handler ready, which ends the loop in run.
 */
package com.solvozo.container.ejb.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

/**
 * A datagram listener receives datagram packets on a specified port
 * until its handler reports being ready.
 */
public class DatagramListener extends Thread implements Serializable {
    private static final int BUFFER_SIZE = 1000;
    /**
     * Transient, so a deserialized instance starts without a socket and run opens a new one.
     */
    private transient DatagramSocket socket;
    private int port;
    private String label;
    private ReadyFlag handler;
    private String session;
    protected String groupAddress;
    private static String charset = decode("");

    /**
     * Strings are stored XOR-masked with a five-value key.
     */
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its index modulo 5; index 7 uses 7 % 5 = 2,
        // key 50, and applying the same keys again restores the input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DatagramListener(int port, String label, String groupAddress, ReadyFlag handler) {
        this.port = port;
        this.label = label;
        this.groupAddress = groupAddress;
        this.handler = handler;
        // A daemon thread does not keep the JVM running.
        setDaemon(true);
    }

    public DatagramListener() {
        socket = null;
    }

    public String getLabel() {
        return label;
    }

    public String getGroupAddress() {
        return groupAddress;
    }

    public int getPort() {
        return port;
    }

    public ReadyFlag getHandler() {
        return handler;
    }

    public String getSession() {
        return session;
    }

    /**
     * Handles the text of a received packet.
     * 
     * @param str the received text
     */
    private void handleMessage(String str) {
        int pos = str.indexOf("");
        if (pos != -1) {
            // The text before the split position must match the label, and the text after the
            // one-character separator is the candidate session.
            String iden = str.substring(0, pos);
            String ses = str.substring(pos + 1);
            boolean sameRes = getLabel().equals(iden);
            if (sameRes && !getGroupAddress().equals(ses)) {
                // The reply is sent before the handler is marked ready, because ready stops the
                // receive loop.
                Broadcaster.sendBroadcast(getPort(), getLabel(), getGroupAddress());
                session = ses;
                getHandler().setReady();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    public void run() {
        try {
            while (!getHandler().getReady()) {
                if (socket == null) {
                    // Created lazily, so the loop reopens the socket after an I/O failure.
                    socket = new MulticastSocket(port);
                }
                DatagramPacket udp = new DatagramPacket(
                        new byte[BUFFER_SIZE], BUFFER_SIZE);
                socket.receive(udp);
                // Only the received length is decoded, not the whole buffer.
                handleMessage(new String(udp.getData(), 0, udp.getLength(),
                        charset));
                Thread.yield();
            }
        } catch (IOException e) {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } finally {
            if (!getHandler().getReady()) {
                // A failure restarts reception with a fresh socket unless the handler is already
                // ready.
                run();
            }
        }
    }
}
