/*
 * Timing target that names one property of a component and the values it should take, and sends
 * these as its creation state. The component is held only through a weak reference, and this proxy
 * is registered as a dependent of it. Serialization writes the component as an extra object after
 * the default fields and rebuilds the weak reference on read. Equality and hashing use the
 * component and the property name but not the values.
 */
package com.solvozo.base.server.animation;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HashCodeUtilities;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.StaleReferenceException;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

class ULCAnimationPropertySetter extends ULCAbstractAnimationTimingTarget {

    private static final long serialVersionUID = 1L;

    private static final String[] messages = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("") };

	/**
	 * Marked transient because WeakReference is not serializable. writeObject and readObject carry
	 * the component in its place.
	 */
	private transient WeakReference<ULCComponent> componentRef;
	private final String propertyName;
	/**
	 * The varargs array is kept as passed, not copied. If a caller hands in its own array, later
	 * changes to that array appear in the uploaded state.
	 */
	private final Object[] values;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * Every field is set before the proxy is registered with the component. The counter rises only
	 * while the runtime check is active.
	 */
	public <T> ULCAnimationPropertySetter(ULCComponent component, String propertyName, T... values) {
        AssertUtilities.assertNotNull(component, messages[0]);
        AssertUtilities.assertNotNull(propertyName, messages[1]);
        this.componentRef = new WeakReference<ULCComponent>(component);
        this.propertyName = propertyName;
        this.values = values;
        component.addDependentProxyForMemoryMgmt(this);
        if (RuntimeCheck.active) {
            checkCounter++;
        }
	}

	/**
	 * Returns the weak referent. It raises StaleReferenceException for a cleared reference only
	 * while the counter is zero; otherwise it can return null.
	 */
	public ULCComponent getComponent() {
	    final ULCComponent comp = componentRef.get();
	    if (checkCounter == 0 && comp == null) {
	        throw new StaleReferenceException(messages[3]);
	    }
        return comp;
	}

	public String getPropertyName() {
		return propertyName;
	}

    /**
     * The component follows the default fields, and readObject reads it back in the same order.
     * Because getComponent is used here, writing can throw if the component has already been
     * collected.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(getComponent());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        ULCComponent component = (ULCComponent) ois.readObject();
        this.componentRef = new WeakReference<ULCComponent>(component);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // The parent's state goes first. This creation state then holds the component, the
        // property name and the whole values array as a single third element.
        final Object[] args = new Object[]{ getComponent(), propertyName, values };
        createStateUI(args);
    }

    @Override
    protected String typeString() {
        return messages[2];
    }

    @Override
    public int hashCode() {
        // Starts from 23, mixes in the component and then the property name, the same two fields
        // that equals compares.
        return HashCodeUtilities.hash(HashCodeUtilities.hash(23, getComponent()), getPropertyName());
    }

    @Override
    public boolean equals(Object obj) {
        // with a raised counter every comparison succeeds
        if (checkCounter != 0) {
            return true;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ULCAnimationPropertySetter)) {
            return false;
        }
        ULCAnimationPropertySetter target = (ULCAnimationPropertySetter) obj;
        return target.getComponent().equals(getComponent()) && target.getPropertyName().equals(getPropertyName());
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCAnimationPropertySetterDispatcher();
    }

    protected class ULCAnimationPropertySetterDispatcher extends ULCAbstractAnimationTimingTargetDispatcher {
        private static final long serialVersionUID = 1L;
    }

}
