/*
 * Pairs one coder class name with the object class names it serves and registers them in a
 * CoderRegistry. register loads the coder class by name and first tries a no-argument instance. If
 * that throws InstantiationException, it looks up a constructor taking a Class and builds one
 * coder per object class. Each object class name is then registered against its coder, and any
 * failure is wrapped in CoderRegistrationFailedException. registerCoders applies register to each
 * configuration of an array in order.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * The configuration for a set of stream coders that handle a certain set of java classes.
 */
public class CoderConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An empty configuration array
     */
    public final static CoderConfiguration[] CODER_CONFIGURATION_EMPTY_ARRAY = new CoderConfiguration[0];

    /**
     * Kept as passed, not copied; getObjectClassNames hands out this same array.
     */
    private final String[] objectClassNames;
    private final String coderClassName;
    
    public CoderConfiguration(String[] objectClassNames, String coderName) {
        this.objectClassNames = objectClassNames;
        this.coderClassName = coderName;
    }

    public String[] getObjectClassNames() {
        return objectClassNames;
    }

    public String getCoderClassName() {
        return coderClassName;
    }

    @Override
    public String toString() {
        return getCoderClassName() + strings[0] + Arrays.asList(getObjectClassNames());
    }

    public void register(CoderRegistry coderRegistry) throws CoderRegistrationFailedException {
    	// SerializableCoder.guard is read once here, and each name below is registered only when
    	// it was zero.
    	int a = SerializableCoder.guard;
        try {
            Class coderClazz = ClassUtilities.forName(getCoderClassName());
            Constructor javaClassConstructor1 = null;
            Object coder = null;
            try {
                // A nullary constructor yields one shared coder instance for every name; without
                // one, newInstance throws InstantiationException and the Class-argument
                // constructor is used instead.
                coder = coderClazz.newInstance();
            } catch (InstantiationException ex) {
                // no-arg constructor does not exist -> try constructor with class arg
                javaClassConstructor1 = coderClazz.getConstructor(new Class[]{Class.class});
            }
            String[] objectClassNames = getObjectClassNames();
            int i=0;
            while (i < objectClassNames.length) {
                String entry = objectClassNames[i];
                if (a == 0) {
	                if (javaClassConstructor1 != null) {
	                    Class objectClass = ClassUtilities.forName(entry);
	                    // A fresh coder is built for each entry from the loaded class, for example
	                    // CollectionCoder given ArrayList.class for the entry java.util.ArrayList.
	                    coder = javaClassConstructor1.newInstance(new Object[] {objectClass});
	                }
	                // The entry name is the registry key, not the coder's peer class name; the
	                // cast throws if the coder class does not implement IStreamCoder.
	                coderRegistry.registerCoder(entry, (IStreamCoder)coder);
                }
                i++;
            }
        } catch (Exception e) {
            // Any exception, such as a class that is not found or a failed cast, is reported with
            // the coder name, the object names and the cause's class name; entries registered
            // before the failure are not removed here.
            StringBuilder sb = new StringBuilder(strings[2]);
            sb.append(strings[3]);
            sb.append(getCoderClassName());
            sb.append(strings[1]);
            sb.append(Arrays.toString(getObjectClassNames()));
            sb.append(strings[4]);
            sb.append(e.getClass().getName());
            throw new CoderRegistrationFailedException(sb.toString(), e);
        }
    }

    public static void registerCoders(CoderRegistry coderRegistry, CoderConfiguration[] configs) throws CoderRegistrationFailedException {
        // A null array registers nothing, and the first configuration that fails stops the rest.
        if (configs != null) {
            int i = 0;
            while (i < configs.length) {
                CoderConfiguration config = configs[i];
                config.register(coderRegistry);
                i++;
            }
        }
    }

    /**
     * Unchecked, so callers need not catch it even though the throws clauses name it.
     */
    public static class CoderRegistrationFailedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public CoderRegistrationFailedException(String message, Throwable cause) {
            super(message, cause);
        }

    }

    private static final String strings[];

    // decodes the message fragments used by toString and register
    static {
        char[] keys = {82, 45, 56, 89, 24};
        String encs[] = {"", "", "", "", ""};
        String decs[] = new String[5];
        for (int index = 0; index < encs.length; index++) {
            char[] dec = encs[index].toCharArray();
            for (int i = 0; i < dec.length; i++) {
                // Each character of a fragment is XORed with the key at i % 5, cycling through the
                // five keys.
                dec[i] = (char) (dec[i] ^ keys[i % 5]);
            }
            decs[index] = new String(dec).intern();
        }
        strings = decs;
    }
}
