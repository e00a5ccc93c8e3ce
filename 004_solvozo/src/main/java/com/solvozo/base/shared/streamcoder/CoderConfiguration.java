/*
 * Pairs one stream-coder class name with the object class names it handles, and registers that
 * pairing with a CoderRegistry through reflection. register loads the coder class and either
 * builds one shared no-argument instance or, when that throws InstantiationException, one instance
 * per object class through a single-argument constructor. It then calls registerCoder for each
 * name in array order. registerCoders runs register over an array of configurations in order and
 * stops at the first failure. The public static disabled flag is read here and by the coders'
 * getPeerClassName; once it is set, registration returns early and the lazy class loads are
 * skipped.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.ClassUtilities;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * <p>
 * Represents the configuration needed for registering a {@link IStreamCoder} in a
 * {@link CoderRegistry}.
 * </p>
 */
public class CoderConfiguration {

    /**
     * Stored as passed in, not copied, so later changes to the caller's array show through
     * getObjectClassNames and register.
     */
    private final String[] objectClassNames;
    private final String coderClassName;

    /**
     * Parameter type for the fallback constructor lookup in register. It is loaded from
     * decodedStrings[4] on first need and cached for all instances.
     */
    static Class registryClass;

    /**
     * Shared switch. When true, register and registerCoders return without registering further
     * coders, and the lazy class loads here and in the coders are skipped.
     */
    public static boolean disabled;

    /**
     * Five interned strings built once by the static initializer. Index 0 is used by toString,
     * indexes 1 to 3 by the failure message, and index 4 as the fallback parameter class name.
     */
    private static String[] decodedStrings;

    // Decodes the obfuscated strings.
    static {
        // Each entry comes from its own array, transformed with the same pattern of five XOR
        // constants chosen by index modulo 5, then interned before the array is published.
        String[] strings = new String[5];
        char[] decryptedChars0 = "".toCharArray();
        for (int i = 0; i < decryptedChars0.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars0[i] = (char) (decryptedChars0[i] ^ 114);
                break;
            case (1):
                decryptedChars0[i] = (char) (decryptedChars0[i] ^ 127);
                break;
            case (2):
                decryptedChars0[i] = (char) (decryptedChars0[i] ^ 33);
                break;
            case (3):
                decryptedChars0[i] = (char) (decryptedChars0[i] ^ 102);
                break;
            default:
                decryptedChars0[i] = (char) (decryptedChars0[i] ^ 120);
            }
        }
        strings[0] = new String(decryptedChars0).intern();

