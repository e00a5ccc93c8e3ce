package com.solvozo.base.server;

/**
 * Creates and keeps the adapters that upload the models of the widgets to the client, one adapter per model.
 */
public interface IModelAdapterProvider {

    Object getModelAdapter(Class modelClass, Object model);

    /**
     * Used on deserialization so the restored adapter stays the one kept for its model.
     */
    void registerModelAdapter(Class modelClass, Object model, Object adapter);

    int modelAdapterCount(Class modelClass);
}
