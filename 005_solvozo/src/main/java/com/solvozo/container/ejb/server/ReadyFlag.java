/*
 * One-way flag that stays false until setReady; synchronized accessors make the change visible
 * across threads.
 */
package com.solvozo.container.ejb.server;

import java.io.Serializable;

public class ReadyFlag implements Serializable {
    
    private boolean ready = false;
        
    public synchronized boolean getReady() {
        return ready;
    }

    public synchronized void setReady() {
        ready = true;
    }
}
