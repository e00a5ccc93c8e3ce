package com.solvozo.base.client.border;

import javax.swing.UIManager;

/**
 * A border of the client's look and feel, named by its key in the UI defaults.
 */
public class UIResourceBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] args) {
        // Takes exactly one argument, the UI defaults key; any other count throws, with the count
        // as message.
        if (args.length != 1) {
            throw new IllegalArgumentException(String.valueOf(args.length));
        }
        // Null when the look and feel has no border under that key.
        return UIManager.getBorder(args[0]);
    }
}
