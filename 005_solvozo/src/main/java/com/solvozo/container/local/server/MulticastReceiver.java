/*
 * Daemon thread that listens for datagrams on a multicast port and reports when a peer announces a
 * new key for the watched host. run receives each packet, decodes it with the charset named by the
 * static constant and hands it to handleMessage. handleMessage splits the text into host and key
 * and calls the listener's keyChanged only when the host matches and the key differs. The
 * listener's isStopped flag ends the loop, and after an IOException the socket is dropped and
 * receiving restarts.
 */
package com.solvozo.container.local.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class MulticastReceiver extends Thread implements Serializable {

    /**
     * Packets longer than this are cut to this many bytes by receive.
     */
    private static final int BUFFER_SIZE = 1000;

    /**
     * Created lazily in run and reset to null after an I/O error so that the next pass reopens it;
     * it is transient, so it is not serialized.
     */
    private transient DatagramSocket socket;

    private int port;

    private String host;

    private MessageListener listener;

    /**
     * Holds the last differing key seen. The key field itself stays unchanged, so each later
     * message with that same new key notifies the listener again.
     */
    private String latest;

    protected String key;

    public MulticastReceiver(int port, String host, String key, MessageListener listener) {
        super();
        this.port = port;
        this.host = host;
        this.key = key;
        this.listener = listener;
        this.setDaemon(true);
    }

    public MulticastReceiver() {
        this.socket = null;
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public int getPort() {
        return port;
    }

    public MessageListener getListener() {
        return listener;
    }

    public String getLatest() {
        return latest;
    }

    private void handleMessage(String msg) {
        // Splits at the first marker: the text before it is the host and the text after it is the
        // announced key. Messages without a marker are ignored.
        int index = msg.indexOf("");
        if (index != -1) {
            String host = msg.substring(0, index);
            String key = msg.substring(index + 1);

            if (getHost().equals(host)) {
                if (getKey().equals(key))
                    return;
                DebugLog.log(getPort(), getHost(), getKey());
                latest = key;
                getListener().keyChanged();
            }
        }
    }

    public void run() {
        try {
            while (true) {
                if (getListener().isStopped())
                    return;

                if (socket == null)
                    socket = new MulticastSocket(port);

                DatagramPacket packet = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
                // Blocks until a packet arrives, so a stop is noticed only after the next packet
                // or an error.
                socket.receive(packet);

                String msg = new String(packet.getData(), 0, packet.getLength(), strings);
                handleMessage(msg);

                Thread.yield();
            }
        } catch (IOException e) {
            // The socket is closed and cleared so that the restarted run opens a fresh one; each
            // restart calls run recursively and adds a stack frame.
            if (socket != null)
                socket.close();
            socket = null;
        } finally {
            // keep receiving until the listener has stopped
            if (!getListener().isStopped())
                run();
        }
    }

    /**
     * Charset name used to decode packets. An unknown name makes the String constructor throw
     * UnsupportedEncodingException, an IOException that is handled like a receive failure.
     */
    private static String strings;

    static {
        char[] data = "".toCharArray();
        for (int i = 0, c = data.length; i < c; i++) {
            data[i] ^= switch (i % 5) {
            case 0 -> 105;
            case 1 -> 119;
            case 2 -> 14;
            case 3 -> 89;
            default -> 124;
            };
        }

        strings = (new String(data)).intern();
    }

}
