package com.solvozo.base.server;

/**
 * A component that renders or edits cells. Equal attributes share one template on the client.
 */
public interface ICellComponent {

    void copyAttributes(ICellComponent source);

    boolean areAttributesEqual(ICellComponent component);

    /**
     * Must agree with areAttributesEqual: equal attributes must give equal hash codes.
     */
    int attributesHashCode();
}
