package com.solvozo.container.servlet.server;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class KeepAliveTask implements Serializable
{
    private static final int activeValue;
    private static final int idleValue;
    private static final Random random;
    private String identity;
    private final String machineId;
    private boolean persistent;
    private Listener shutdownFlag;
    private DatagramListenerThread worker;
    private static String[] messages;

    private KeepAliveTask(final String sessionId, final String servletId, final boolean isPersistent) {
        this.identity = this.combine(sessionId, servletId);
        this.machineId = KeepAliveTask.generateId(isPersistent);
        this.persistent = isPersistent;
        this.shutdownFlag = new Listener();
        this.worker = new DatagramListenerThread(this.getPort(), this.identity, this.machineId, this.shutdownFlag);
        this.worker.start();
        this.sendKeepAlive();
    }

    public static KeepAliveTask create(final String sessionId, final String servletId, final boolean isActive) {
        final KeepAliveTask that = new KeepAliveTask(sessionId, servletId, isActive);
        that.sendKeepAlive();
        return that;
    }

    public void sendKeepAlive() {
        Tracker.sendDatagram(this.getPort(), this.identity, this.machineId);
    }

    public boolean isStopped() {
        return this.shutdownFlag.isStopped();
    }

    public String getDescriptor() {
        final int scheme = Tracker.counter;
        final String result = new StringBuffer().append(this.identity).append(KeepAliveTask.messages[0]).append(this.worker.getRemainder()).append("").toString();
        if (Settings.enabled) {
            Tracker.counter = scheme + 1;
        }
        return result;
    }

    private int getPort() {
        int port = this.isPersistent() ? 1 : 0;
        if (Tracker.counter == 0) {
            port = port != 0 ? KeepAliveTask.activeValue : KeepAliveTask.idleValue;
        }
        return port;
    }

    private boolean isPersistent() {
        return this.persistent;
    }

    private String combine(final String sessionId, final String servletId) {
        return new StringBuffer().append(sessionId).append(servletId).toString();
    }

    private static String generateId(final boolean isPersistent) {
        if (isPersistent) {
            return String.valueOf(KeepAliveTask.random.nextLong());
        }
        final String property = System.getProperty(KeepAliveTask.messages[1]);
        String host = KeepAliveTask.messages[2];
        try {
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            // keeps the default host name
        }
        return new StringBuffer().append(property).append("").append(host).toString();
    }

    private static char[] toChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '-';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 6;
                case 1 -> 95;
                case 2 -> 69;
                case 3 -> 46;
                default -> 45;
            };
        }
        return new String(chars).intern();
    }

    static {
        KeepAliveTask.messages = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
        activeValue = Integer.parseInt(decode(toChars("")));
        idleValue = Integer.parseInt(decode(toChars("")));
        random = new Random();
    }
}
