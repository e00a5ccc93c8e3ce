package com.solvozo.base.server;

import com.solvozo.base.application.border.ULCAbstractBorder;

/**
 * A border of the client's look and feel, named by its key in the client's UI defaults.
 */
public class ULCResourceBorder extends ULCAbstractBorder {

    private final String key;

    public ULCResourceBorder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    protected void uploadStateUI() {
        super.uploadStateUI();
        // The key is the only state sent to the client peer, which looks the border up under it.
        createStateUI(new Object[] { key });
    }

    protected String typeString() {
        return "com.solvozo.base.client.border.UIResourceBorder";
    }

    public boolean equals(Object obj) {
        // Borders with the same key are equal and hash alike. The key must not be null, or
        // hashCode and equals throw.
        return obj instanceof ULCResourceBorder && ((ULCResourceBorder) obj).key.equals(key);
    }

    public int hashCode() {
        return key.hashCode();
    }
}
