/*
 * Shows a placeholder until its Swing panel is first painted, then asks the remote side once to
 * load the real content. createBasicObject builds the transparent BasicLazyComponent and records
 * its initial layout manager, and preInitializeState puts a placeholder label into it. Each paint
 * calls load, which sends the load request through invokeULC unless preload is set and then sets
 * preload, so later paints send nothing. setContent swaps the delivered component in for whatever
 * the panel holds and revalidates an ancestor.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class UILazyComponent extends UIComponent {

    /**
     * When true, load sends nothing; calling setPreload(true) before the first paint suppresses
     * the request entirely.
     */
    private boolean preload;
    /**
     * Layout the panel had when it was created; UILazyLoadingContainer.getDefaultLayout returns
     * it.
     */
    private LayoutManager defaultLayout;
    private static final String LOAD_REQUEST = decode("");

    // Reverses the XOR obfuscation of the string constant.
    private static String decode(String encoded) {
        // Same character-by-character XOR scheme as the other classes here, using its own five
        // values chosen by index modulo 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LayoutManager getDefaultLayout() {
        return defaultLayout;
    }

    @Override
    protected Object createBasicObject(Object[] initialConstructionInfo) {
        BasicLazyComponent basicLazyComponent = new BasicLazyComponent();
        // Captured right after construction, before any code can change the panel's layout.
        defaultLayout = basicLazyComponent.getLayout();
        return basicLazyComponent;
    }

    public BasicLazyComponent getBasicLazyComponent() {
        return (BasicLazyComponent) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // BasicLabel is an inner class, so a throwaway UILabel supplies its outer instance; the
        // label stays until setContent removes it.
        getBasicLazyComponent().add((new UILabel()).new BasicLabel());
    }

    public void setContent(UIComponent component) {
        // A null component is ignored and the current content stays.
        if (component == null) {
            return;
        }
        // Clears the placeholder or earlier content, so the panel holds only the new child
        // afterwards.
        getBasicLazyComponent().removeAll();
        getBasicLazyComponent().add(component.getBasicComponentForContainer());
        // Revalidates the grandparent when there is one, otherwise the direct parent.
        Component parent = getBasicLazyComponent().getParent();
        if (parent != null) {
            Component parentParent = parent.getParent();
            if (parentParent != null) {
                parent = parent.getParent();
            }
        }
        // A panel not yet in a hierarchy has nothing to revalidate.
        if (parent == null) {
            return;
        }
        // Invalidate, then validate, forces the layout to be recomputed before repaint shows the
        // new child.
        parent.invalidate();
        parent.validate();
        parent.repaint();
    }

    public class BasicLazyComponent extends JPanel {

        private static final long serialVersionUID = 1L;

        private final UILazyComponent owner;

        public BasicLazyComponent() {
            // JPanel(false) turns off double buffering, and setOpaque(false) lets the container's
            // background show through.
            super(false);
            owner = UILazyComponent.this;
            setOpaque(false);
        }

        public UILazyComponent getLazyComponent() {
            return owner;
        }

        @Override
        public void paint(Graphics g) {
            // Runs on every paint, but load sends the request only on the first call while preload
            // is false.
            getLazyComponent().load();
            super.paint(g);
        }

    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void load() {
        if (preload) {
            return;
        }
        // The flag is set only after invokeULC returns, so if the call throws, the next paint
        // tries again.
        invokeULC(LOAD_REQUEST);
        this.preload = true;
    }

}
