/*
 * Maps class names to IStreamCoder instances for encoding and decoding values. Coders come either
 * as instances or as coder class names, which findCoder instantiates on first use and caches.
 * getCoder first tries the exact name. For an unknown name it loads the class: an ICallable
 * subtype reuses the coder registered under ICallable's name, and a non-strict registry searches
 * the class's supertypes. Any coder found this way is registered under the requested name, so the
 * next lookup is a direct hit. Names that resolve to no coder are not cached, so the class is
 * loaded again on every later attempt.
 */
package com.solvozo.base.shared;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.valnevo.javaparser.Hide;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Hide
public class CoderRegistry implements Serializable {

  private static final String[] STRINGS;

  // the texts are stored xor-encoded and decoded once when the class is loaded
  static {
    String[] encoded = { "", "", "", "", "", "" };
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 5;
            break;
          case 1:
            key = 41;
            break;
          case 2:
            key = 42;
            break;
          case 3:
            key = 36;
            break;
          default:
            key = 19;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      encoded[n] = new String(chars).intern();
    }
    STRINGS = encoded;
  }

  /**
   * Ready coder instances keyed by class name; also receives coders created lazily from
   * coderClassNames.
   */
  private final Map<String, IStreamCoder<?>> coders = new HashMap<String, IStreamCoder<?>>();

  /**
   * Coder class names, instantiated only when a lookup finds no instance in coders.
   */
  private final Map<String, String> coderClassNames = new HashMap<String, String>();
  /**
   * When true, getCoder does not fall back to coders registered for supertypes; the ICallable rule
   * applies in both modes.
   */
  private final boolean strict;

  public CoderRegistry(boolean strict) {
    this.strict = strict;
  }

  /**
   * Strict by default.
   */
  public CoderRegistry() {
    this(true);
  }

  private static final Logger logger = Logger.getLogger(CoderRegistry.class);

  @SuppressWarnings("unchecked")
  public <T> IStreamCoder<T> getCoder(String name) {
    if (name == null) {
      return null;
    }
    IStreamCoder<?> coder = findCoder(name);
    if (coder == null) {
      Class<?> type = null;
      try {
        // A class that cannot be loaded is logged as a warning and yields null instead of
        // propagating the exception.
        type = ClassUtilities.forName(name);
      } catch (IllegalArgumentException ex) {
        logger.log(Level.WARNING, String.format(STRINGS[3], name), ex); //$NON-NLS-1$
        return null;
      }
      assert type != null;
      // The ICallable shortcut is checked before strictness, so a strict registry still resolves
      // ICallable implementations if a coder is registered under the ICallable name.
      boolean isCallable = ICallable.class.isAssignableFrom(type);
      if (isCallable) {
        coder = findCoder(ICallable.class.getName());
      } else {
        coder = isStrict() ? null : findCoderForClass(type);
      }
      if (coder != null) {
        registerCoder(name, coder);
        logger.info(String.format(STRINGS[4], coder.getClass().getName(), name)); //$NON-NLS-1$
      }
    }
    return castCoder(coder);
  }

  @SuppressWarnings("unchecked")
  private <T> IStreamCoder<T> castCoder(IStreamCoder<?> coder) {
    return (IStreamCoder<T>) coder;
  }

  public <T> IStreamCoder<T> getCoder(Class<? extends T> type) {
    if (type == null) {
      return null;
    }
    return getCoder(type.getName());
  }

  /**
   * A null coder class name removes only the class-name entry; a coder already instantiated from
   * it stays in coders and is still returned.
   */
  public void registerCoder(String className, String coderClassName) {
    AssertUtilities.assertNotNull(className, STRINGS[2]); //$NON-NLS-1$
    if (coderClassName == null) {
      coderClassNames.remove(className);
    } else {
      coderClassNames.put(className, coderClassName);
    }
  }

  /**
   * A null coder removes the instance entry, but a matching coder class name in coderClassNames
   * would recreate it on the next lookup.
   */
  public <T> void registerCoder(String className, IStreamCoder<T> coder) {
    AssertUtilities.assertNotNull(className, STRINGS[2]); //$NON-NLS-1$
    if (coder == null) {
      coders.remove(className);
    } else {
      coders.put(className, coder);
    }
  }

  public <T> void registerCoder(Class<? extends T> type, IStreamCoder<T> coder) {
    AssertUtilities.assertNotNull(type, STRINGS[0]); //$NON-NLS-1$
    registerCoder(type.getName(), coder);
  }

  public boolean isStrict() {
    return strict;
  }

  /**
   * Instances take precedence; for example, a name with an entry in both maps returns the stored
   * instance and the class-name entry is ignored.
   */
  private IStreamCoder<?> findCoder(String className) {
    assert className != null : STRINGS[1]; //$NON-NLS-1$
    IStreamCoder<?> coder = this.coders.get(className);
    if (coder == null) {
      String coderClassName = this.coderClassNames.get(className);
      if (coderClassName != null) {
        coder = ClassUtilities.createInstance(coderClassName, IStreamCoder.class);
        this.coders.put(className, coder);
      }
    }
    return coder;
  }

  private IStreamCoder<?> findCoderForClass(Class<?> type) {
    assert type != null : STRINGS[5]; //$NON-NLS-1$
    // Returns the coder of the first class or interface, in the order
    // ClassUtilities.getAllClassesAndInterfaces yields them, that has one; the inner loop body
    // returns at once, so it acts as a single check.
    for (Iterator<?> iterator = ClassUtilities.getAllClassesAndInterfaces(type).iterator(); iterator.hasNext();) {
      Class<?> cls = (Class<?>) iterator.next();
      IStreamCoder<?> coder = findCoder(cls.getName());
      while (coder != null) {
        return coder;
      }
    }
    return null;
  }

  private static final long serialVersionUID = 1L;
}
