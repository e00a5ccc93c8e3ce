/*
 * Checked exception whose message is the string passed to its constructor.
 */
package com.solvozo.container.ejb.server;

import java.io.Serializable;

public class StartupException extends Exception implements Serializable {
    
    public static boolean verbose;
    
    public StartupException(String broadcastString) {
        super(broadcastString);
    }
}
