/*
 * Pairs a coder class name with the object class names it serves and registers coder instances
 * with a CoderRegistry. register loads the coder class and tries a no-argument instance shared by
 * every listed name. If that instantiation fails, it finds a one-argument constructor and builds a
 * separate coder per object class. Any exception along the way is wrapped in
 * CoderRegistrationFailedException, whose message is assembled from fragments in errorMessages.
 * registerCoders runs register over an array in order, and reflectionDisabled also governs the
 * lazy class caching in the coder classes.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.ClassUtilities;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Descriptor of a stream coder class and the object classes it is registered for.
 */
public class CoderConfiguration {

  private final String[] objectClassNames; // list of object class names for which this coder has to be registered
  private final String coderClassName;     // name of coder class implementing IStreamCoder.class
  
  public CoderConfiguration(final String[] objectClassNames, final String coderClassName) {
    super();
    this.objectClassNames = objectClassNames;
    this.coderClassName = coderClassName;
  }

  public String[] getObjectClassNames() {
    return objectClassNames;
  }

  public String getCoderClassName() {
    return coderClassName;
  }
  
  public String toString () {
    // Joins the coder name, fixed fragment 4, and the object class names rendered as a list.
    return getCoderClassName() + errorMessages[ 4 ] + Arrays.asList( getObjectClassNames() );
  }
  
  public void register(final CoderRegistry coderRegistry) throws CoderRegistrationFailedException {
    try {
      final Class clazz = ClassUtilities.forName(getCoderClassName());
      Constructor constructor = null;
      Object streamCoder = null;
      try {
        streamCoder = clazz.newInstance();
      } catch (final InstantiationException e) {
        // no default constructor: one coder instance per object class is created instead
        constructor = clazz.getConstructor(constructorParamClass() );
      }
      final String[] objectClassNames = getObjectClassNames();
      for (int i = 0; i < objectClassNames.length; i++) {
        final String objectClassName = objectClassNames[i];
        // constructor is set only on the per-class path; otherwise the single instance from
        // newInstance is registered under every name.
        if (constructor != null) {
          Class objectClass = ClassUtilities.forName(objectClassName);
          streamCoder = constructor.newInstance(objectClass);
        }
        // If the coder class does not implement IStreamCoder, this cast throws ClassCastException,
        // which the catch below wraps.
        coderRegistry.registerCoder(objectClassName, (IStreamCoder) streamCoder);
      }

    } catch (final Exception e) {
      // The message joins fragments 1, 0 and 3 with the coder name and the exception class name,
      // and the original exception is kept as the cause. Registrations made before the failure are
      // not undone here.
      final StringBuffer message = new StringBuffer(errorMessages[ 1 ]);
      message.append(errorMessages[ 0 ]).append(getCoderClassName());
      message.append("");
      message.append(errorMessages[ 3 ]).append(e.getClass().getName());
      throw new CoderRegistrationFailedException(message.toString(), e);
    }
  }

  /**
   * As an inner, non-static class, each instance needs an enclosing CoderConfiguration, which
   * register supplies implicitly.
   */
  public class CoderRegistrationFailedException extends RuntimeException {
    public CoderRegistrationFailedException(final String msg, final Throwable rootCause) {
      super(msg, rootCause);
    }
  }

  /**
   * A null array is a no-op, and the first failing configuration stops the loop, so later ones are
   * not attempted.
   */
  public static void registerCoders(final CoderRegistry coderRegistry, final CoderConfiguration[] coders) throws CoderRegistrationFailedException {
    if (coders != null) {
      for (int i = 0; i < coders.length; i++) {
        coders[i].register(coderRegistry);
      }
    }
  }
  
  /**
   * When true, the lazy loaders here and in the coders return their cached fields without calling
   * Class.forName.
   */
  public static boolean reflectionDisabled;

	static Class constructorParamClass;
	/**
	 * Loads the constructor parameter type named by errorMessages[2] once and caches it for later
	 * registrations.
	 */
	static private Class constructorParamClass() {
	        Class result = constructorParamClass;
	        if (!reflectionDisabled) {
	               if ( result == null) {
	                   result = loadClass(errorMessages[ 2 ]);
	                   constructorParamClass = result;
	               } else {
	                   result = constructorParamClass;
	               }
	           }
	        return result;
	    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
	    
	
	/**
	 * Index 2 names the constructor parameter class, index 4 is used by toString, and indexes 0, 1
	 * and 3 build the failure message.
	 */
	private static String[] errorMessages = new String[]{
		new String( decode("").toCharArray() ).intern(),
		new String( decode("").toCharArray() ).intern(),
		new String( decode("").toCharArray() ).intern(),
		new String( decode("").toCharArray() ).intern(),
		new String( decode("").toCharArray() ).intern()
	};
	
	// XOR-decodes an encoded string with a five-character key
	private static String decode(String string) {
	    int len = string.length();
	    char[] chara = string.toCharArray();
	    for (int i = 0; i < len; i++) {
		int key;
		// The key cycles every five characters, so index 9 takes the default case and uses 30.
		switch (i % 5) {
		    case 0: key = 47; break;
		    case 1: key = 111; break;
		    case 2: key = 7; break;
		    case 3: key = 116; break;
		    default: key = 30; break;
		}
		chara[i] = (char) (chara[i] ^ key);
	    }
	    return new String(chara);
	}
}
