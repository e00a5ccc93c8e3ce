package com.solvozo.base.application;

import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  <b>Purpose:</b>
 * <ul>
 * <li>A <code>ULCContainer</code> is the base of container classes.
 * It can contain a set of <code>ULC<i>*</i></code> components and
 * keeps a constraint object for each of them.
 * </ul>
 */
public abstract class ULCContainer extends ULCComponent {

    /** XOR key of the encoded strings of this class, applied in turn to the characters. */
    private static final int[] STRING_KEY = { 43, 71, 116, 16, 20 };

    private static String[] strings = { decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString("") };

    private List components = new ArrayList(1);

    private Map constraints = new HashMap(1);

    /**
     * Constructor.
     */
    protected ULCContainer() {
    }

    /**
     * Decodes a string by applying the XOR key to its characters in turn.
     * 
     * @param encoded
     *            The encoded string.
     * @return The decoded, interned string.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Same as {@link #isAnchesterOf(ULCComponent)}.
     */
    public boolean isAncestorOf(ULCComponent component) {
        return isAnchesterOf(component);
    }

    /**
     * <b>Purpose:</b> Test if the provided component is in the container hierarchy of
     * this container.
     * 
     * @param component
     *             Component to be tested in the container hierarchy.
     * @return true if the provided component is in this component's hierarchy
     */
    public boolean isAnchesterOf(ULCComponent component) {
        if (component == null || component.getParent() == null
                || !UlcUtilities.isDescendingFrom(component.getParent(), this)) {
            return false;
        }
        return true;
    }

    /**
     * Adds the component with the default constraints.
     */
    public ULCComponent add(ULCComponent component) {
        Object constraints = createDefaultConstraints(component);
        return addImpl(component, constraints);
    }

    /**
     * Adds the component with the given constraints.
     */
    public ULCComponent add(final ULCComponent component, final Object consts) {
        return addImpl(component, consts);
    }

