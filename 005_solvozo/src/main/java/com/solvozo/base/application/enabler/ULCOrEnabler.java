package com.solvozo.base.application.enabler;

import com.solvozo.base.server.IDispatcher;

public class ULCOrEnabler extends ULCEnablerNode {
    private static String typeName;
    // the type name is stored XOR-masked with a five-value key
    static {
        char[] a = "".toCharArray();
        int d = a.length;
        for (int c = 0; d > c; c++) {
            int k;
            // The key cycles every five characters: index 7 gives 7 % 5 = 2, so that character is
            // XORed with 36.
            switch (c % 5) {
                case 0:
                    k = 50;
                    break;
                case 1:
                    k = 110;
                    break;
                case 2:
                    k = 36;
                    break;
                case 3:
                    k = 34;
                    break;
                default:
                    k = 105;
                    break;
            }
            a[c] = (char) (a[c] ^ k);
        }
        // Interning yields the pooled instance, so later == comparisons against equal strings
        // succeed.
        typeName = new String(a).intern();
    }

    @Override
    protected String typeString() {
        return typeName;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCOrEnablerDispatcher();
    }

    /**
     * Being a non-static inner class, each dispatcher keeps a reference to its enclosing enabler.
     */
    protected class ULCOrEnablerDispatcher extends ULCEnablerNodeDispatcher {
    }
}
