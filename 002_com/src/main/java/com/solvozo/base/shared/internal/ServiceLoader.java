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
 * A simple service-provider loading facility.
 *
 * <p> Service providers are listed in <i>provider configuration files</i>
 * that are located through a class loader.  The name of such a file is the
 * configured prefix followed by the fully-qualified name of the service's
 * type.  Each accepted line must be a valid Java class name. </p>
 *
 * <p> Providers are located and loaded using the {@link ServiceLoader#load}
 * method.  Service providers are then {@link ServiceLoader#iterator() iterated}.
 * Providers are instantiated lazily and cached by the loader, so that
 * later iterators first return the cached providers. </p>
 *
 * <p> The set of providers loaded by an instance of <code>ServiceLoader</code>
 * may be altered at any time by invoking its {@link #reload reload} method.</p>
 *
 * @param <S> The type of service implemented by the providers.
 */
public class ServiceLoader<S> implements Iterable<S> {

    private static final String defaultPrefix = decode("", 55, 1, 8, 71, 46);

    private static final String MESSAGE_SEPARATOR = decode("", 55, 1, 8, 71, 46);

    private static final String NULL_SERVICE_MESSAGE = decode("", 55, 1, 8, 71, 46);

    private static final String LOCATE_ERROR_MESSAGE = decode("", 109, 75, 46, 112, 75);

    private static final String LINE_ENCODING = decode("", 109, 75, 46, 112, 75);

    private static final String READ_ERROR_MESSAGE = decode("", 109, 75, 46, 112, 75);

    private static final String INVALID_LINE_PREFIX = decode("", 115, 95, 16, 65, 4);

    private static final String WHITESPACE_MESSAGE = decode("", 115, 95, 16, 65, 4);

    private static final String LINE_NUMBER_SEPARATOR = decode("", 115, 95, 16, 65, 4);

    private String prefix = defaultPrefix;
    private Class<S> serviceType;
    private ClassLoader classLoader;
    private Map<String, S> providers;
    private Iterator<S> resourceIterator;

    private List<Line> lines = Collections.emptyList();

    /**
     * Reverses the XOR obfuscation of a string constant.
     */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private ServiceLoader(final Class<S> serviceType, final ClassLoader classLoader) {
        super();
        assert serviceType != null : NULL_SERVICE_MESSAGE;
        this.serviceType = serviceType;
        this.classLoader = classLoader;
        this.providers = new LinkedHashMap<String, S>();
        reload();
    }

    /**
     * Specifies the prefix that used to find service configuration files.
     *
     * <p>The service configuration files will have the name
     * [prefix] + [service name]</p>
     *
     */
    public void setPrefix(String aPrefix) {
        prefix = aPrefix;
        reload();
    }

    /**
     * Returns the prefix that used to find service configuration files.
     *
     * @see #setPrefix(String)
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Clear this loader's provider cache so that all providers will be reloaded.
     */
    public void reload() {
        providers.clear();
        lines = Collections.emptyList();
        resourceIterator = new ProviderIterator();
    }

    /**
     * Creates a new service loader for the given service type and class
     * loader.
     *
     * @param service The interface or abstract class representing the service
     * @param loader The class loader to be used to load provider-configuration files
     * and provider classes. Provider classes that cannot be loaded with it are
     * loaded using the class-loader of this class. If it is <code>null</code>,
     * the configuration files are looked up as system resources.
     *
     * @return A new service loader
     */
    public static <S> ServiceLoader<S> load(Class<S> service, ClassLoader loader) {
        return new ServiceLoader<S>(service, loader);
    }

    /**
     * Creates a new service loader for the given service type and the default
     * class loader.
     *
     * @param service The interface or abstract class representing the service
     *
     * @return A new service loader
     */
    public static <S> ServiceLoader<S> load(Class<S> service) {
        return ServiceLoader.load(service, ClassUtilities.getDefaultClassLoader());
    }

    /**
     * Lazily loads the available providers of this loader's service.
     *
     * <p> The iterator returned by this method first yields all of the
     * elements of the provider cache, in the order in which they were loaded.
     * Then it lazily loads and instantiates any remaining providers, adding
     * each one to the cache in turn.  </p>
     *
     * @return An iterator that lazily loads providers for this loader's
     * service
     */
    public Iterator<S> iterator() {
        return new Iterator<S>() {

            Iterator<Map.Entry<String,S>> entries = providers.entrySet().iterator();

            public boolean hasNext() {
                if (!entries.hasNext()) {
                    return resourceIterator.hasNext();
                }
                return true;
            }

            public S next() {
                return entries.hasNext() ? entries.next().getValue() : resourceIterator.next();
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

    private void failWithCause(String msg, Exception cause) throws ServiceLoaderException {
        throw new ServiceLoaderException(serviceType.getName() + MESSAGE_SEPARATOR + msg, cause);
    }

    private void fail(String msg) {
        throw new ServiceLoaderException(serviceType.getName() + MESSAGE_SEPARATOR + msg);
    }

    private boolean containsLine(String name) {
        for (Line line : lines) {
            if (line.getText().equals(name))
                return true;
        }
        return false;
    }

    private class ProviderLineFilter extends DefaultLineFilter {

        private final URL sourceUrl;

        ProviderLineFilter(URL aSourceUrl) {
            sourceUrl = aSourceUrl;
        }

        private void reportError(Line line, String message) {
            fail(sourceUrl + "" + line.getNumber() + LINE_NUMBER_SEPARATOR + message);
        }

        private void reportInvalidLine(Line line) {
            reportError(line, INVALID_LINE_PREFIX + line.getText() + "");
        }

        @Override
        public boolean acceptLine(Line line) {
            boolean result = super.acceptLine(line);
            String text = line.getText();
            if (result) {
                int c = text.indexOf(' ');
                if (c >= 0) {
                    reportError(line, WHITESPACE_MESSAGE);
                } else {
                    c = text.indexOf('\t');
                }
                if (c >= 0) {
                    reportError(line, WHITESPACE_MESSAGE);
                } else {
                    c = text.codePointAt(0);
                }
                if (!Character.isJavaIdentifierStart(c)) {
                    reportInvalidLine(line);
                }
                int length = line.getText().length();

                for (int i = Character.charCount(c); i < length; i += Character.charCount(c)) {
                    c = text.codePointAt(i);
                    if (!Character.isJavaIdentifierPart(c) && c != '.') {
                        reportInvalidLine(line);
                    }
                }

                // skip providers that are already loaded or already listed
                result = !providers.containsKey(text) && !containsLine(text);
            }
            return result;
        }

    }

    /**
     * Lazy service provider loading iterator.
     */
    private class ProviderIterator implements Iterator<S> {

        /**
         * All found resources
         */
        private Enumeration<URL> resources;

        /**
         * Lines of the configuration file currently being read.
         */
        private Iterator<Line> lineIterator;

        /**
         * Next provider class name, read ahead by {@link #hasNext()}
         */
        private String pendingName;

        public boolean hasNext() {
            if (pendingName != null) {
                return true;
            }
            if (resources == null) {
                loadResources();
            }
            if (lineIterator != null) {
                if (lineIterator.hasNext()) {
                    pendingName = lineIterator.next().getText();
                    return true;
                }
                if (resources.hasMoreElements()) {
                    lineIterator = readProviderLines(serviceType, resources.nextElement());
                    return hasNext();
                }
                return false;
            }
            if (resources.hasMoreElements()) {
                lineIterator = readProviderLines(serviceType, resources.nextElement());
                return hasNext();
            }
            return false;
        }

        public S next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            String className = pendingName;
            pendingName = null;
            try {
                Class<?> clazz;
                try {
                    clazz = ClassUtilities.forName(className, classLoader);
                } catch (IllegalArgumentException e) {
                    clazz = ClassUtilities.forName(className, ServiceLoader.class.getClassLoader());
                }
                S result = (S) ClassUtilities.createInstance(clazz);
                providers.put(className, result);
                return result;
            } catch (IllegalArgumentException e) {
                fail(e.getMessage());
            }
            throw new Error();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void loadResources() {
            try {
                String fullName = prefix + serviceType.getName();
                if (classLoader == null) {
                    resources = ClassLoader.getSystemResources(fullName);
                } else {
                    resources = ClassUtilities.getResources(fullName, classLoader, ServiceLoader.class);
                }
            } catch (IOException e) {
                failWithCause(LOCATE_ERROR_MESSAGE, e);
            }
        }

        private Iterator<Line> readProviderLines(Class<S> serviceType, URL url) {
            InputStream stream = null;
            try {
                stream = url.openStream();
                lines = IOUtilities.toLineList(stream, LINE_ENCODING, new ProviderLineFilter(url));
            } catch (Exception e) {
                lines = Collections.emptyList();
                failWithCause(READ_ERROR_MESSAGE, CheckedExceptionTunnel.unwrapIfNecessary(e));
            } finally {
                IOUtilities.closeQuietly(stream);
            }
            return lines.iterator();
        }

    }

}
