package com.solvozo.base.application;

import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ULCContainer extends ULCComponent {

	private List components = new ArrayList(1);
	private Map constraints = new HashMap(1);

	private static String[] containerStrings = {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
		/* 5 */ decode("")
	};

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String encoded) {
		int[] key = { 15, 48, 18, 104, 72 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	protected ULCContainer() {
	}
	
	public boolean isAncestorOf(ULCComponent comp){
		return isAnchesterOf(comp);
	}

	public boolean isAnchesterOf(ULCComponent comp) {
		if (comp == null) {
			return false;
		} else {
			ULCContainer cont = comp.getParent();
			if (cont == null) {
				return false;
			} else {
				return UlcUtilities.isDescendingFrom(cont, this);
			}
		}
	}

	public ULCComponent add(ULCComponent comp) {
		return addImpl(comp, createDefaultConstraints(comp));
	}

	public ULCComponent add(ULCComponent comp, Object constraints) {
		return addImpl(comp, constraints);
	}

	protected ULCComponent addImpl(ULCComponent comp, Object constraints) {
		boolean isWindow = comp instanceof ULCContainer;
		if (isWindow && UlcUtilities.isDescendingFrom(this, comp)) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(containerStrings[4]);
		}
		isWindow = comp instanceof ULCWindow;
		if (isWindow) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(containerStrings[5]);
		}

		// Remove from old parent if one exists
		removeFromParent(comp);
		components.add(convertToIndex(constraints), comp);
		this.constraints.put(comp, constraints);
		setParentOn(comp);
		// if added to an shown container, this shows the new component as well
		boolean componentDisplayable = comp.isDisplayable();
		if (componentDisplayable) {
			comp.addNotify();
		}
		if (this.isUploaded()) {
			addCompositeStateUI(containerStrings[1], new Object[] { comp, convertConstraints(comp, constraints), new Integer(getComponentIndex(comp)) });
		}
		return comp;
	}

	protected void removeFromParent(ULCComponent comp) {
		ULCContainer parent = comp.getParent();
		if (parent != null) {
			parent.remove(comp);
		}
	}

	protected void setParentOn(ULCComponent comp) {
		comp.setParent(this);
	}

	protected int convertToIndex(Object constraints) {
		return getComponentCount();
	}

	public void removeAll() {
		while (components.size() > 0) {
			remove((ULCComponent)components.get(0));
		}
	}

	public void remove(ULCComponent comp) {
		constraints.remove(comp);
		boolean viewDisplayable = comp.isDisplayable();
		if (viewDisplayable) {
			comp.removeNotify();
		}
		comp.setParent(null);
		components.remove(comp);
		removeStateUI(containerStrings[1], comp);
	}

	protected void addNotify() {
		super.addNotify();
		// cascade call to child components:
		for (int i = 0; i < components.size(); i++) {
			ULCComponent comp = (ULCComponent)components.get(i);
			if (comp.isDisplayable()) {
				comp.addNotify();
			}
		}
	}

	protected void removeNotify() {
		for (int i = 0; i < components.size(); i++) {
			ULCComponent comp = (ULCComponent)components.get(i);
			if (comp.isDisplayable()) {
				comp.removeNotify();
			}
		}
		super.removeNotify();
	}

	public ULCComponent[] getComponents() {
		return (ULCComponent[])components.toArray(new ULCComponent[components.size()]);
	}

	public int getComponentCount() {
		return components.size();
	}

	public void applyComponentOrientation(ComponentOrientation o) {
		super.applyComponentOrientation(o);
		ULCComponent[] children = getComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].applyComponentOrientation(o);
		}
	}

	protected void uploadStateUI() {
		super.uploadStateUI();

		for (int i = 0; i < components.size(); i++) {
			ULCComponent componentObj = (ULCComponent)components.get(i);
			Object constraintsObj = constraints.get(componentObj);
			Object convertedConstraints = convertConstraints(componentObj, constraintsObj);
			addCompositeStateUI(containerStrings[1], new Object[] { componentObj, convertedConstraints, new Integer(i) });
		}
	}

	protected Object getConstraintsImpl(ULCComponent component) {
		return constraints.get(component);
	}

	protected void setConstraintsImpl(ULCComponent component, Object constraintsObj) {
		constraints.put(component, constraintsObj);
		if (this.isUploaded()) {
			addStateUI(containerStrings[3], component, convertConstraints(component, constraintsObj));
		}
	}

	protected int getComponentIndex(ULCComponent targetComponent) {
		ULCComponent[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] == targetComponent) {
				return i;
			}
		}
		throw new com.solvozo.base.shared.internal.IllegalArgumentException(containerStrings[0]);
	}

	protected String getPropertyPrefix() {
		return containerStrings[2];
	}

	private Object convertConstraints(ULCComponent comp, Object constraints) {
		Anything converted = internalConvertFromConstraints(comp, constraints);
		Object erg = converted.toObject();
		if (erg != constraints) {
			return converted;
		} else {
			return constraints;
		}
	}

	/**
	 * Converts the constraints for a component into an [Anything].
	 * The default implementation just wraps the original constraints in an [Anything] object.
	 * 
	 * @param comp The child component for which a constraint needs to be converted.
	 * @param constraints The constraints of the child.
	 * @return the converted representation.
	 * @see com.solvozo.base.shared.internal.Anything
	 */
	protected Anything internalConvertFromConstraints(ULCComponent comp, Object constraints) {
		return defaultInternalConvertFromConstraints(constraints);
	}

	/**
	 * The basic method for wrapping constraints in an [Anything] object.
	 * This method is called by default by [.internalConvertFromConstraints].
	 */
	protected Anything defaultInternalConvertFromConstraints(Object constraints) {
		return new Anything(constraints);
	}

	/**
	 * Creates an instance of default constraints to use when a component is added without specifying the constraints.
	 * This default implementation returns null.
	 * 
	 * @param component the component being added to this [ULCContainer].
	 * @return an instance of the desired default constraint or <code>null</code> if no default constraints are available.
	 */
	protected Object createDefaultConstraints(ULCComponent component) {
		return null;
	}

	protected class ULCContainerDispatcher extends ULCComponent.ULCComponentDispatcher {
		protected ULCContainerDispatcher() {
			super();
		}
	}

	protected IDispatcher createDispatcher() {
		return new ULCContainerDispatcher();
	}
}
