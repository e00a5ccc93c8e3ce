package com.solvozo.base.application.enabler;

import com.solvozo.base.application.IComboBoxModel;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tree.ITreeModel;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.ULCComboBoxModelAdapter;
import com.solvozo.base.server.ULCTableModelAdapter;
import com.solvozo.base.server.ULCTableTreeModelAdapter;
import com.solvozo.base.server.ULCTreeModelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Proxy enabler that tracks change sources and an enabling flag and mirrors both on the UI side.
 * Each source is mapped to a model adapter, or cast to ULCProxy, before it is sent, both on every
 * add or remove and in bulk during uploadStateUI. The flag changes locally through setEnabling,
 * which pushes the new value, or through the dispatcher's updateEnabling, which only records it.
 */
public class ULCHasChangedEnabler extends ULCProxy implements IEnabler {

    /**
     * keys[0] labels the source list, keys[1] is the type string and keys[2] labels the enabling
     * flag; the indices used below depend on this order.
     */
    private static String[] keys = { decode(""), decode(""), decode("") };

    // The keys are stored obfuscated and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 12;
                break;
            case 1:
                mask = 99;
                break;
            case 2:
                mask = 60;
                break;
            case 3:
                mask = 14;
                break;
            default:
                mask = 60;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected String typeString() {
        return keys[1];
    }

    
    /**
     * Holds the raw sources, not adapters; buildAdapters maps them again on every upload.
     */
    private List sources = new ArrayList();

    private boolean enabling = false;

    public void add(IHasChangedSource source) {
        sources.add(source);
        addStateUI(keys[0], toAdapter(source));
    }
    
    public void remove(IHasChangedSource source) {
        sources.remove(source);
        // Uses the same toAdapter mapping as add, so the removal is pushed for the proxy that the
        // add sent.
        removeStateUI(keys[0], toAdapter(source));
    }
    
    public void reset(){
        // Goes through setEnabling, so clearing the flag is also pushed to the UI side.
        setEnabling(false);
    }

    public void setEnabling(boolean b) {
        // setStateUI gets the stored and the new value, and its result becomes the stored flag.
        enabling = setStateUI(keys[2], enabling, b);
    }

    public boolean isEnabling() {
        return enabling;
    }
    
    protected void updateEnabling(boolean b) {
        // Stores the value without calling setStateUI, so a value arriving through the dispatcher
        // is not pushed out again.
        this.enabling = b;
    }

    /* (non-Javadoc)
     * @see com.solvozo.base.application.ULCProxy#uploadStateUI()
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        addStatesUI(keys[0], buildAdapters());
        // Passes false as the previous value, unlike setEnabling, which passes the stored flag.
        setStateUI(keys[2], false, this.enabling);
    }

    private List buildAdapters() {
        List adapters = new ArrayList();
        Iterator it = sources.iterator();
        while (it.hasNext()) {
            IHasChangedSource source = (IHasChangedSource) it.next();
            adapters.add(toAdapter(source));
        }
        return adapters;
    }

    /**
     * The checks run in order, so a source that is both ITableModel and ITreeModel gets a table
     * adapter. A source matching none of the four types must itself be a ULCProxy, or the cast
     * throws ClassCastException.
     */
    private ULCProxy toAdapter(IHasChangedSource source) {
        if (source instanceof ITableModel) {
            return ULCTableModelAdapter.getInstance((ITableModel) source);
        } else if (source instanceof ITableTreeModel) {
            return ULCTableTreeModelAdapter.getInstance((ITableTreeModel) source);
        } else if (source instanceof ITreeModel) {
            return ULCTreeModelAdapter.getInstance((ITreeModel) source);
        } else if (source instanceof IComboBoxModel) {
            return ULCComboBoxModelAdapter.getInstance((IComboBoxModel) source);
        }
        return (ULCProxy) source;
    }
    
    protected IDispatcher createDispatcher() {
        return new ULCHasChangedEnablerDispatcher();
    }

    protected class ULCHasChangedEnablerDispatcher extends ULCProxyDispatcher {

        /**
         * Declared final, so subclass dispatchers cannot change how incoming values reach
         * updateEnabling.
         */
        public final void updateEnabling(boolean enabled) {
            ULCHasChangedEnabler.this.updateEnabling(enabled);
        }
    }
}
