/*
 * Runnable whose run method is empty, so executing it does no work.
 */
package com.solvozo.base.client;

class WaitForIdleRunnable implements Runnable {

    WaitForIdleRunnable() {
        super();
    }

    @Override
    public void run() {
    }
}
