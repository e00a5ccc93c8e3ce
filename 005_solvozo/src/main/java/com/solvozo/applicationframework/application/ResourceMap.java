package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ULCAbstractButton;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCContainer;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCMenu;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.shared.internal.ClassUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.PropertyUtils;

/**
 *
 * This class provides an easy way to internationalize (i18n) the user interface
 * of an application. The ResourceMap class provides access to the following
 * resource types:
 * <ul>
 * <li>String</li>
 * <li>Boolean</li>
 * <li>Integer</li>
 * <li>Long</li>
 * <li>Short</li>
 * <li>Byte</li>
 * <li>Float</li>
 * <li>Double</li>
 * <li>ULCIcon</li>
 * <li>Font</li>
 * <li>Color</li>
 * <li>KeyStroke</li>
 * </ul>
 * <p>
 * Resources of other types can also be specified, like <code>java.awt.Dimension</code> which usually can be seen as "composed" type described by others; and which may be created out of a String.
 * This specification can be done by an appropriate <code>IResourceConverter</code> implementation, which can be added to overwrite
 * existing ones or to add converters for additional types.
 *</p>
 * <p>
 * Localized Strings, that can contain placeholders, are usually defined in so
 * called properties files which map keys to Strings. All properties files of
 * one ResourceMap have to be located in the same directory. </br> For example a
 * locale-specific resource bundle might consist of the following files
 *
 * <pre>
 *  - Menu.properties (default)
 *  - Menu_DE_BL.properties
 *  - Menu_DE_BY.properties
 *  - Menu_EN.properties 
 * </pre>
 * This implementing class is able to find Strings specified in the properties
 * files in a convenient manner. These files are java <code>PropertyResourceBundles</code>.
 * </p>
 * <p>
 * Strings specified in the properties files can be localized Strings and also
 * placeholders in a specific syntax that can be replaced by other Strings or
 * by constants. This procedure of replacing Strings comprises:
 * <ul>
 * <li>Replacing placeholders</li>
 * <li>Looking up constants</li>
 * </ul>
 * The placeholder syntax is
 *
 * <pre>
 * ${key.in.properties.continues.here}
 * </pre>
 *
 * This placeholder will be searched for, in the ResourceBundle handled by this
 * ResourceMap instance and its parent ResourceMap, if a String is found, the
 * placeholder will be replaced with this String. For example if a resource
 * bundle contains the key-value pair:
 *
 * <pre>
 * stringToBeReplaced=You found me!
 * </pre>
 *
 * then
 *
 * <pre>
 * myKey=${stringToBeReplaced}
 * </pre>
 *
 * leads to the same result as specifying
 *
 * <pre>
 * myKey=You found me!
 * </pre>
 *
 * If the key of a placeholder is not found in this ResourceMap instance or in
 * its parent, a <code>LookupException</code> is thrown. The placeholder
 * <code>${null}</code> makes the whole value <code>null</code>.
 *
 * The other case (looking up a constant) is expressed using the syntax:
 *
 * <pre>
 * #{package.ClassName.FIELD_NAME}
 * </pre>
 *
 * The String following the sign #{ must name a static field exposed by a Java
 * class. Imports do not work; a class name without a package is looked up in
 * <code>com.solvozo.base.application</code>. Placeholders are replaced before
 * the constant is looked up. If the class or the field cannot be found, a
 * <code>LookupException</code> is thrown.
 * </p>
 * <p>
 * To prevent expression replacement on certain strings, escape them with backslash.
 * </p>
 *
 * <p>
 * By default, the <code>ClientContextLocaleProvider</code> is used.
 * </p>
 */
public class ResourceMap implements Serializable {

	/**
	 * This is the cache key. Two keys are equal when their locales are equal and their bundle
	 * names are equal in the same order.
	 */
	private static class ResourceMapKey implements Serializable {

		private final Locale fKeyLocale;
		private final String fBundleNames[];

