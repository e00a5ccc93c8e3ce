package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A lazy component requests its wrapped component from the server when it is first painted.
 * 
 */
public class UILazyComponent extends UIComponent {

    public class BasicLazyComponent extends JPanel {

        private static final long serialVersionUID = 1L;

        private UILazyComponent lazyComponent;

        public BasicLazyComponent() {
            super(false);
            lazyComponent = UILazyComponent.this;
            setOpaque(false);
        }

        public UILazyComponent getLazyComponent() {
            return lazyComponent;
        }

        @Override
        /**
         * Loads the content before painting, so loading only happens once this component is
         * painted.
         */
        public void paint (Graphics g) {
            lazyComponent.load();
            super.paint(g);
        }
    }

    /**
     * Creates an instance of the view implementation.
     */
    @Override
    protected Object createBasicObject(Object[] args) {
        return new BasicLazyComponent();
    }

    public BasicLazyComponent getBasicLazyComponent() {
        return (BasicLazyComponent) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        getBasicLazyComponent().add(new UILabel().new BasicLabel());
    }

    /**
     * Sets the content (wrapped component) of this <code>UILazyComponent</code>.
     * 
     * @param wrappedComponent
     *            as content
     */
    public void setContent (UIComponent wrappedComponent) {
        // The placeholder is replaced by the wrapped component
        if (!UIProxy.h) {
            if (wrappedComponent == null) return;
            getBasicLazyComponent().removeAll();
            getBasicLazyComponent().add(wrappedComponent.getBasicComponentForContainer());
        }
        // The parent gets invalidated, so layout is computed again
        Component parent = getBasicLazyComponent().getParent();
        if (!UIProxy.h) {
            if (parent != null)
                parent = parent.getParent() != null ? parent.getParent() : parent;
            if (parent == null)
                return;
            parent.invalidate();
            parent.validate();
        }
        // And gets repainted
        parent.repaint();
    }

    /**
     * Marks the content as already loaded, so painting does not request it from the server.
     * 
     * @param enable
     *            preload
     */
    public void setPreload (boolean enable) {
        loaded = enable;
    }

    /**
     * Loads the component if it isn't already loaded remotely.
     */
    public void load() {
        if (!UIProxy.h) {
            if (loaded) return;
            invokeULC(loadMethodName);
        }
        loaded = true;
    }

    private boolean loaded;

    private final static String loadMethodName = "".intern();//$NON-NLS-1$
}
