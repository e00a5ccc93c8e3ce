package com.solvozo.base.server;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CellComponentTemplateStorage implements Serializable {

	private Map templates = null;

	public CellComponentTemplateStorage() {
	}

	public ICellComponent getTemplate(ICellComponent renderer) {
		if (templates == null) {
			templates = new HashMap();
		}
		if (!templates.containsKey(new TemplateKey(renderer))) {
			ICellComponent newTemplate = createTemplate(renderer);
			templates.put(new TemplateKey(newTemplate), newTemplate);
		}
		return (ICellComponent) templates.get(new TemplateKey(renderer));
	}

	public ICellComponent createTemplate(ICellComponent renderer) {
		// walk up concrete superclasses to construct renderer object
		Class objectClass = renderer.getClass();
		ICellComponent result = null;
		do {
			try {
				result = (ICellComponent) objectClass.newInstance();
			} catch (Exception e) {
				// not instantiable, try the superclass
			}
			objectClass = objectClass.getSuperclass();
		} while (result == null && componentBase().isAssignableFrom(objectClass));
		if (result == null) {
			throw new com.solvozo.base.shared.internal.IllegalStateException(strings[1]);
		}
		result.copyAttributes(renderer);

		if (!result.areAttributesEqual(renderer)) {
			throw new com.solvozo.base.shared.internal.IllegalStateException(strings[2]);
		}

		return result;
	}

	private static class TemplateKey implements Serializable {
		private ICellComponent component;

		public TemplateKey(ICellComponent c) {
			component = c;
		}

		@Override
		public int hashCode() {
			return component.attributesHashCode();
		}

		@Override
		public boolean equals(Object object) {
			if (object == null)
				return false;
			if (!(object instanceof TemplateKey))
				return false;
			TemplateKey other = (TemplateKey) object;
			return component.areAttributesEqual(other.component);
		}
	}

	/**
	 * Loads the class with the given name, reporting a missing class as
	 * {@link NoClassDefFoundError}.
	 * 
	 * @param className class name to to load
	 * @return the {@link Class} instance represented by this class name
	 * @see Class#forName(String)
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    static Class componentBase;

	/**
	 * Returns the cell component base class, loading it on first use.
	 * 
	 * @return the cell component base class
	 * @see #loadClass(String)
	 */
	private static Class componentBase() {
		if (componentBase == null) {
			componentBase = CellComponentTemplateStorage.loadClass(strings[0]);
		}
		return CellComponentTemplateStorage.componentBase;
	}

	private static String finish(char[] cs) {
		for (int i = 0, length = cs.length; i < length; i++) {
			char c = cs[i];
			char k;
			switch (i % 5) {
			case 0:
				k = (char) 0x68;
				break;
			case 1:
				k = (char) 0x66;
				break;
			case 2:
				k = (char) 0x2E;
				break;
			case 3:
				k = (char) 0x57;
				break;
			default:
				k = (char) 0x25;
				break;
			}
			cs[i] = (char) (c ^ k);
		}
		return new String(cs).intern();
	}

	private static String[] strings = {
		CellComponentTemplateStorage.finish("".toCharArray()),
		CellComponentTemplateStorage.finish("".toCharArray()),
		CellComponentTemplateStorage.finish("".toCharArray())
	};

}