		public ResourceMapKey(final List<String> bundleNames,
				final Locale locale) {
			if (locale == null) {
				throw new IllegalArgumentException("locale must not be null");
			}
			if (bundleNames == null) {
				throw new IllegalArgumentException(
						"bundleNames must not be null");
			}
			this.fKeyLocale = locale;
			// The names are copied into an array, so later changes to the caller's list cannot
			// alter this key's hash while it sits in the cache.
			fBundleNames = bundleNames.toArray(new String[bundleNames.size()]);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(fBundleNames);
			result = prime * result + fKeyLocale.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final ResourceMapKey other = (ResourceMapKey) obj;
			// Bundle order is part of the key because it decides which bundle's entries win.
			if (!Arrays.equals(fBundleNames, other.fBundleNames)) {
				return false;
			}
			if (!fKeyLocale.equals(other.fKeyLocale)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * fMap holds only the merged entries of this map's own bundles. fResourceKeySet also contains
	 * the parent's keys.
	 */
	private static class ResourceMapCacheEntry implements Serializable {

		private final Map<String, String> fMap;
		private final Set<String> fResourceKeySet;

		public ResourceMapCacheEntry(final Map<String, String> map,
				final Set<String> resourceKeySet) {
			fMap = map;
			fResourceKeySet = resourceKeySet;

		}

		public Map<String, String> getMap() {
			return fMap;
		}

		public Set<String> getResourceKeySet() {
			return fResourceKeySet;
		}

	}

	/**
	 * This cache is shared by all instances. An entry is keyed only by the bundle names, in order,
	 * and the locale. Maps with the same bundle list and locale therefore share one entry,
	 * including the key set with the parent keys collected when it was loaded.
	 */
	private static Map<ResourceMapKey, ResourceMapCacheEntry> sResourceMapCache = Collections.synchronizedMap(
			new HashMap<ResourceMapKey, ResourceMapCacheEntry>(25));

	public static final String EXPRESSION_NULL = "null";
	public static final String CONSTANT_BEGIN = "#{";
	public static final String EXPRESSION_BEGIN = "${";

	public static final String EXPRESSION_END = "}";

	public static final String STYLE_CLIENT_PROPERTY = "ulc.style";

	/**
	 * Existing instances keep their current entry until their locale changes. Only later loads
	 * read the bundles again.
	 */
	public static void resetCache() {
		sResourceMapCache.clear();
	}

	private static final Logger LOG = Logger.getLogger(ResourceMap.class
			.getName());
	private final ResourceMap fParent;
	private final List<String> fBundleNames;
	private Locale fLocale;
	private String fResourcesDir;
	private ResourceMapCacheEntry fCacheEntry;
	private final ILocaleProvider fLocaleProvider;

	/**
	 * Creates a ResourceMap with the current locale and the parent ResourceMap
	 * specified.
	 *
	 * @param parent
	 *            The parent ResourceMap used for recursive lookup, may be
	 *            <code>null</code>
	 * @param bundleNames
	 *            The list of resource file names. All resource files must reside in the
	 *            same directory And must not be null nor empty.
	 * @throws IllegalArgumentException
	 *             if bundleNames or a bundle name is null or if a bundle name is
	 *             empty
	 */
	public ResourceMap(final ResourceMap parent, final List<String> bundleNames) {
		this(parent, bundleNames, ClientContextLocaleProvider.getInstance());
	}

	public ResourceMap(final ResourceMap parent, final List<String> aBundleNames, final ILocaleProvider localeProvider) {
		if (aBundleNames == null) {
			throw new IllegalArgumentException("bundleNames must not be null");
		}

		if (localeProvider == null) {
			throw new IllegalArgumentException("localeProvider must not be null");
		}

		for (final String bundleName : aBundleNames) {
			if (bundleName == null || bundleName.length() == 0) {
				throw new IllegalArgumentException(
						"bundleName must not be null nor empty");
			}

			final String baseDir = getBaseDir(bundleName);
			// All names must share the part before the last dot. "com.x.Menu" and "com.x.Toolbar"
			// both give "com.x", which is stored below as "com/x/".
			if (fResourcesDir == null) {
				fResourcesDir = baseDir;
			} else {
				if (!baseDir.equals(fResourcesDir)) {
					throw new IllegalArgumentException(
							"all bundle files  must be from the the same directory ("
									+ bundleName + " not in " + fResourcesDir + ")");
				}
			}
		}

		fLocaleProvider = localeProvider;
		fResourcesDir = fResourcesDir.replace('.', '/') + "/";
		fParent = parent;

		fBundleNames = Collections.unmodifiableList(new ArrayList<String>(
				aBundleNames));
		// The locale is read once here. Afterwards it is refreshed only when getCacheEntry sees
		// the provider's locale change.
		fLocale = localeProvider.getLocale();
	}

	public ResourceMap(final ResourceMap parent, final String... bundleNames) {
		this(parent, Arrays.asList(bundleNames));
	}

	public ResourceMap(final ResourceMap parent, final ILocaleProvider localeProvider, final String... bundleNames) {
		this(parent, Arrays.asList(bundleNames), localeProvider);
	}

	private String getBaseDir(final String bundleName) {
		// The package part is everything before the last dot. A name without a dot makes substring
		// throw StringIndexOutOfBoundsException.
		return bundleName.substring(0, bundleName.lastIndexOf('.'));
	}

	/**
	 * Returns the parent ResourceMap used for recursive resource lookup.
	 *
	 * @return The ResourceMap used for recursive lookup.
	 */
	public ResourceMap getParent() {
		return fParent;
	}

	/**
	 * 
	 * @return the bundle names
	 */
	public List<String> getBundleNames() {
		return fBundleNames;
	}

	/**
	 * Returns the ClassLoader used for loading the resources.
	 *
	 * @return The {@link ClassLoader} used.
	 */
	public ClassLoader getClassLoader() {
		return ClassUtilities.getDefaultClassLoader();
	}

	/**
	 * Returns the package name of the specified resource bundles.
	 *
	 * @return The package name of the specified resource bundles as a
	 *         slash-separated path.
	 */
	public String getResourcesDir() {
		return fResourcesDir;
	}

	/**
	 * Returns <code>true</code> if the map or any of its parents contain the specified key.
	 *
	 * @param key
	 *            the key whose presence in the resource map should be checked
	 * @return <code>true</code> if the map or any of its parents contain
	 *         the specified key
	 */
	public boolean containsKey(final String key) {
		// This loads this map's bundles if needed, then walks the parent chain.
		return (getMap().containsKey(key) || (getParent() != null && getParent().containsKey(key)));
	}

	protected Map<String, String> getMap() {
		return getCacheEntry().getMap();

	}

	private ResourceMapCacheEntry getCacheEntry() {
		// The entry is reloaded whenever the provider reports a locale different from the one it
		// was loaded for. Otherwise the entry held here is reused without consulting the shared
		// cache.
		if (fCacheEntry == null || !fLocale.equals(fLocaleProvider.getLocale())) {
			fCacheEntry = loadResources();
		}
		return fCacheEntry;
	}

	private synchronized ResourceMapCacheEntry loadResources() {
        // Update locale.
        fLocale = fLocaleProvider.getLocale();

        final ResourceMapKey mapKey = new ResourceMapKey(getBundleNames(), fLocale);
		ResourceMapCacheEntry cacheEntry = sResourceMapCache.get(mapKey);
		if (cacheEntry == null) {
			final HashMap<String, String> resourceMap = new HashMap<String, String>();
			final List<String> bundleNames = getBundleNames();
			// Read in reverse order so that entries of earlier bundles take precedence
			for (int i = bundleNames.size() - 1; i >= 0; i--) {
				String bundleName = bundleNames.get(i);
				ResourceBundle bundle = null;
				// A bundle that cannot be found is skipped. If no bundle is found, the map is
				// empty and that empty entry is still cached.
				try {
					bundle = ResourceBundle.getBundle(bundleName, fLocale,
							getClassLoader());
				} catch (MissingResourceException e) {
					// ignore
				}
				if (bundle != null) {
					// getKeys also returns keys of the locale's fallback bundles, so a key missing
					// from Menu_EN still comes from Menu.properties.
					final Enumeration<String> keys = bundle.getKeys();
					while (keys.hasMoreElements()) {
						String key = keys.nextElement();
						resourceMap.put(key, bundle.getString(key));
					}
				}
			}
			// The parent's keys are added as they are at this moment, so getResourceKeys and
			// injection see inherited keys.
			final HashSet<String> resourceKeySet = new HashSet<>(resourceMap.keySet());
			if (getParent() != null)
				resourceKeySet.addAll(getParent().getResourceKeySet());
			cacheEntry = new ResourceMapCacheEntry(resourceMap, resourceKeySet);
			sResourceMapCache.put(mapKey, cacheEntry);
		}
		return cacheEntry;
	}

	protected Set<String> getResourceKeySet() {
		return getCacheEntry().getResourceKeySet();
	}

	/**
	 * Searches for a String in the Properties-file(s) using a key. Note that
	 * this method is seldom useful for applications, it remains for
	 * convenience.
	 *
	 * @param key
	 *            The key in the Properties-file.
	 * @return The String belonging to the <code>key</code>
	 */
	protected String getResource(final String key) {
		final String value = getMap().get(key);
        // The parent is consulted only when this map has no entry. Any value found here, even an
        // empty one, hides the parent's value.
        return (value == null && getParent() != null) ? getParent().getResource(key) : value;
	}

	/**
	 * Searches for a resource with a specified <code>key</code> and a
	 * specified <code>type</code>. This can be used when so far not all
	 * resources types have been defined.
	 *
	 * @param key
	 *            specifies the resource.
	 * @param type
	 *            specifies the type of the resource.
	 * @return a resource with a specified <code>key</code> and a specified
	 *         <code>type</code>, or <code>null</code> if not available.
	 * @throws LookupException
	 *             if the resource depends on another resource, which cannot be
	 *             found or a malformed expression is found.
	 * @throws IllegalArgumentException
	 *             if <code>type</code> or <code>key</code> are
	 *             <code>null</code>
	 */
	public Object getObject(final String key, final Class<?> type) {
		if (type == null) {
			throw new IllegalArgumentException("type must not be null");
		}

		if (key == null) {
			throw new IllegalArgumentException("key must not be null");
		}

		final String resourceString = getResource(key);

		// Placeholders are expanded before the "#{" check, so a constant expression may be
		// assembled from placeholders.
		String expandedString = evaluateExpression(resourceString, type, key);
		Object resource = expandedString;
		if (expandedString != null) {
			if (expandedString.startsWith(CONSTANT_BEGIN)) {
				resource = lookupConstant(key, type, expandedString);
				// Only a String target gets the constant converted with toString(). For any other
				// type the field value is returned as it is, whatever its class.
				if (!type.isInstance(resource)
						&& String.class.isAssignableFrom(type)) {
					resource = resource.toString();
				}
			} else {
				// A value that is already an instance of the requested type, such as String or
				// Object, bypasses the converters.
				if (!type.isInstance(expandedString)) {
					final IResourceConverter converter = AbstractResourceConverter
							.forType(type);
					try {
						if (converter == null) {
							throw new LookupException("no converter defined",
									key, type);
						} else {

							resource = converter.parseString(expandedString,
									this);
						}
					} catch (AbstractResourceConverter.ResourceConverterException e) {
						throw new LookupException(e.getMessage(), key, type, e);
					}

				}
			}
		}

		return resource;
	}

	private Object lookupConstant(final String key, final Class<?> type,
			final String resourceString) {
		Object resource;
		if (resourceString.endsWith(EXPRESSION_END)) {
			// The value must end with "}" directly after the field name. "#{a.b.C.F}" splits into
			// class "a.b.C" and field "F", while "#{C.F}" loads "com.solvozo.base.application.C".
			final String constantName = resourceString.substring(
					CONSTANT_BEGIN.length(), resourceString.length() - 1);
			final int dotAfterClassname = constantName.lastIndexOf('.');
			// This rejects "#{F}", which has no class part, and "#{.F}", whose class part is
			// empty.
			if (dotAfterClassname <= 0) {
				throw new LookupException(
						"No Classname defined in constant expression"
								+ resourceString + "<", key, type);
			}
			String fullClassName = constantName.substring(0, dotAfterClassname);
			final int dotBeforeClassSimpleName = fullClassName
					.lastIndexOf('.');
			final String classSimpleName = fullClassName
					.substring((dotBeforeClassSimpleName < 0) ? 0 : dotBeforeClassSimpleName + 1);
			if (dotBeforeClassSimpleName < 0) {
				fullClassName = "com.solvozo.base.application." + classSimpleName;
			}
			final String fieldName = constantName.substring(dotAfterClassname + 1);
			Class<?> clazz;
			try {
				// Passing true initializes the class, so its static initializers run on the first
				// lookup.
				clazz = Class.forName(fullClassName, true, getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new LookupException(
						"Class not found in constant expression >"
								+ resourceString + "<", key, type, e);
			} catch (Exception e) {
				throw new LookupException(
						"Error on loading class in constant expression >"
								+ resourceString + "<", key, type, e);

			}
			try {
				// getField finds public fields only, inherited ones included. get(null) needs a
				// static field, and any failure to read it becomes the "could not be read"
				// LookupException.
				final Field constant = clazz.getField(fieldName);
				resource = constant.get(null);
			} catch (NoSuchFieldException e) {
				throw new LookupException("Field not defined in constant expression >" + resourceString + "<", key, type, e);
			} catch (Exception e) {
				throw new LookupException(
						"Field could not be read in constant expression >" + resourceString + "<", key, type, e);
			}
		} else {
			throw new LookupException(
					"Missing closing } in constant expression >"
							+ resourceString + "<", key, type);
		}
		return resource;
	}

	// a ${expression} is found
	// it will be replaced by the result of the expression.
	// Complex expressions are not supported
	// {...} without leading ${ will be ignored and remains in the result
	// If the expression leads to null, an exception is thrown
	private String evaluateExpression(final String resourceString,
            @SuppressWarnings("rawtypes")
            final Class type, final String key) {
		if (resourceString == null) {
			return resourceString;
		}

		String result = resourceString;
		int expStart = result.indexOf(EXPRESSION_BEGIN);
		while (expStart > -1) {
			if (isNotEscaped(result, expStart)) {
				// The first "}" after "${" closes the expression, so placeholders cannot be nested
				// inside a placeholder name.
				final int expEnd = result.indexOf(EXPRESSION_END, expStart + EXPRESSION_BEGIN.length());
				if (expEnd < 0) {
					throw new LookupException("Missing closing } in expression >" + resourceString + "<", key, type);
				}
				final String expression = result.substring(expStart + EXPRESSION_BEGIN.length(), expEnd);

				if (expression.length() == 0) {
					throw new LookupException("Empty expression in >" + resourceString + "<", key, type);
				}

				// "${null}" anywhere in the value makes the whole value null and discards any
				// surrounding text. It is checked before any lookup of the name.
				if (expression.equals(EXPRESSION_NULL)) {
					return null;
				}

				// The name is resolved through this map and its parents. The referenced value has
				// its own placeholders and constants expanded before it is inserted.
				final String expressionResult = getString(expression);
				if (expressionResult == null) {
					throw new LookupException("Expression results in NULL >" + resourceString + "<", key, type);
				} else {
					// An active placeholder preceded by a backslash had that backslash escaped by
					// a second one, so one backslash of the pair is dropped with the placeholder.
					// A value of two backslashes followed by "${a}" becomes one backslash followed
					// by the text of a.
					result = result.substring(0,
							(escapeCharOnPosition(result, expStart - 1)) ? expStart - 1 : expStart) + expressionResult
							+ result.substring(expEnd + 1);
					// Scanning resumes at the replacement point, so the inserted text is scanned
					// again for placeholders.
					expStart = result.indexOf(EXPRESSION_BEGIN, expStart);
				}
			} else {
				// A single backslash escapes the placeholder. The backslash is removed and "${"
				// stays literally. The search restarts one position past it, so the same "${", now
				// shifted left by one, is not found again. For example, "x\${y}" becomes "x${y}".
				result = result.substring(0, expStart - 1) + result.substring(expStart);
				expStart = result.indexOf(EXPRESSION_BEGIN, expStart + 1);
			}
		}
		return result;
	}

	private boolean isNotEscaped(final String result, final int expStart) {
		// A "${" is active when no backslash precedes it, or when the preceding backslash is
		// itself escaped by another backslash.
		return !escapeCharOnPosition(result, expStart - 1) || escapeCharOnPosition(result, expStart - 2);
	}

	private boolean escapeCharOnPosition(final String result, final int backslashPos) {
		return backslashPos >= 0 && result.charAt(backslashPos) == '\\';
	}

	/**
	 * Returns the String with the specified <code>key</code>. Also this method
	 * replaces all placeholders as well as expressions in the resulting string.
	 *
	 * @param key
	 *            The key in the Properties-file.
	 * @param args
	 *            The optional arguments passed in place of placeholders. This
	 *            works exactly as the parameter of the static
	 *            <code>java.text.MessageFormat.format()</code>-method.
	 * @return The String belonging to the <code>key</code>
	 * @throws LookupException
	 *             if resource depends on another resource, which cannot be
	 *             found or a malformed expression is found.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public String getString(final String key, final Object... args) {
		String result = (String) getObject(key, String.class);
		// Without arguments the value is returned unformatted, so quotes and braces stay literal.
		// With arguments, MessageFormat quoting rules apply, and the locale just used for the
		// lookup formats numbers and dates.
		if (args != null && args.length > 0 && result != null) {
			final MessageFormat messageFormat = new MessageFormat(result, fLocale);
			result = messageFormat.format(args);
		}

		return result;
	}

	/**
	 * Searches for a Boolean with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Boolean.
	 * @return a Boolean with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Boolean getBoolean(final String key) {
		return (Boolean) getObject(key, Boolean.class);
	}

	/**
	 * Searches for a Integer with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Integer.
	 * @return a Integer with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Integer getInteger(final String key) {
		return (Integer) getObject(key, Integer.class);
	}

	/**
	 * Searches for a Long with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Long.
	 * @return a Long with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Long getLong(final String key) {
		return (Long) getObject(key, Long.class);
	}

	/**
	 * Searches for a Short with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Short.
	 * @return a Short with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Short getShort(final String key) {
		return (Short) getObject(key, Short.class);
	}

	/**
	 * Searches for a Byte with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Byte.
	 * @return a Byte with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Byte getByte(final String key) {
		return (Byte) getObject(key, Byte.class);
	}

	/**
	 * Searches for a Float with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Float.
	 * @return a Float with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Float getFloat(final String key) {
		return (Float) getObject(key, Float.class);
	}

	/**
	 * Searches for a Double with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Double.
	 * @return a Double with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Double getDouble(final String key) {
		return (Double) getObject(key, Double.class);
	}

	/**
	 * Searches for a ULCIcon with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the ULCIcon.
	 * @return a ULCIcon with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final ULCIcon getULCIcon(final String key) {
		return (ULCIcon) getObject(key, ULCIcon.class);
	}

	/**
	 * Searches for a Font with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Font.
	 * @return a Font with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Font getFont(final String key) {
		return (Font) getObject(key, Font.class);
	}

	/**
	 * Searches for a Color with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the Color.
	 * @return a Color with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final Color getColor(final String key) {
		return (Color) getObject(key, Color.class);
	}

	/**
	 * Searches for a KeyStroke with a specified <code>key</code>.
	 *
	 * @param key
	 *            specifies the KeyStroke.
	 * @return a KeyStroke with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public final KeyStroke getKeyStroke(final String key) {
		return (KeyStroke) getObject(key, KeyStroke.class);
	}

	/**
	 * Searches for a key code with a specified <code>key</code>.Note that the
	 * corresponding {@literal KeyStroke} must have a {@literal keyCode} defined.
	 *
	 * @param key
	 *            specifies the key code.
	 * @return an Integer with a specified <code>key</code>, or
	 *         <code>null</code> if not available.
	 * @throws IllegalArgumentException
	 *             if <code>key</code> is <code>null</code>
	 */
	public Integer getKeyCode(final String key) {
		KeyStroke keyStroke = getKeyStroke(key);
		// Returns null when no key stroke is defined for the key.
		return (keyStroke == null) ? null : Integer.valueOf(keyStroke.getKeyCode());
	}

	/**
	 * Injects all the resources contained in the resource map that are defined
	 * for the specified component into the specified component.
	 *
	 * Properties set with keys, derived from the component's name or style,
	 * overwrite all other properties set for the component, including the
	 * properties set using the hierarchy of the component's parent class.
	 *
	 * Keys for parent classes are collected first, then style specific keys,
	 * and last the component name specific keys; a later key replaces an
	 * earlier one for the same property.
	 *
	 * @param target
	 *            the component to be initialized with the subset of the values
	 *            in the resource map
	 * @throws IllegalArgumentException
	 *             if <code>target</code> is <code>null</code>
	 */
	public void injectComponent(final ULCComponent target) {
		if (target == null) {
			throw new IllegalArgumentException("target must not be null");
		}
		// This maps property name to resource key. Each fill below may replace entries put by the
		// ones before it.
		final HashMap<String, String> propertyKeys = new HashMap<String, String>();

		fillResourceKeys(propertyKeys, target.getClass(), ULCComponent.class);

		final String name = target.getName();
		// A "<name>.style" resource takes precedence over the "ulc.style" client property.
		String style = (name != null && name.trim().length() > 0) ? getString(name
				+ "." + "style") : null;
		if (style == null) {
			Object styleProperty = target.getClientProperty(STYLE_CLIENT_PROPERTY);
			style = (styleProperty != null) ? styleProperty.toString() : null;
		}

		if (style != null) {
			fillResourceKeys(propertyKeys, style);
		}
		if (name != null && name.trim().length() > 0) {
			fillResourceKeys(propertyKeys, name);
		}

		final Set<Map.Entry<String, String>> entrySet = propertyKeys.entrySet();
		for (Map.Entry<String, String> propertyKeyEntry : entrySet) {
			final String key = propertyKeyEntry.getValue();
			final String propertyName = propertyKeyEntry.getKey();
			Class<?> propertyType;

			try {
				propertyType = PropertyUtils.getPropertyType(target,
						propertyName);
			} catch (Exception e) {
				// missing read or write method
				propertyType = null;
			}
			// Keys whose suffix is not a readable property of the target are skipped without
			// error.
			if (propertyType != null) {
				final Object value = getObject(key, propertyType);
				// "text" is set through MnemonicTextUtils for buttons and labels only. For other
				// targets this key is not applied.
				if (propertyName.equals("text")) {
					if (target instanceof ULCAbstractButton) {
						MnemonicTextUtils.setMnemonicText((ULCAbstractButton) target, (String) value);
					}
					if (target instanceof ULCLabel) {
						MnemonicTextUtils.setMnemonicText((ULCLabel) target, (String) value);
					}
				} else {
					try {
						PropertyUtils.setProperty(target, propertyName, value);
					} catch (Exception e) {
						// The cause is not attached, so the message carries only the key, the
						// value and the component.
						throw new PropertyInjectionException(
								"Could not set property", target, key,
								value);
					}
				}

			}
		}
	}

	private <T> void fillResourceKeys(final Map<String, String> propertyKeys,
            final Class<? extends T> startClass, final Class<T> endClass) {
		final List<String> classes = new ArrayList<String>();
		// The walk goes from startClass up to and including endClass. It is reversed below, so
		// base-class keys are applied first and subclass keys override them. Keys use simple
		// names, so classes with the same simple name share keys.
		for (Class<?> clazz = startClass; clazz != endClass.getSuperclass(); clazz = clazz
				.getSuperclass()) {
			classes.add(clazz.getSimpleName());
		}
		for (int i = classes.size() - 1; i >= 0; i--) {
			fillResourceKeys(propertyKeys, classes.get(i));
		}
	}

	private void fillResourceKeys(final Map<String, String> propertyKeys, String prefix) {
		// The dot keeps the prefix "Button" from matching "ButtonBar.text".
		prefix += '.';
		final List<String> resourceKeys = resourceKeysFor(prefix);
		for (String key : resourceKeys) {
			// A key equal to the prefix, such as "Button.", is only warned about and is still
			// recorded under an empty property name.
			if (key.length() == prefix.length()) {
				LOG.log(Level.WARNING, "Missing property name for key " + key);
			}
			// A key like "name.font.size" gives the property "font.size", which PropertyUtils
			// treats as a nested property path.
			final String propertyName = key.substring(prefix.length());
			propertyKeys.put(propertyName, key);
		}

	}

	/**
     * Returns a list of String keys from the ResourceMap for the given prefix.
     *
     * <p>Every key of this map or of its parents that starts with
     * <code>prefix</code> is returned.
     *
     * <pre>
     * private void serializeProperties(List&lt;String&gt; properties) {
     * 	  for (String key : getResourceMap().getResourceKeys("myHello")) {
     * 		  properties.add(key + " = " + getResourceMap().getObject(key, Object.class));
     *    }
     * }
     * </pre>
     *
     * @param prefix the list of resource keys begins with
     * @return a list of Strings from the ResourceMap
     * @see #containsKey(String)
     * @throws IllegalArgumentException if prefix is null or the empty String
     */
    public List<String> getResourceKeys(String prefix) {
		// Unlike injection, no dot is appended here, so "myHello" also matches
		// "myHelloWorld.text".
		if (prefix == null || prefix.trim().length() == 0) {
			throw new IllegalArgumentException(
					"prefix must not be null nor empty");
		}
		return resourceKeysFor(prefix);
	}

	private List<String> resourceKeysFor(String prefix) {
		final ArrayList<String> result = new ArrayList<String>();
		// The key set includes parent keys, so inherited keys are returned too.
		final Set<String> keys = getResourceKeySet();
		for (String key : keys) {
			if (key.startsWith(prefix)) {
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * Injects resources into all components in the containment hierarchy root
	 * at by <code>root</code>. Resources are injected into a ULCComponent using
	 * injectComponent(ULCComponent target). This method throws the same
	 * exceptions as injectComponent
	 *
	 * @param root
	 *            the root component for the containment hierarchy
	 * @see #injectComponent(ULCComponent)
	 * @throws IllegalArgumentException
	 *             if <code>root</code> is <code>null</code>
	 */
	public void injectComponents(final ULCComponent root) {
		injectComponent(root);
		ULCComponent[] components = new ULCComponent[0];

		if (root instanceof ULCMenu) {
			components = ((ULCMenu) root).getMenuComponents();
		}
		// If root is both a ULCMenu and a ULCContainer, getComponents() replaces the menu
		// components.
		if (root instanceof ULCContainer) {
			components = ((ULCContainer) root).getComponents();
		}
		for (ULCComponent component : components) {
			injectComponents(component);
		}
	}

	/**
	 * Indicates that an exception occurred during a lookup. This can be a
	 * classloading failure or an invalid specification of the entry inside a
	 * resourcebundle.
	 */
	public static class LookupException extends RuntimeException {
		public LookupException(final String msg, final String key, final Class<?> type) {
			this(msg, key, type, null);
		}

		public LookupException(final String msg, final String key, final Class<?> type, final Exception e) {
			// This gives messages like "no converter defined: key k type class java.lang.Integer".
			super(msg + ": key " + key + " type " + type, e);
		}
	}

	/**
	 * Indicates that an exception occurred during injection of a property.
	 * This can be a illegal or missing setter or any thrown exception by the
	 * setter itself.
	 */
	public static class PropertyInjectionException extends RuntimeException {
		public PropertyInjectionException(final String msg, final ULCComponent component, final String key, final Object value) {
			super(msg + " key:" + key + " value:" + value + " component:" + component);
		}
	}
}
