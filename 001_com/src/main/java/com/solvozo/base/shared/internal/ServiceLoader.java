package com.solvozo.base.shared.internal;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.DefaultLineFilter;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.Line;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>
 * A simple service-provider loading facility.
 * </p>
 * <p>
 * A provider file is a resource whose name is the prefix of this loader
 * followed by the fully-qualified binary name of the service's type. Each
 * accepted line of the file names a service provider, this name again being a
 * fully-qualified binary name; blanks and tabs are not allowed within a name.
 * The providers are located using the ClassLoader specified upon creation of
 * the loader, or, if there is none, by the system class loader.
 * </p>
 * <p>
 * Loaders cache the providers they have instantiated, keyed by class name.
 * </p>
 * 
 * @see ClassLoader
 */
public class ServiceLoader<S> implements Iterable<S> {

	/**
	 * Lazily reads the provider files and instantiates the providers named
	 * therein.
	 */
	private class ProviderIterator implements Iterator<S> {
		private Enumeration<URL> configUrls;
		private Iterator<Line> pendingLines;
		private String nextName;

		ProviderIterator() {
		}

		public boolean hasNext() {
			if (null != nextName) {
				return true;
			} else {
				if (null == this.configUrls) {
					openResources();
				}
				while (true) {
					if (null != pendingLines) {
						while (pendingLines.hasNext()) {
							nextName = pendingLines.next().getText();
							return true;
						}
					}
					if (configUrls.hasMoreElements()) {
						pendingLines = parseConfig(serviceType,
								configUrls.nextElement());
					} else {
						return false;
					}
				}
			}
		}

		private Iterator<Line> parseConfig(final Class<S> sc, final URL u) {
			InputStream is = null;
			try {
				is = u.openStream();
				configLines = IOUtilities.toLineList(is, "",
						new LineValidator(u));
			} catch (Exception ex) {
				configLines = Collections.emptyList();
				failWithCause("",
						CheckedExceptionTunnel.unwrapIfNecessary(ex));
			} finally {
				IOUtilities.closeQuietly(is);
			}
			return configLines.iterator();
		}

		public S next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			final String cn = nextName;
			nextName = null;
			try {
				Class<?> c = null;
				try {
					c = ClassUtilities.forName(cn, classLoader);
				} catch (final IllegalArgumentException e) {
					c = ClassUtilities.forName(cn, ServiceLoader.class
							.getClassLoader());
				}
				final Object o = ClassUtilities.createInstance(c);
				providers.put(cn, (S) o);
				return (S) o;
			} catch (final IllegalArgumentException e) {
				fail(e.getMessage());
			}
			throw new Error();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		private void openResources() {
			try {
				configUrls = (null == classLoader) ? ClassLoader
						.getSystemResources(prefix + serviceType.getName())
						: ClassUtilities.getResources(prefix
								+ serviceType.getName(), classLoader,
								ServiceLoader.class);
			} catch (final IOException x) {
				failWithCause("", x);
			}
		}
	}

	private class LineValidator extends DefaultLineFilter {
		private final URL sourceUrl;

		LineValidator(final URL sourceUrl) {
			this.sourceUrl = sourceUrl;
		}

		private void reportAt(final Line line, final String how) {
			fail(sourceUrl + "" + line.getNumber() + "" + how);
		}

		private void reportLine(final Line line) {
			reportAt(line, "" + line.getText() + "");
		}

		@Override
		public boolean acceptLine(final Line line) {
			boolean ret = super.acceptLine(line);
			final String content = line.getText();
			if (ret) {
				int pos = content.indexOf(' ');
				if (pos >= 0) {
					reportAt(line, "");
				} else {
					pos = content.indexOf('\t');
				}
				if (pos >= 0) {
					reportAt(line, "");
				}
				int cp = content.codePointAt(0);
				if (!Character.isJavaIdentifierStart(cp)) {
					reportLine(line);
				}
				final int n = line.getText().length();
				int i = 0 + Character.charCount(cp);
				while (i < n) {
					cp = content.codePointAt(i);
					if (!Character.isJavaIdentifierPart(cp)) {
						if (cp != '.') {
							reportLine(line);
						}
					}
					i += Character.charCount(cp);
				}
				// Skip class names that are already loaded or already listed
				return !providers.containsKey(content)
						&& !containsLine(content);
			}
			// ELSE a comment/empty line
			return ret;
		}
	}

	/**
	 * Initialize this loader.
	 */
	private ServiceLoader(final Class<S> svc, final ClassLoader cl) {
		assert svc != null : "";
		serviceType = svc;
		classLoader = cl;
		providers = new LinkedHashMap<String, S>();
		reload();
	}

	/**
	 * Set the filename prefix used by this loader.
	 */
	public void setPrefix(final String s) {
		prefix = s;
		reload();
	}

	/**
	 * Get the filename prefix used by this loader.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Clear this loader's provider cache so that all providers will be
	 * (re)loaded from scratch on the next iteration.
	 */
	public void reload() {
		providers.clear();
		configLines = Collections.emptyList();
		providerIterator = new ProviderIterator();
	}

	/**
	 * <p>
	 * Creates a new ServiceLoader with the provided classLoader for the
	 * specified service. The iterator is lazily loading service providers as
	 * they are required.
	 * </p>
	 * 
	 */
	public static <S> ServiceLoader<S> load(final Class<S> s, final ClassLoader cl) {
		return new ServiceLoader<S>(s, cl);
	}

	/**
	 * <p>
	 * Creates a new ServiceLoader, using the classLoader returned by
	 * ClassUtilities.getDefaultClassLoader() for the specified service. The
	 * iterator is lazily loading service providers as they are required.
	 * </p>
	 */
	public static <S> ServiceLoader<S> load(final Class<S> s) {
		return new ServiceLoader<S>(s, ClassUtilities.getDefaultClassLoader());
	}

	/**
	 * <p>
	 * Iterates first over the cached providers, then over the providers not
	 * loaded yet. The returned iterator throws
	 * {@link UnsupportedOperationException} on <code>remove()</code>.
	 * </p>
	 * 
	 * @return <code>Iterator</code>.
	 */
	public Iterator<S> iterator() {
		return new Iterator<S>() {
			Iterator<Map.Entry<String, S>> e;
			{
				e = providers.entrySet().iterator();
			}

			public boolean hasNext() {
				boolean ret = e.hasNext();
				if (!ret) {
					ret = providerIterator.hasNext();
				}
				return ret;
			}

			public S next() {
				S ret = e.hasNext() ? e.next().getValue() : providerIterator
						.next();
				return ret;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public String toString() {
		return getClass().getName() + "" + serviceType.getName() + "";
	}

	private void failWithCause(final String msg, final Exception x)
			throws ServiceLoaderException {
		throw new ServiceLoaderException(serviceType.getName() + "" + msg, x);
	}

	// Fail, generating an error
	private void fail(final String msg) {
		throw new ServiceLoaderException(serviceType.getName() + "" + msg);
	}

	private boolean containsLine(final String s) {
		for (final Line l : configLines) {
			if (l.getText().equals(s)) {
				return true;
			}
		}
		return false;
	}

	private static final String defaultPrefix = "";

	private String prefix = defaultPrefix;

	private Class<S> serviceType;

	private ClassLoader classLoader;

	private Map<String, S> providers;

	private Iterator<S> providerIterator;

	private List<Line> configLines = Collections.emptyList();

}
