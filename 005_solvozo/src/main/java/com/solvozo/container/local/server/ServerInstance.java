/*
 * Represents one server identified by address plus version. Creating it starts a MulticastReceiver
 * on a computed port, which reports into a MessageListener, and logs the port, key and tag through
 * DebugLog. The tag is random when the local flag is set and otherwise the user name plus host
 * name. getIdentity joins the key, a separator and the receiver's latest value. When
 * RuntimeCheck.enabled is true, getIdentity also raises DebugLog.count, which changes the result
 * of later port computations.
 */
package com.solvozo.container.local.server;

import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class ServerInstance implements Serializable {
    private static final int minPort;
    private static final int maxPort;
    private static final Random random;

    private String key;
    private final String uniqueTag;
    private MessageListener state;
    private MulticastReceiver worker;
    private boolean local;

    private static String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    static {
        // Port bounds are parsed when the class loads, so an unparsable string makes class
        // initialization fail.
        minPort = Integer.parseInt(xorToString(toXorChars("")));
        maxPort = Integer.parseInt(xorToString(toXorChars("")));
        random = new Random();
    }

    /**
     * The receiver is started before register(), so it is already running when the log entry is
     * written.
     */
    private ServerInstance(String address, String version, boolean andLocalFlag) {
        key = joinKeys(address, version);
        uniqueTag = createUniqueTag(andLocalFlag);
        local = andLocalFlag;
        state = new MessageListener();
        worker = new MulticastReceiver(computePort(), key, uniqueTag, state);
        worker.start();
        register();
    }

    public static ServerInstance create(String address, String version, boolean andLocalFlag) {
        ServerInstance instance = new ServerInstance(address, version, andLocalFlag);
        instance.register();
        return instance;
    }

    public void register() {
        DebugLog.log(computePort(), key, uniqueTag);
    }

    public boolean isStopped() {
        return state.isActive();
    }

    public String getIdentity() {
        int count = DebugLog.count;
        final String identity = key + strings[2] + worker.getLatest() + "";
        if (RuntimeCheck.enabled) {
            count++;
            DebugLog.count = count;
        }
        return identity;
    }

    /**
     * While DebugLog.count is zero, a local instance gets minPort and others get maxPort. Once the
     * count is nonzero, the result is simply 1 or 0 from the flag.
     */
    private int computePort() {
        int port = isLocal() ? 1 : 0;
        if (DebugLog.count == 0) {
            port = port != 0 ? minPort : maxPort;
        }
        return port;
    }

    private boolean isLocal() {
        return local;
    }

    private String joinKeys(String key1, String key2) {
        return key1 + key2;
    }

    /**
     * A lookup failure keeps the default host name. If the user-name property is absent,
     * concatenation yields the text "null" as prefix.
     */
    private static String createUniqueTag(boolean andLocalFlag) {
        if (andLocalFlag) {
            return String.valueOf(random.nextLong());
        }
        String userName = System.getProperty(strings[1]);
        String hostName = strings[0];
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // keep the default host name
        }
        return userName + "" + hostName;
    }

    // decode the obfuscated string constants of this class
    private static char[] toXorChars(String str) { char[] chars = str.toCharArray(); if (chars.length == 1) chars[0] = (char) (chars[0] ^ 60); return chars; }
    private static String xorToString(char[] chars) { int length = chars.length; for (int index = 0; index < length; index++) { int xor; switch (index % 5) { case 0:xor = 42; break; case 1:xor = 98; break; case 2:xor = 79; break; case 3:xor = 120; break; default: xor = 60; } chars[index] = (char) (chars[index] ^ (char) xor); } return new String(chars).intern(); }
}
