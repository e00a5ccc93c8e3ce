package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A generic {@link ULCComponent container} to hold a collection of components.
 */
public abstract class ULCContainer extends ULCComponent {

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private List components;
    private Map constraints;

    protected ULCContainer() {
        components = new ArrayList(1);
        constraints = new HashMap(1);
    }

    /**
     * Same as {@link ULCContainer#isAnchesterOf}.
     */
    public boolean isAncestorOf(ULCComponent component) {
        return isAnchesterOf(component);
    }

    /**
     * Tells whether the given component's parent lies within this container's hierarchy.
     */
    public boolean isAnchesterOf(ULCComponent aComponent) {
        ULCComponent component = aComponent;
        if (component == null || component.getParent() == null) {
            return false;
        }
        return UlcUtilities.isDescendingFrom(component.getParent(), this);
    }

    public ULCComponent add(ULCComponent component) {
        return addImpl(component, createDefaultConstraints(component));
    }

    public ULCComponent add(ULCComponent component, Object constraints) {
        return addImpl(component, constraints);
    }

    protected ULCComponent addImpl(ULCComponent component, Object constraints) {
        if (component instanceof ULCContainer && UlcUtilities.isDescendingFrom(this, component)) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[4]);
        }
        if (component instanceof ULCWindow) {
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[5]);
        }

        // detach the component from its previous parent, if any
        removeFromParent(component);
        components.add(convertToIndex(constraints), component);
        this.constraints.put(component, constraints);
        setParentOn(component);

        if (isUploaded()) {
            // notify the component before sending the stateUI
            component.addNotify();
            Anything anyConstraints = toAnything(component, constraints);
            addCompositeStateUI(STRINGS[0], new Object[] { component, anyConstraints, new Integer(getComponentIndex(component)) });
        }
        return component;
    }

    protected void removeFromParent(ULCComponent component) {
        if (component.getParent() == null) {
            return;
        }
        component.getParent().remove(component);
    }

    protected void setParentOn(ULCComponent component) {
        component.setParent(this);
    }

    /**
     * Converts the constraints to an int index A subclass may override it to convert layout constraints to
     * int-indices.
     * 
     */
    protected int convertToIndex(Object constraints) {
        return getComponentCount();
    }

    /**
     * Removes all components from this container.
     *  
     */
    public void removeAll() {
        while (components.size() > 0) {
            remove((ULCComponent)components.get(0));
        }
    }

    /**
     * Removes given component if it is contained in this container.
     * 
     * @param component
     *            the component to be removed.
     *  
     */
    public void remove(ULCComponent component) {
        constraints.remove(component);
        component.removeNotify();
        component.setParent(null);
        components.remove(component);
        removeStateUI(STRINGS[0], component);
    }

    protected void addNotify() {
        super.addNotify();
        for (int i = 0; i < components.size(); i++) {
            ((ULCComponent)components.get(i)).addNotify();
        }

    }

    protected void removeNotify() {
        for (int i = 0; i < components.size(); i++) {
            ((ULCComponent)components.get(i)).removeNotify();
        }
        super.removeNotify();
    }

    /**
     * Gets all components of this container.
     * 
     * @return A copy of this container's components.
     *  
     */
    public ULCComponent[] getComponents() {
        return (ULCComponent[])components.toArray(new ULCComponent[components.size()]);
    }

    /**
     * Gets the number of components in this container.
     *  
     */
    public int getComponentCount() {
        return components.size();
    }

    protected void uploadStateUI() {
        super.uploadStateUI();

        for (int i = 0; i < components.size(); i++) {
            ULCComponent child = (ULCComponent)components.get(i);
            Object cst = constraints.get(child);
            Anything anyConstraints = toAnything(child, cst);
            addCompositeStateUI(STRINGS[0], new Object[] { child, anyConstraints, new Integer(i) });
        }

    }

    protected Object getConstraintsImpl(ULCComponent component) {
        return constraints.get(component);
    }

    protected void setConstraintsImpl(ULCComponent component, Object constraints) {
        this.constraints.put(component, constraints);
        if (!isUploaded()) {
            return;
        }
        addStateUI(STRINGS[2], component, toAnything(component, constraints));
    }

    protected int getComponentIndex(ULCComponent component) {
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(STRINGS[1]);
    }

    protected String getPropertyPrefix() {
        return STRINGS[3];
    }

    private Anything toAnything(ULCComponent component, Object constraints) {
        return constraints != null ? internalConvertFromConstraints(component,constraints) : null;
    }

    /**
     * May be overwritten to convert constraints which should be sent to the client; the default implementation just
     * wraps the object itself.
     * 
     * @param component
     *            the component whose constraints will be converted.
     * @param constraints
     *            the constraints.
     * @return constraints which are valid to send to the client.
     */
    protected Anything internalConvertFromConstraints(ULCComponent component, Object constraints) {
        return new Anything(constraints);
    }

    /**
     * May return default constraints.
     * 
     * @param component
     *            a component for which default constraints are generated.
     * @return the default constraint
     */
    protected Object createDefaultConstraints(ULCComponent component) {
        return null;
    }

    protected class ULCContainerDispatcher extends ULCComponentDispatcher {
        protected ULCContainerDispatcher() {
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCContainerDispatcher();
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
