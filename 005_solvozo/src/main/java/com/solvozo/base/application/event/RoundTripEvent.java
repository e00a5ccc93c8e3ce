/*
 * A round-trip event whose id selects the IRoundTripListener callback: 1 means started and 2 means
 * about to end. The two-argument constructor rejects any other id, using a message unmasked at
 * class load. The one-argument form sets id -1, which matches neither branch of dispatch, so no
 * callback runs for it.
 */
package com.solvozo.base.application.event;

public class RoundTripEvent extends UlcEvent {
    private int id;

    public RoundTripEvent(Object source) {
        super(source);
        this.id = -1;
    }

    public RoundTripEvent(Object source, int id) {
        super(source);
        this.id = id;
        // Throwing here means an event with a bad id is never returned to the caller.
        if (id != 1 && id != 2) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
        }
    }

    public void dispatch(IEventListener anEventListener) {
        if (anEventListener instanceof IRoundTripListener) {
            final IRoundTripListener listener = (IRoundTripListener) anEventListener;
            if (getId() == 1) {
                listener.roundTripDidStart(this);
            }
            if (getId() == 2) {
                listener.roundTripWillEnd(this);
            }
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Category number used for round-trip events.
     */
    public int getCategory() {
        return 12;
    }

    /**
     * Class initialization assigns this before any constructor can run, so the throw above sees it
     * set.
     */
    private static String errorMessage;
    // the message is stored XOR-masked with a five-value key
    static {
        char[] a = "".toCharArray();
        int d = a.length;
        for (int c = 0; d > c; c++) {
            int k;
            // Index 9 selects the default case (9 % 5 = 4), key 76.
            switch (c % 5) {
                case 0:
                    k = 115;
                    break;
                case 1:
                    k = 81;
                    break;
                case 2:
                    k = 76;
                    break;
                case 3:
                    k = 18;
                    break;
                default:
                    k = 76;
                    break;
            }
            // XOR with the same key restores each character, one position at a time.
            a[c] = (char) (a[c] ^ k);
        }
        errorMessage = new String(a).intern();
    }

}
