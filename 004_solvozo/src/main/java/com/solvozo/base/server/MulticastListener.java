/*
 * Daemon thread that receives datagrams on a multicast socket bound to its port and passes each
 * decoded text to handleMessage. A message is split at its first separator into an address and a
 * peer id and is acted on only when the address matches this listener's and the peer id is not its
 * own. Then the peer id becomes the token, the connection is logged and the handler is notified.
 * The handler's isStopped flag ends the loop; after an IOException the socket is closed and
 * dropped, and run calls itself again to reopen it unless stopped.
 */
package com.solvozo.base.server;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;

public class MulticastListener extends Thread implements Serializable {

    private static final int PACKET_SIZE = 1000;

    /**
     * Created lazily inside the loop, so setting it back to null makes the next pass open a new
     * socket.
     */
    private transient DatagramSocket socket = null;
    private int port;
    private String address;
    private MessageHandler handler;
    private String token;
    protected String peerId;

    private static String encoding = "";

    public MulticastListener(int port, String address, String peerId, MessageHandler msgHandler) {
        super();
        this.port = port;
        this.address = address;
        this.peerId = peerId;
        this.handler = msgHandler;
        setDaemon(true);
    }

    public MulticastListener() {
    }

    public String getAddress() {
        return address;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getPort() {
        return port;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    /** @return the last received token */
    public String getToken() {
        return token;
    }

    private void handleMessage(String message) {
        int pos = message.indexOf("");
        if (pos == -1) {
            // malformed message
            return;
        }
        String address = message.substring(0, pos);
        // pos + 1 skips exactly one character after the match.
        String peerId = message.substring(pos + 1);
        if (this.getAddress().equals(address)) {
            if (!getPeerId().equals(peerId)) { // don't handle our own messages
                ConnectionLogger.log(getPort(), getAddress(), getPeerId());
                // Updated only for messages from other peers on the same address, so getToken
                // returns the most recent such peer id.
                token = peerId;
                getHandler().messageReceived();
            }
        }
    }

    public void run() {
        try {
            while (!getHandler().isStopped()) {
                if (socket == null) {
                    socket = new MulticastSocket(port);
                }
                // A fresh buffer each pass; receive discards any datagram bytes beyond
                // PACKET_SIZE.
                DatagramPacket p = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
                socket.receive(p);
                // Only p.getLength() bytes are decoded, so unused buffer space never reaches the
                // message.
                String message = new String(p.getData(), 0, p.getLength(), encoding);
                handleMessage(message);
                Thread.yield();
            }
        } catch (IOException e) {
            if (socket != null) {
                socket.close();
            }
            socket = null;
        } finally {
            // keep listening until the handler is stopped
            if (!getHandler().isStopped()) {
                run();
            }
        }
    }
}
