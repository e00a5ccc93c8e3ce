/*
 * Creates a server instance that starts a DatagramListener on a computed port and announces itself
 * through Broadcaster. Its name joins the application name and caller id. Host info is a random
 * number when remote, otherwise a system property joined to the local host name. Readiness comes
 * from a ReadyFlag shared with the listener, and describe appends the listener's session.
 */
package com.solvozo.container.ejb.server;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * The representation of a server instance.
 */
public class ServerInstance implements Serializable {

    private String baseName;

    
    private final String hostInfo;
    
    /**
     * Parsed when the class loads; class initialisation fails if the unmasked text is not an int.
     */
    private final static int activeValue = Integer.parseInt(decode(preDecode("")));
    
    private final static int standbyValue = Integer.parseInt(decode(preDecode("")));
    
    private boolean remote;

    private ReadyFlag readyFlag;
    
    private DatagramListener worker;
    
    private final static Random random = new Random();
    
    private static String[] strings = new String[] {
            decode(preDecode("")),
            decode(preDecode("")),
            decode(preDecode(""))
    };
    
    /**
     * remote must be assigned before the DatagramListener is built, because computePort reads it.
     * The constructor already calls register, so create sends two announcements per instance.
     */
    private ServerInstance(String applicationName,String callerId,boolean remote) {
        this.baseName = combine(applicationName,callerId);
        this.hostInfo = buildHostInfo(remote);
        this.remote = remote;
        this.readyFlag = new ReadyFlag();
        this.worker = new DatagramListener(computePort(), baseName, hostInfo,readyFlag);  
        this.worker.start();      
        register();
    }
    
    public static ServerInstance create(String applicationName,String callerId,boolean remote) {
        ServerInstance serverInstance = new ServerInstance(applicationName, callerId,remote);
        serverInstance.register();
        return serverInstance;
    }
    
    public void register() {
        Broadcaster.sendBroadcast(computePort(), baseName, hostInfo);
    }
    

    
    public boolean isReady() {
        return readyFlag.getReady();       
    }
    
    public String describe() {
        String systemMessage = baseName + strings[2] + worker.getSession() + "";
        // Incrementing the shared counter makes later computePort calls return 1 or 0 instead of
        // the configured ports.
        if(Config.toggle) {
            ++Broadcaster.sequence;
        }
        return systemMessage;
    }
    
    private int computePort() {
        // Traced: remote with sequence 0 gives activeValue, and local with sequence 0 gives
        // standbyValue. Once sequence is non-zero, remote yields 1 and local yields 0.
        int multiCastPort = isRemote() ? 1 : 0;
        if(Broadcaster.sequence==0) {
            multiCastPort = multiCastPort != 0 ?  activeValue : standbyValue;
        }
        return multiCastPort;
    }
    
    private boolean isRemote() {       
       return remote;      
    }
    
    private String combine(String applicationName, String callerId) {
        return applicationName + callerId;      
    }
    
    private static String buildHostInfo(boolean remote) {
        // A remote instance skips the host lookup and uses a random long, so each instance gets
        // different host info.
        if(remote) {
            return String.valueOf(random.nextLong());          
        } 
        // If the property is unset, string concatenation inserts the text "null". If the local
        // host cannot be resolved, strings[0] is kept as the host name.
        String propertyValue = System.getProperty(strings[1]);
        String hostName = strings[0];
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
        }
        return propertyValue + "" + hostName;
    }

    // First step of restoring a string constant stored in masked form.
    private static char[] preDecode(String masked) {
        char[] chars = masked.toCharArray();
        // Only one-character inputs get this extra XOR before the five-key cycle in decode.
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Second step of restoring a string constant stored in masked form.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Key chosen by i % 5; for example, index 5 wraps to case 0 and key 22.
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
