/*
 * Links enabling sources and targets into a graph that forwards enabled state. A node is a target
 * of its enablers and a source for its own targets; add and remove register both directions.
 * setEnabled ignores its argument: it recomputes isEnabling and passes the new value to the
 * targets only when it differs from the cached fLastState. Here isEnabling always returns false,
 * so fLastState starts as false and the cache matches it. Adding or removing an enabler calls
 * setEnabled to trigger that recompute.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UIEnablerNode extends UIProxy implements IEnablingSource, IEnablingTarget {

    @Deprecated
    protected List fEnablers = new ArrayList();

    @Deprecated
    protected Set fTargets = new HashSet();

    @Deprecated
    protected boolean fLastState = isEnabling();

    @Override
    public void addTarget(IEnablingTarget target) {
        fTargets.add(target);
        // A new target receives the current state at once instead of waiting for the next change.
        target.setEnabled(this.isEnabling());
    }

    @Override
    public void removeTarget(IEnablingTarget target) {
        // Removal is made mutual only when the target is also a source; the back call finds this
        // node already removed and returns false, which stops the two nodes from calling each
        // other endlessly.
        if (fTargets.remove(target) && target instanceof IEnablingSource) {
            ((IEnablingSource) target).removeTarget(this);
        }
    }

    public void addEnabler(UIProxy enabler) {
        add((IEnablingSource) enabler);
        // The true argument is not used; the call only makes the node recompute its state and
        // notify targets if it changed.
        setEnabled(true);
    }

    public void removeEnabler(UIProxy enabler) {
        remove((IEnablingSource) enabler);
        setEnabled(true);
    }

    protected void add(IEnablingSource enabler) {
        fEnablers.add(enabler);
        // Registering back on the enabler lets it push its state into this node.
        enabler.addTarget(this);
    }

    protected void remove(IEnablingSource enabler) {
        fEnablers.remove(enabler);
        enabler.removeTarget(this);
    }

    protected void enableListeners(boolean enabled) {
        for (Iterator it = fTargets.iterator(); it.hasNext();) {
            IEnablingTarget enabling = (IEnablingTarget) it.next();
            // A node that is its own target is skipped so it does not call setEnabled on itself
            // again.
            if (enabling != this) {
                enabling.setEnabled(enabled);
            }
        }
    }

    /**
     * notify targets only if the enabling state has changed
     */
    @Override
    public void setEnabled(boolean enabled) {
        boolean newState = isEnabling();
        if (fLastState == newState)
            return;
        fLastState = newState;
        enableListeners(newState);
    }

    @Override
    public boolean isEnabling() {
        return false;
    }

    public Set getEnablingTargets() {
        return fTargets;
    }

    public List getEnablingSources() {
        return fEnablers;
    }
}
