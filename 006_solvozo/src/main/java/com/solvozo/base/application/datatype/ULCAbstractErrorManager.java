/*
 * Keeps two pieces of server state for a client error display. The first is a message table per
 * error code, pushed to the client through setStateUI. The second is the latest map of component
 * errors, which is replaced whole each time the client's report reaches updateErrors through the
 * dispatcher. uploadStateUI resends the message table, with null as the old value, after the base
 * class's state.
 */
package com.solvozo.base.application.datatype;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.ErrorObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the input errors of components on the client and holds on the server the error each
 * component has now, as the client reports them.
 */
public abstract class ULCAbstractErrorManager extends ULCProxy {
    /**
     * Starts as an immutable empty map, so getError returns null until the client reports.
     * updateErrors swaps in a new map instead of changing this one.
     */
    private Map<ULCComponent, ErrorObject> errors = Collections.emptyMap();
    private Map<String, String> messageByErrorCode = new HashMap<String, String>();

    protected ULCAbstractErrorManager() {
    }

    /**
     * @return the input error the component has, or <code>null</code>.
     */
    public ErrorObject getError(ULCComponent component) {
        return errors.get(component);
    }

    public Map<String, String> getMessageByErrorCode() {
        return messageByErrorCode;
    }

    public void setMessageByErrorCode(Map<String, String> messageByErrorCode) {
        if (messageByErrorCode == null) {
            throw new IllegalArgumentException("messageByErrorCode must not be null");
        }
        // The caller's map is copied into a new HashMap before it is stored and sent, so later
        // changes to the argument don't reach this manager.
        this.messageByErrorCode = (Map<String, String>) setStateUI("messageByErrorCode", this.messageByErrorCode,
            new HashMap<String, String>(messageByErrorCode));
    }

    /** Called when the client reports the errors of its components. */
    protected void updateErrors(Map<ULCComponent, ErrorObject> errors) {
        // Entries with a null error are left out, so a component the client reports as cleared has
        // no entry and getError returns null for it. For example, {a=e1, b=null} becomes {a=e1}.
        Map<ULCComponent, ErrorObject> current = new HashMap<ULCComponent, ErrorObject>();
        for (Map.Entry<ULCComponent, ErrorObject> entry : errors.entrySet()) {
            if (entry.getValue() != null) {
                current.put(entry.getKey(), entry.getValue());
            }
        }
        this.errors = current;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("messageByErrorCode", null, messageByErrorCode);
    }

    protected IDispatcher createDispatcher() {
        return new ULCAbstractErrorManagerDispatcher();
    }

    protected class ULCAbstractErrorManagerDispatcher extends ULCProxyDispatcher {
        protected ULCAbstractErrorManagerDispatcher() {
            super();
        }

        /**
         * The dispatcher method for the client's report; the raw Map goes unchecked to the
         * protected updateErrors.
         */
        public final void updateErrors(Map errors) {
            ULCAbstractErrorManager.this.updateErrors(errors);
        }
    }
}
