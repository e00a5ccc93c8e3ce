/*
 * A focus-change event whose id selects the IFocusListener callback: 1 means gained and 2 means
 * lost. The two-argument constructor rejects any other id. The one-argument form sets id -1, which
 * matches neither dispatch branch, so no callback runs.
 */
package com.solvozo.base.application.event;

public class FocusEvent extends UlcEvent {
    private int id;

    public FocusEvent(Object source) {
        super(source);
        this.id = -1;
    }

    public FocusEvent(Object source, int id) {
        super(source);
        this.id = id;
        // Throwing here means an event with a bad id is never returned to the caller.
        if (id != 1 && id != 2) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(errorMessage);
        }
    }

    public void dispatch(IEventListener anEventListener) {
        if (anEventListener instanceof IFocusListener) {
            final IFocusListener listener = (IFocusListener) anEventListener;
            if (getId() == 1) {
                listener.focusGained(this);
            }
            if (getId() == 2) {
                listener.focusLost(this);
            }
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Category number used for focus events.
     */
    public int getCategory() {
        return 3;
    }

    /**
     * The static block assigns this during class initialization, which finishes before any
     * constructor runs, so the throw above sees it set.
     */
    private static String errorMessage;
    // the message is stored XOR-masked with a five-value key
    static {
        char[] a = "".toCharArray();
        int d = a.length;
        for (int c = 0; d > c; c++) {
            int k;
            // Index 6 selects case 1 (6 % 5 = 1), key 34.
            switch (c % 5) {
                case 0:
                    k = 74;
                    break;
                case 1:
                    k = 34;
                    break;
                case 2:
                    k = 10;
                    break;
                case 3:
                    k = 123;
                    break;
                default:
                    k = 126;
                    break;
            }
            a[c] = (char) (a[c] ^ k);
        }
        errorMessage = new String(a).intern();
    }

}
