package com.solvozo.applicationframework.application.binding;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean introspection helpers for the bindings.
 */
public final class BindingUtils {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private BindingUtils() {
	}

	/**
	 * Returns the simple (not indexed) readable properties of a bean class, without "class".
	 */
	public static PropertyDescriptor[] getSimpleReadablePropertyDescriptors(Class<?> beanClass) {
		final List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor descriptor : getPropertyDescriptors(beanClass)) {
			// Indexed and write-only properties are left out, and so is "class", which getClass()
			// gives every bean.
			if (!(descriptor instanceof IndexedPropertyDescriptor) && descriptor.getReadMethod() != null
					&& !"class".equals(descriptor.getName())) {
				result.add(descriptor);
			}
		}
		return result.toArray(new PropertyDescriptor[result.size()]);
	}

	/**
	 * Resolves a property path ("name" or nested "address.city") on a bean class; returns
	 * <code>null</code> if a part of the path is no property.
	 */
	public static PropertyDescriptor staticResolvePropertyDescriptor(String propertyPath, Class<?> beanClass) {
		if (propertyPath == null || beanClass == null) {
			return null;
		}
		PropertyDescriptor result = null;
		Class<?> type = beanClass;
		// Each segment is looked up on the type of the one before: for "address.city", "address"
		// on the bean class, then "city" on its type. An empty segment matches no property and
		// gives null.
		for (String name : propertyPath.split("\\.")) {
			// resolvePropertyType can return null; the path can't go on from there.
			if (type == null) {
				return null;
			}
			result = null;
			for (PropertyDescriptor descriptor : getPropertyDescriptors(type)) {
				// If two descriptors share a name, the last one wins.
				if (descriptor.getName().equals(name)) {
					result = descriptor;
				}
			}
			if (result == null) {
				return null;
			}
			type = resolvePropertyType(result);
		}
		return result;
	}

	/**
	 * Returns the type of a property; for an indexed property the element type.
	 */
	public static Class<?> resolvePropertyType(PropertyDescriptor propertyDescriptor) {
		// An indexed property with only indexed accessors has no property type, so its element
		// type is used instead.
		Class<?> type = propertyDescriptor.getPropertyType();
		if (type == null && propertyDescriptor instanceof IndexedPropertyDescriptor) {
			type = ((IndexedPropertyDescriptor) propertyDescriptor).getIndexedPropertyType();
		}
		return type;
	}

	/**
	 * Introspection failures become an unchecked IllegalArgumentException, so callers need no
	 * checked exception.
	 */
	private static PropertyDescriptor[] getPropertyDescriptors(Class<?> beanClass) {
		try {
			final BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			return beanInfo.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("Can't introspect " + beanClass, e);
		}
	}
}
