package com.solvozo.base.client;

class FilteringEventQueue$1 implements Runnable {

    FilteringEventQueue$1() {
        super();
    }

    @Override
    public void run() {
    }
}
