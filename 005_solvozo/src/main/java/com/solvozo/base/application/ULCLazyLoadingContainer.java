package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * A ULC component container that wraps each of its children in a {@link ULCLazyComponent}, so that the content of a child can be sent to the
 * client on request instead of together with the container.
 * <p>
 * A child added while this container is already uploaded is marked as preloaded, a child added before is not. The preload flag of a child can be
 * changed with {@link #setPreloadFor(ULCComponent, boolean)}.
 * </p>
 */

public abstract class ULCLazyLoadingContainer extends ULCContainer {

    private static final String TYPE_STRING = unmask("", new int[] { 13, 69, 101, 70, 28 }); //$NON-NLS-1$

    /**
     * Strings are stored XOR-masked and unmasked when the class is initialized.
     */
    private static String unmask(String masked, int[] key) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Sets the preload flag for a child of this container. This indicates if the child should always be preloaded despite of lazy loading enabled on
     * the container.
     * 
     * @param c
     *            Child component of this container
     * @param preload
     *            Whether it should be preloaded.
     */
    protected void setPreloadFor(ULCComponent c, boolean preload) {
        findLazyComponent(c).setPreload(preload);
    }

    /**
     * Returns the preload state for the specified child of this container. It is not guaranteed that the child was already preloaded.
     * 
     * @param c
     *            Child component of this container
     */
    protected boolean isPreloadSetFor(ULCComponent c) {
        return findLazyComponent(c).isPreload();
    }

    protected ULCComponent addImpl(ULCComponent comp, Object constraints) {
        return super.addImpl(new ULCLazyComponent(comp, isUploaded()), constraints);
    }
    
    protected void setParentOn(ULCComponent component) {
        super.setParentOn(((ULCLazyComponent) component).getComponent());
    }

    protected void removeFromParent(ULCComponent component) {
        super.removeFromParent(((ULCLazyComponent) component).getComponent());
    }

    protected int getComponentIndex(ULCComponent c) {
        boolean wrappedComponent = c instanceof ULCLazyComponent;
        if (wrappedComponent) {
            return super.getComponentIndex(((ULCLazyComponent) c).getComponent());
        }
        return super.getComponentIndex(c);
    }
    
    /**
     * Returns the wrapped ULC components.
     */
    public ULCComponent[] getComponents() {
        ULCLazyComponent[] components = getLazyComponents();
        ULCComponent[] wrappedComponents = new ULCComponent[components.length];
        for (int i = 0; i < components.length; i++) {
            wrappedComponents[i] = components[i].getComponent();
        }
        return wrappedComponents;
    }

    public void remove(ULCComponent comp) {
        ULCComponent lazyComp = findLazyComponent(comp);
        if (lazyComp != null) {
            super.remove(lazyComp);
        }
        if(comp.isDisplayable()){
            comp.removeNotify();
        }
        comp.setParent(null);
    }

    protected Object getConstraintsImpl(ULCComponent c) {
        ULCLazyComponent lazyComp = findLazyComponent(c);
        return lazyComp != null ? super.getConstraintsImpl(lazyComp) : null;
    }

    protected void setConstraintsImpl(ULCComponent c, Object object) {
        ULCLazyComponent lazyComp = findLazyComponent(c);
        if (lazyComp != null) {
            super.setConstraintsImpl(lazyComp, object);
        }
    }

    private ULCLazyComponent findLazyComponent(ULCComponent c) {
        if (!(c instanceof ULCLazyComponent)) {
            ULCLazyComponent[] lazyComponents = getLazyComponents();
            for (int i = 0; i < lazyComponents.length; i++) {
                ULCLazyComponent currentLazyComponent = lazyComponents[i];
                if (currentLazyComponent.getComponent() == c) {
                    return currentLazyComponent;
                }
            }
            return null;
        }
        return (ULCLazyComponent) c;
    }

    protected ULCLazyComponent[] getLazyComponents() {
        ULCLazyComponent[] lazyComponents = new ULCLazyComponent[getComponentCount()];
        System.arraycopy(super.getComponents(), 0, lazyComponents, 0, getComponentCount());
        return lazyComponents;
    }

    protected String typeString() {
        return TYPE_STRING;
    }

    protected IDispatcher createDispatcher() {
        return new ULCLazyLoadingContainerDispatcher();
    }

    protected class ULCLazyLoadingContainerDispatcher extends ULCContainerDispatcher {

        protected ULCLazyLoadingContainerDispatcher() {
            super();
        }
    }

    /**
     * Wrapper component for lazy loading of child.
     * 
     */
    public static class ULCLazyComponent extends ULCComponent {

        private static final int[] MASK_KEY = { 9, 27, 91, 45, 105 };

        private static final String CONTENT = unmask("", MASK_KEY); //$NON-NLS-1$
        private static final String PROPERTY_PREFIX = unmask("", MASK_KEY); //$NON-NLS-1$
        private static final String TYPE_STRING = unmask("", MASK_KEY); //$NON-NLS-1$
        private static final String PRELOAD = unmask("", MASK_KEY); //$NON-NLS-1$

        private boolean preload;
        private ULCComponent component;

        /**
         * @param component
         *            the component
         * @param preload
         *            the preload state
         */
        public ULCLazyComponent(ULCComponent component, boolean preload) {
            this.preload = preload;
            this.component = component;
            internalSetInheritsPopupMenu(true);
        }

        protected void uploadStateUI() {
            super.uploadStateUI();
            setStateUI(PRELOAD, preload);
            if (preload) {
                setStateUI(CONTENT, component);
            }
        }

        /**
         * Sends the wrapped component to the client.
         */
        protected void requestContent() {
            setStateUI(CONTENT, component);
        }

        public boolean isPreload() {
            return preload;
        }

        public void setPreload(boolean b) {
            preload = b;
        }

        /**
         * @return Component
         */
        public ULCComponent getComponent() {
            return component;
        }

        protected String getPropertyPrefix() {
            return PROPERTY_PREFIX;
        }

        protected String typeString() {
            return TYPE_STRING;
        }

        protected IDispatcher createDispatcher() {
            return new ULCLazyComponentDispatcher();
        }

        protected class ULCLazyComponentDispatcher extends ULCComponentDispatcher {

            public void requestContent() {
                ULCLazyComponent.this.requestContent();
            }
        }
    }
}
