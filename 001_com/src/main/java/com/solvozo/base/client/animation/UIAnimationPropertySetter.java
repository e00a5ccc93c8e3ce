/*
 * Proxy wrapping a PropertySetter that animates a named property of a component through the given
 * values.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIComponent;

import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class UIAnimationPropertySetter extends UIAbstractAnimationTimingTarget {

	@Override
	protected Object createBasicObject(Object[] params) {
		UIComponent component = (UIComponent)params[0];
		String propertyName = (String)params[1];
		Object[] values = (Object[])params[2];
		try {
			return new PropertySetter(component, propertyName, values);
		} catch (IllegalArgumentException e) {
			return new PropertySetter(component.getBasicObject(), propertyName, values);
		}
	}

	public PropertySetter getBasicPropertySetter() {
		return (PropertySetter)getBasicObject();
	}
}