    /**
     * <b>Purpose:</b> Implements the addition of a <code>ULCComponent</code> to this
     * <code>ULCContainer</code> adjusted by a constraint.
     * 
     * @param component
     *            The <code>ULCComponent</code> to be added to the container.
     * @param consts
     *            The <code>constraints</code> according to which the component shall
     *            be added.
     * @return The added component.
     */
    protected ULCComponent addImpl(ULCComponent component, final Object consts) {
        if (component instanceof ULCContainer && UlcUtilities.isDescendingFrom(this, component))
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[2]);
        if (component instanceof ULCWindow)
            throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[3]);
        removeFromParent(component);
        components.add(convertToIndex(consts), component);
        constraints.put(component, consts);
        setParentOn(component);
        boolean displayable = component.isDisplayable();
        if (displayable) {
            component.addNotify();
        }
        if (isUploaded()) {
            addCompositeStateUI(strings[0], new Object[] {
                    component, convertConstraints(component, consts), new Integer(getComponentIndex(component)) });
        }
        return component;
    }

    /**
     * <b>Purpose:</b> Removes the component from its current parent, if it has one.
     * 
     * @param component
     *            Component to be removed from its parent.
     */
    protected void removeFromParent(ULCComponent component) {
        ULCContainer oldParent = component.getParent();
        if (oldParent != null) {
            component.getParent().remove(component);
        }
    }

    /**
     * <b>Purpose:</b> Sets the parent of the (leaf) component to this.
     * 
     * @param component
     *            The Component, the parent shall be set for.
     */
    protected void setParentOn(ULCComponent component) {
        component.setParent(this);
    }

    /**
     * <b>Purpose:</b> Converts constraints to the position where the component should be added.
     * By default this method just returns {@link #getComponentCount()}, so the component
     * is added at the end of this container's children.
     * 
     * @param consts
     *            Constraints to be converted to a position.
     * @return converts constraints to position of the component.
     **/
    protected int convertToIndex(Object consts) {
        return getComponentCount();
    }

    /**
     * Removes all components from this container.
     */
    public void removeAll() {
        while (components.size() > 0) {
            remove((ULCComponent) components.get(0));
        }
    }

    /**
     * Removes the component from this container.
     */
    public void remove(final ULCComponent component) {
        constraints.remove(component);
        boolean displayable = component.isDisplayable();
        if (displayable) {
            component.removeNotify();
        }
        component.setParent(null);
        components.remove(component);
        removeStateUI(strings[0], component);
    }

    /**
     * {@inheritDoc}
     */
    protected void addNotify() {
        super.addNotify();
        for (int i = 0; i < components.size(); i++) {
            ULCComponent component = (ULCComponent) components.get(i);
            if (component.isDisplayable()) {
                component.addNotify();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void removeNotify() {
        for (int i = 0; i < components.size(); i++) {
            ULCComponent component = (ULCComponent) components.get(i);
            if (component.isDisplayable()) {
                component.removeNotify();
            }
        }
        super.removeNotify();
    }

    /**
     * Returns the components of this container.
     */
    public ULCComponent[] getComponents() {
        return (ULCComponent[]) (ULCComponent[]) components.toArray(new ULCComponent[components.size()]);
    }

    /**
     * Returns the number of components in this container.
     */
    public int getComponentCount() {
        return components.size();
    }

    /**
     * Applies the orientation to this container and to all its components.
     */
    public void applyComponentOrientation(ComponentOrientation orientation) {
        super.applyComponentOrientation(orientation);
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].applyComponentOrientation(orientation);
        }
    }

    /**
     * JavaDoc see {@link ULCComponent#uploadStateUI}.
     */
    protected void uploadStateUI() {
        super.uploadStateUI();
        for (int i = 0; i < components.size(); i++) {
            ULCComponent component = (ULCComponent) components.get(i);
            Object constraints = convertConstraints(component, this.constraints.get(component));
            addCompositeStateUI(strings[0],
                    new Object[] { component, constraints, new Integer(i) });
        }
    }

    /**
     * Retrieves the constraints set for {@code component} in this container or null if no setting is currently defined.
     * 
     * @param component
     *            The component to get the constraints for.
     * @return The constraints set for this component.
     */
    protected Object getConstraintsImpl(final ULCComponent component) {
        return constraints.get(component);
    }

    /**
     * @return the child added with {@code constraints}, or null if there is none.
     */
    protected ULCComponent getComponentWithConstraints(String constraints) {
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (constraints.equals(getConstraintsImpl(components[i]))) {
                return components[i];
            }
        }
        return null;
    }

    /**
     * Replaces the child added with {@code constraints} by {@code component} (none if null).
     */
    protected void setComponentWithConstraints(String constraints, ULCComponent component) {
        ULCComponent old = getComponentWithConstraints(constraints);
        if (old == component) {
            return;
        }
        if (old != null) {
            remove(old);
        }
        if (component != null) {
            add(component, constraints);
        }
    }

    /**
     * Sets the constraints for the specified component in this
     * container and sends them to the client if this container is uploaded.
     * 
     * @param component
     *            The component to be constrained.
     * @param consts
     *            The constraint setting.
     */
    protected void setConstraintsImpl(final ULCComponent component, final Object consts) {
        this.constraints.put(component, consts);
        if (!isUploaded())
            return;
        addStateUI(strings[5], component,
                convertConstraints(component, consts));
    }

    /**
     * Returns the index of the component within this container.
     * 
     * @param component
     *            The component to get the index for.
     * @return The index of the component within this container. The Components are
     *         indexed sequentially starting with 0.
     */
    protected int getComponentIndex(ULCComponent component) {
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component)
                return i;
        }

        throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[4]);
    }

    /**
     * JavaDoc see {@link ULCComponent#getPropertyPrefix()}.
     */
    protected String getPropertyPrefix() {
        return strings[1];
    }

    /**
     * Returns the converted constraints, or the constraints themselves if the conversion keeps them.
     */
    private Object convertConstraints(ULCComponent component, Object constraints) {
        Anything convertedConstraints = internalConvertFromConstraints(component, constraints);
        Object c = convertedConstraints.toObject();
        if (c != constraints)
            return convertedConstraints;
        return constraints;
    }

    /**
     * <b>Purpose:</b> Converts constraints into a value sent to the client.
     * 
     * @param component
     *            A component the contraints belong to.
     * @param constraints
     *            Constraints of the component.
     * @return replacing value for the constraints.
     */
    protected Anything internalConvertFromConstraints(ULCComponent component, Object constraints) {
        return defaultInternalConvertFromConstraints(constraints);
    }

    /**
     * Default conversion of constraints into a value sent to the client.
     * 
     * @param consts
     *            The constraints.
     * @return The replacing value for particular constraints.
     */
    protected Anything defaultInternalConvertFromConstraints(Object consts) {
        return new Anything(consts);
    }

    /**
     * <b>Purpose:</b> Creates default constraints used for adding {@code component} to this container.
     * 
     * @param component
     *            Component to create constraints for.
     * @return default constraints.
     */
    protected Object createDefaultConstraints(final ULCComponent component) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected IDispatcher createDispatcher() {
        return new ULCContainerDispatcher();
    }

    /**
     * <b>Purpose:</b> Dispatcher of the <code>ULCContainer</code>.
     */
    protected class ULCContainerDispatcher extends ULCComponentDispatcher {
    }
}
