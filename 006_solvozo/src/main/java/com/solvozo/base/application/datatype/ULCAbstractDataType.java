package com.solvozo.base.application.datatype;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;

/**
 * Common base of the data types: the client formats and checks a component's input by it and
 * reports input errors to the error manager.
 */
public abstract class ULCAbstractDataType extends ULCProxy implements IDataType {
    private ULCAbstractErrorManager errorManager;

    protected ULCAbstractDataType() {
    }

    public ULCAbstractErrorManager getErrorManager() {
        return errorManager;
    }

    public void setErrorManager(ULCAbstractErrorManager errorManager) {
        // The "errorManager" key must match the one in uploadStateUI.
        this.errorManager = (ULCAbstractErrorManager) setStateUI("errorManager", this.errorManager, errorManager);
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // A null old value sends the current manager even when it hasn't changed.
        setStateUI("errorManager", null, errorManager);
    }

    protected IDispatcher createDispatcher() {
        return new ULCAbstractDataTypeDispatcher();
    }

    protected class ULCAbstractDataTypeDispatcher extends ULCProxyDispatcher {
        protected ULCAbstractDataTypeDispatcher() {
            super();
        }
    }
}
