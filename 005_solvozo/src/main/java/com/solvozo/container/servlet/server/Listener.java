package com.solvozo.container.servlet.server;

import java.io.Serializable;

public class Listener implements Serializable
{
    private boolean stopped;

    public Listener() {
        this.stopped = false;
    }

    public synchronized boolean isStopped() {
        return this.stopped;
    }

    public synchronized void stop() {
        this.stopped = true;
    }
}