        char[] decryptedChars1 = "".toCharArray();
        for (int i = 0; i < decryptedChars1.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars1[i] = (char) (decryptedChars1[i] ^ 114);
                break;
            case (1):
                decryptedChars1[i] = (char) (decryptedChars1[i] ^ 127);
                break;
            case (2):
                decryptedChars1[i] = (char) (decryptedChars1[i] ^ 33);
                break;
            case (3):
                decryptedChars1[i] = (char) (decryptedChars1[i] ^ 102);
                break;
            default:
                decryptedChars1[i] = (char) (decryptedChars1[i] ^ 120);
            }
        }
        strings[1] = new String(decryptedChars1).intern();

        char[] decryptedChars2 = "".toCharArray();
        for (int i = 0; i < decryptedChars2.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars2[i] = (char) (decryptedChars2[i] ^ 114);
                break;
            case (1):
                decryptedChars2[i] = (char) (decryptedChars2[i] ^ 127);
                break;
            case (2):
                decryptedChars2[i] = (char) (decryptedChars2[i] ^ 33);
                break;
            case (3):
                decryptedChars2[i] = (char) (decryptedChars2[i] ^ 102);
                break;
            default:
                decryptedChars2[i] = (char) (decryptedChars2[i] ^ 120);
            }
        }
        strings[2] = new String(decryptedChars2).intern();

        char[] decryptedChars3 = "".toCharArray();
        for (int i = 0; i < decryptedChars3.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars3[i] = (char) (decryptedChars3[i] ^ 114);
                break;
            case (1):
                decryptedChars3[i] = (char) (decryptedChars3[i] ^ 127);
                break;
            case (2):
                decryptedChars3[i] = (char) (decryptedChars3[i] ^ 33);
                break;
            case (3):
                decryptedChars3[i] = (char) (decryptedChars3[i] ^ 102);
                break;
            default:
                decryptedChars3[i] = (char) (decryptedChars3[i] ^ 120);
            }
        }
        strings[3] = new String(decryptedChars3).intern();

        char[] decryptedChars4 = "".toCharArray();
        for (int i = 0; i < decryptedChars4.length; i++) {
            switch (i % 5) {
            case (0):
                decryptedChars4[i] = (char) (decryptedChars4[i] ^ 114);
                break;
            case (1):
                decryptedChars4[i] = (char) (decryptedChars4[i] ^ 127);
                break;
            case (2):
                decryptedChars4[i] = (char) (decryptedChars4[i] ^ 33);
                break;
            case (3):
                decryptedChars4[i] = (char) (decryptedChars4[i] ^ 102);
                break;
            default:
                decryptedChars4[i] = (char) (decryptedChars4[i] ^ 120);
            }
        }
        strings[4] = new String(decryptedChars4).intern();

        decodedStrings = strings;
    }

    /**
     * Creates the configuration for a stream coder. After registration all the objects of
     * classes {@code objectClassNames} will be (en)coded using a stream coder of
     * class {@code coderClassName}. If this class cannot be instantiated directly, its
     * single-argument constructor is invoked with each object class as the argument.
     * 
     * @param objectClassNames
     *            the names of the object classes to be (en)coded by the stream coder
     * @param coderClassName
     *            the name of the coder class
     */
    public CoderConfiguration(String[] objectClassNames, String coderClassName) {
        this.objectClassNames = objectClassNames;
        this.coderClassName = coderClassName;
    }

    /**
     * Returns the names of the object classes.
     * 
     * @return the class names
     */
    public String[] getObjectClassNames() {
        return objectClassNames;
    }

    /**
     * Returns the name of the stream coder class.
     * 
     * @return the class name
     */
    public String getCoderClassName() {
        return coderClassName;
    }

    @Override
    public String toString() {
        // Produces the coder class name, then decodedStrings[0], then the object names in List
        // form, for example the coder name followed by "[a.B, c.D]".
        return new StringBuffer().append(getCoderClassName()).append(decodedStrings[0])
                .append(Arrays.asList(getObjectClassNames())).toString();
    }

    /**
     * Registers the coder with the registry according to this configuration.
     * 
     * @param registry
     *            the registry
     * @throws CoderRegistrationFailedException 
     *            if the registration fails
     */
    public void register(CoderRegistry registry) throws CoderRegistrationFailedException {
        // Captured once, so a single call sees one value of the flag even if the static field
        // changes during the call.
        final boolean disabled = CoderConfiguration.disabled;
        
        try {
            final Class<?> coderClass = ClassUtilities.forName(getCoderClassName());
            Constructor<?> constructor = null;
            Object coder = null; 
            try {
                // Success here means one coder instance is shared by every object class name
                // below. newInstance needs an accessible no-argument constructor.
                coder = coderClass.newInstance();
            } catch(InstantiationException e) {
                // InstantiationException, thrown for example when there is no no-argument
                // constructor, switches to a public constructor that takes one argument of type
                // registryClass. If none exists, getConstructor throws NoSuchMethodException,
                // which the outer catch wraps.
                Class parameterClass = registryClass;
                if (!disabled) {
                    if (parameterClass == null) {
                        parameterClass = loadClass(decodedStrings[4]);
                        registryClass = parameterClass;
                    }
                }
                constructor = coderClass.getConstructor(new Class[] { parameterClass });
            }

            for (final String name : getObjectClassNames()) {
                // When the captured flag is true, the loop leaves on the first name, so nothing is
                // registered and no exception is thrown.
                if (disabled){
                    return;
                }
                if (constructor != null) {
                    // In constructor mode each name gets its own coder, built with that object's
                    // Class as the argument, so two names yield two separate coder instances.
                    final Class<?> clazz = ClassUtilities.forName(name);
                    coder = constructor.newInstance(new Object[] {clazz});
                }
                // The cast throws ClassCastException if the built object is not an IStreamCoder,
                // and the catch below wraps it. Registration stops at the first failing name;
                // earlier registerCoder calls are not undone here.
                registry.registerCoder(name, (IStreamCoder) coder);
                if (disabled){
                    return;
                }
            }
        } catch (Exception e) {
            // Every Exception from loading, reflection or the registry is wrapped with a message
            // that joins decodedStrings[3], decodedStrings[1], the coder class name,
            // decodedStrings[2] and the failing exception's class name. Errors such as
            // NoClassDefFoundError from loadClass are not Exceptions and pass through unwrapped.
            StringBuffer sb = new StringBuffer(decodedStrings[3]);
            sb.append(decodedStrings[1]);
            sb.append(getCoderClassName());
            sb.append("");
            sb.append(decodedStrings[2]).append(e.getClass().getName());
            // The exception is an inner class, so it is created with this configuration as its
            // enclosing instance. It is unchecked even though the method declares it.
            throw  (new CoderConfiguration.CoderRegistrationFailedException(sb.toString(), e));
        }
    }

    /**
     * Registers the configured coders to the registry.
     * 
     * @param registry
     *            the registry
     * @param coderConfigurations
     *            the stream coder configurations to be considered
     * @throws CoderRegistrationFailedException
     *            if the registration fails
     */
    public static void registerCoders(CoderRegistry registry, CoderConfiguration[] coderConfigurations)
            throws CoderRegistrationFailedException {
        // A null array registers nothing, while a null element fails with NullPointerException,
        // which is thrown outside register's catch.
        if (coderConfigurations != null) {
            for (int i = 0; i < coderConfigurations.length; i++) {
                // A failure in one configuration propagates at once, and the configurations after
                // it in the array are not registered.
                coderConfigurations[i].register(registry);
                // The static flag is read afresh after each configuration, so setting it during
                // registration stops the remaining ones.
                if (disabled){
                    return;
                }
            }
        }
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError with the original as its cause, so
     * callers see an unchecked Error instead of a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Exception that is thrown after a failed coder registration.
     */
    public class CoderRegistrationFailedException extends RuntimeException {

        public CoderRegistrationFailedException(String msg, Throwable e) {
            super(msg, e);
        }
    }
}
