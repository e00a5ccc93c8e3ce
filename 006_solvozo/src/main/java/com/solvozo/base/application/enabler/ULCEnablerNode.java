/*
 * Abstract base for enabler nodes that keep a list of child enablers mirrored on the UI side under
 * one state key. add and remove change the local list and push the same single change.
 * uploadStateUI sends the whole list after the base proxy state.
 */
package com.solvozo.base.application.enabler;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class ULCEnablerNode extends ULCProxy implements IEnabler {

    /**
     * This list is what uploadStateUI sends in full, so it must stay in step with the single add
     * and remove pushes.
     */
    private List enablers = new ArrayList();
    
    public void add(IEnabler enabler) {
        enablers.add(enabler);
        addStateUI(stateKey, enabler);
    }

    public void remove(IEnabler enabler) {
        enablers.remove(enabler);
        removeStateUI(stateKey, enabler);
    }

    public void clear() {
        // Always takes index 0 because each remove shrinks the list. Going through remove instead
        // of enablers.clear() also pushes every removal to the UI side.
        while (enablers.size() > 0) {
            remove((IEnabler) enablers.get(0));
        }
    }

    /**
     * Shared by every subclass, since this static key is private to the base and used by add,
     * remove and upload alike.
     */
    private static String stateKey = decode("");

    // The key is stored obfuscated and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 18;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 48;
                break;
            case 3:
                mask = 66;
                break;
            default:
                mask = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /* (non-Javadoc)
     * @see com.solvozo.base.application.ULCProxy#uploadStateUI()
     */
    protected void uploadStateUI() {
        // Base proxy state goes first, then the children list under stateKey.
        super.uploadStateUI();
        addStatesUI(stateKey, enablers);
    }
    
    protected IDispatcher createDispatcher() {
        return new ULCEnablerNodeDispatcher();
    }

    protected class ULCEnablerNodeDispatcher extends ULCProxyDispatcher {
    }
}
