/*
 * Abstract container base that supplies layouts for lazily loaded children. New layouts are
 * AlignmentLayoutManager instances built with 0 and the given name. A child's default layout is
 * the one its UILazyComponent recorded when its panel was created. Children other than
 * BasicLazyComponent are rejected with UnsupportedOperationException.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.LayoutManager;

/**
 * A container that loads its content on demand.
 */

public abstract class UILazyLoadingContainer extends UIContainer {

    private static final String errorFormat = decode("");

    // Reverses the XOR obfuscation of the string constant.
    private static String decode(String encoded) {
        // Same XOR scheme as the other classes here, using this class's five values.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected LayoutManager createLayoutManager(String name) {
        return new AlignmentLayoutManager(0, name);
    }

    protected LayoutManager getDefaultLayout(Component component) {
        // The message is formatted from the child's class name, so a null component fails with
        // NullPointerException instead.
        if (!(component instanceof UILazyComponent.BasicLazyComponent)) {
            throw new UnsupportedOperationException(String.format(errorFormat, component.getClass().getName()));
        }
        // Goes from the Swing panel back to its UILazyComponent owner to get the layout captured
        // in its createBasicObject.
        UILazyComponent uiComponent = ((UILazyComponent.BasicLazyComponent) component).getLazyComponent();
        return uiComponent.getDefaultLayout();
    }
}
