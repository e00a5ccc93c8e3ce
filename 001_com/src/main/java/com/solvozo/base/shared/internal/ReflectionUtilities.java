/*
 * Finds public methods by name and by the runtime classes of a call's arguments, invokes them
 * reflectively and builds the exceptions for failed calls. findMethod checks a concurrent cache
 * keyed on class, name and argument classes before it runs a search. That search reads a second
 * cache of each class's public methods, keeps the candidates with the right name and arity, and
 * rejects ambiguous overload sets before it picks the first compatible candidate. invokeMethod
 * rethrows unchecked failures from the target as they are and wraps all other failures in
 * InvocationFailureStateException.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ReflectionUtilities {

  /**
   * Sentinel stored in methodLookupCache for lookups that found nothing, because ConcurrentHashMap
   * rejects null values; findMethod compares entries against it with equals.
   */
  private static final Method nullMethodRef;
  static {
    final String nullMethodName = decode("");
    try {
      // Any reflective failure here is rethrown unchecked, so the class fails to initialise rather
      // than running without a sentinel.
      nullMethodRef = NullMethodHolder.class.getMethod(nullMethodName);
    } catch (Exception e) {
      throw new CheckedExceptionTunnel(e);
    }
  }

  /**
   * Exists only to supply the sentinel method; its method is never called by this class.
   */
  private static final class NullMethodHolder {

    NullMethodHolder() {}

    public void nullMethod() {}
  }

  /**
   * Holds the result of Class.getMethods per class, filled lazily by getCachedMethods; the stored
   * arrays are shared across callers and must not be modified.
   */
  private static final Map<Class<?>, Method[]> methodsCache = new ConcurrentHashMap<Class<?>, Method[]>();

  /**
   * Maps each lookup key either to the method found or to nullMethodRef for a miss, so repeated
   * misses skip the search too.
   */
  private static final Map<CacheKey, Method> methodLookupCache = new ConcurrentHashMap<CacheKey, Method>();

  private ReflectionUtilities() {}

  /**
   * Sets the method accessible on first use, invokes it, and casts the result to whatever type the
   * caller expects; a wrong T only fails later at the caller's use site.
   */
  public static <T> T invokeMethod(final ICallable callable, final Method method, final Object target, final Object[] args) throws SecurityException {
    try {
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      return ReflectionUtilities.<T>cast(method.invoke(target, args));
    } catch (final InvocationTargetException ite) {
      final Throwable t = ite.getTargetException();
      // Unchecked exceptions and errors thrown by the invoked method pass through unwrapped, so
      // callers see the same exception a direct call would throw.
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      } else if (t instanceof Error) {
        throw (Error) t;
      } else {
        // Checked exceptions from the target are wrapped; this throw sits in a sibling catch, so
        // the general catch below does not catch it again.
        throw createExceptionForInvocationFailure(callable, method, target, args, t);
      }
    } catch (final Exception e) {
      // Covers reflective failures before the target runs, such as IllegalAccessException or
      // IllegalArgumentException for wrong argument counts or types.
      throw createExceptionForInvocationFailure(callable, method, target, args, e);
    }
  }

  /**
   * Unchecked generic cast with no runtime check; its only job is to let invokeMethod return T.
   */
  @SuppressWarnings("unchecked")
  private static <T> T cast(Object o) {
    return (T) o;
  }

  /**
   * Find a <code>public</code> method with the supplied name whose parameter types accept the supplied arguments.
   * 
   * @param clazz
   *            the class to search the method in
   * @param methodName
   *            the name of the method to search for
   * @param parameters
   *            the arguments the method must accept
   * @return the method found or <code>null</code> if no method matching the requirements could be found.
   * @throws NullPointerException
   *             if any of the arguments is <code>null</code>.
   */
  public static Method findMethod(final Class clazz, final String methodName, final Object[] parameters) {
    // Keys use the arguments' runtime classes, so calls with a String argument and with a null
    // argument get separate entries even for the same name.
    final CacheKey key = new CacheKey(clazz, methodName, parameters);
    Method method = methodLookupCache.get(key);
    if (method != null) {
      if (nullMethodRef.equals(method)) {
        // the placeholder method marks a cached miss, as the map cannot hold null values
        return null;
      } else {
        return method;
      }
    } else {
      method = findMethodUncached(clazz, methodName, parameters);
      // Two threads missing at once may both search and both put; the later put replaces the
      // earlier one under the same key.
      methodLookupCache.put(key, method == null ? nullMethodRef : method);
      return method;
    }
  }

  /**
   * Searches only public methods, inherited ones included, as returned by Class.getMethods, whose
   * order is unspecified; the first compatible candidate in that order wins.
   */
  private static Method findMethodUncached(final Class<?> clazz, final String methodName, final Object[] parameters) {
    final Method[] methodList = getCachedMethods(clazz);
    final List<Method> possibleMethodList = new ArrayList<Method>();
    for (int i = 0; i < methodList.length; i++) {
      // Keeps only methods whose name and parameter count both match; varargs methods are matched
      // by their declared arity alone.
      if (!(methodList[i].getName().equals(methodName) && methodList[i].getParameterTypes().length == parameters.length)) {
        continue;
      }
      possibleMethodList.add(methodList[i]);
    }

    // check for ambiguous parameter types
    for (int i = 0; i < parameters.length; i++) {
      // The ambiguity check runs on all candidates before any argument matching, so a clashing
      // overload set throws even when only one candidate would accept the arguments.
      checkParameterPosition(i, possibleMethodList);
    }

    for (final Iterator<Method> it = possibleMethodList.iterator(); it.hasNext();) {
      final Method method = it.next();
      if (matchesParameterTypes(method.getParameterTypes(), parameters)) {
        return method;
      }
    }

    return null;
  }

  /**
   * Makes sure that at the given parameter position no two candidate methods accept the same wrapper type (primitive types are counted once per
   * wrapper type) and that at most one candidate method takes a non-primitive type there.
   * 
   * @throws IllegalStateException
   *             if the candidate methods are ambiguous at the given position
   */
  private static void checkParameterPosition(final int parameterIndex, final List<Method> possibleMethodList) {
    // One slot per wrapper class; each candidate's parameter type is counted in every slot whose
    // wrapper class it can accept.
    final Class<?>[] parameterTypes = { Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, Boolean.class, Character.class };
    // seen records slots already counted for a primitive, so the same primitive shared by several
    // candidates at this position counts once.
    final boolean[] seen = new boolean[parameterTypes.length];
    final int[] counts = new int[seen.length];
    // Counts candidates that take a reference type at this position.
    int objectCount = 0;

    for (@SuppressWarnings("rawtypes")
    final Iterator it = possibleMethodList.iterator(); it.hasNext();) {
      final Method m = (Method) it.next();
      final Class<?> parameterType = m.getParameterTypes()[parameterIndex];
      for (int i = 0; i < parameterTypes.length; i++) {
        final Class<?> wrapperParameterType = ClassUtilities.toWrapperType(parameterType);

        // A reference type counts in each slot it can accept, once per candidate, while a
        // primitive counts in its own slot only the first time. Example: candidates taking int and
        // Integer both land in the Integer slot, giving 2 and an exception; candidates taking int
        // and long give 1 in two different slots and pass.
        if (wrapperParameterType.isAssignableFrom(parameterTypes[i]) && (!parameterType.isPrimitive() || !seen[i])) {
          if (!parameterType.isPrimitive()) {
            counts[i]++;
          } else if (!seen[i]) {
            seen[i] = true;
            counts[i]++;
          }
        }
      }
      if (!parameterType.isPrimitive()) {
        objectCount++;
      }
    }
    // A slot above one means two candidates accept the same boxed value at this position.
    for (int i = 0; i < counts.length; i++) {
      if (counts[i] > 1) {
        throw new IllegalStateException(buildAmbiguityMessage(decodedStrings[5], possibleMethodList, parameterIndex));
      }
    }
    // Two candidates with any reference types here, such as Object and String, are rejected even
    // if the types are unrelated.
    if (objectCount > 1) {
      throw new IllegalStateException(buildAmbiguityMessage(decodedStrings[6], possibleMethodList, parameterIndex));
    }
  }

  /**
   * Builds the text from fixed parts in decodedStrings, the given kind label, the index and the
   * candidates' toString forms joined by a separator part.
   */
  private static String buildAmbiguityMessage(final String parameterType, final List<Method> methods, final int parameterIndex) {
    StringBuilder message = new StringBuilder();
    message.append(decodedStrings[0])
    .append(parameterType)
    .append(""); //$NON-NLS-1$
    message.append(decodedStrings[3])
      .append(parameterIndex)
      .append(""); //$NON-NLS-1$
    message.append(decodedStrings[2]);
    for (int i = 0; i < methods.size(); i++) {
      final Method method = methods.get(i);
      if (i > 0) {
        message.append(decodedStrings[1]);
      }
      message.append(method);
    }
    return message.toString();
  }

  /**
   * The asserts only run with assertions enabled; the caller already filtered candidates to the
   * same arity as the arguments.
   */
  private static boolean matchesParameterTypes(final Class<?>[] parameterTypes, final Object[] parameterValues) {
    assert parameterTypes != null : decodedStrings[9];
    assert parameterValues != null : decodedStrings[7];
    assert parameterTypes.length == parameterValues.length : decodedStrings[8];

    for (int i = 0; i < parameterTypes.length; i++) {
      if (!isArgumentCompatible(parameterTypes[i], parameterValues[i])) {
        return false;
      }
    }
    return true;
  }

  private static boolean isArgumentCompatible(final Class<?> parameterType, final Object parameterValue) {
    assert parameterType != null : decodedStrings[4];
    // Primitive parameters need a non-null argument whose class is exactly the matching wrapper,
    // so an Integer argument does not match a long parameter and no widening takes place.
    if (parameterType.isPrimitive()) {
      return parameterValue != null && ClassUtilities.toWrapperType(parameterType).equals(parameterValue.getClass());
    }
    // A null argument fits any reference parameter; otherwise subclasses and implementations are
    // accepted.
    return parameterValue == null || parameterType.isAssignableFrom(parameterValue.getClass());
  }

  /**
   * Prepends <var>prefix</var> to <var>s</var>, with the first character of <var>s</var> turned to upper case.
   * 
   * @param prefix
   *            the prefix to add to the beginning of <var>s</var>
   * @param s
   *            the string to prefix
   * @return the <var>prefix</var> added to <var>s</var>.
   * @throws IllegalArgumentException
   *             if <var>prefix</var> is <code>null</code> or <var>s</var> is blank.
   */
  public static String addPrefix(final String prefix, final String s) {
    if (prefix == null) {
      throw new IllegalArgumentException(decodedStrings[10]);
    }

    if (StringUtilities.isBlank(s)) {
      throw new IllegalArgumentException(decodedStrings[11] + s + decodedStrings[12]);
    } else {
      // Example: prefix "get" and s "name" give "getName"; only the first character changes case.
      return prefix + Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
  }

  /**
   * Factory used by invokeMethod; it returns the exception rather than throwing it, so callers
   * write throw at the call site.
   */
  public static InvocationFailureStateException createExceptionForInvocationFailure(final ICallable callable, final Method method, final Object targetInstance, final Object[] params, final Throwable cause) {
    return new InvocationFailureStateException(callable, method, targetInstance, params, cause);
  }

  /**
   * Returns the exception for callers to throw when a lookup such as findMethod gives no method.
   */
  public static MethodNotFoundStateException createExceptionForMethodNotFound(final ICallable callable, final Class clazz, final String methodName, final Object[] params) {
    return new MethodNotFoundStateException(callable, clazz, methodName, params);
  }

  /**
   * Thrown when a reflective method invocation fails.
   */
  public static final class InvocationFailureStateException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    /**
     * Filled once in the static block below, then read by buildMessage.
     */
    private static final String[] messageParts = new String[8];

    static {
      messageParts[0] = decodeMessagePart("");
      messageParts[1] = decodeMessagePart("");
      messageParts[2] = decodeMessagePart("");
      messageParts[3] = decodeMessagePart("");
      messageParts[4] = decodeMessagePart("");
      messageParts[5] = decodeMessagePart("");
      messageParts[6] = decodeMessagePart("");
      messageParts[7] = decodeMessagePart("");
    }

    /**
     * Keeps the original failure as the cause, so its stack trace stays reachable.
     */
    InvocationFailureStateException(final ICallable callable, final Method method, final Object targetInstance, final Object[] params, final Throwable cause) {
      super(buildMessage(callable, method, targetInstance, params), cause);
    }

    /**
     * Joins the method, the argument values, their runtime classes and the target, with fixed
     * parts between them. args and callable must be non-null, since their elements and getId are
     * read directly.
     */
    private static String buildMessage(final ICallable callable, final Method method, final Object target, final Object[] args) {
      String msg = messageParts[3] + method.toString() + messageParts[6] + Arrays.asList(args) +
          messageParts[7] + getArgumentTypes(args) +
          messageParts[0] + target;
      msg += messageParts[2];
      // The target's class is only added when there is a target, which is not the case for static
      // methods invoked with a null target.
      if (target != null) {
        msg += messageParts[1] + target.getClass() + messageParts[5];
      }
      msg += messageParts[4] + callable.getId();
      return msg;
    }

    /**
     * Reverses a per-character XOR whose key repeats every five positions, then interns the
     * result.
     */
    private static String decodeMessagePart(String str) {
      char[] cs = str.toCharArray();
      for (int i = 0, sl = cs.length; i < sl; i++) {
        char c = cs[i];
        char dc;
        switch (i % 5) {
          case 0:
            dc = (char) (c ^ 0x3d);
            break;
          case 1:
            dc = (char) (c ^ 0x47);
            break;
          case 2:
            dc = (char) (c ^ 0x19);
            break;
          case 3:
            dc = (char) (c ^ 0x04);
            break;
          default:
            dc = (char) (c ^ 0x26);
        }
        cs[i] = dc;
      }
      return new String(cs).intern();
    }

  }

  /**
   * Message-only exception with no cause, for lookups that found no matching method.
   */
  public static final class MethodNotFoundStateException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    private static final String[] messageParts = new String[5];

    static {
      messageParts[0] = decodeMessagePart("");
      messageParts[1] = decodeMessagePart("");
      messageParts[2] = decodeMessagePart("");
      messageParts[3] = decodeMessagePart("");
      messageParts[4] = decodeMessagePart("");
    }

    MethodNotFoundStateException(final ICallable callable, final Class<?> clazz, final String methodName, final Object[] params) {
      super(buildMessage(callable, clazz, methodName, params));
    }

    /**
     * Reports the method name, the argument values and classes, the searched class and the
     * callable's id; clazz, args and callable must be non-null.
     */
    private static String buildMessage(final ICallable callable, final Class<?> clazz, final String method, final Object[] args) {
      String msg = messageParts[4] + method + messageParts[1] + Arrays.asList(args) + messageParts[2]
        + getArgumentTypes(args) + messageParts[3] + clazz.getName() + messageParts[0] + callable.getId();
      return msg;
    }

    /**
     * Same scheme as in InvocationFailureStateException but with its own five-key cycle, so parts
     * from one class cannot be read with the other's routine.
     */
    private static String decodeMessagePart(String str) {
      char[] cs = str.toCharArray();
      for (int i = 0, sl = cs.length; i < sl; i++) {
        char c = cs[i];
        char dc;
        switch (i % 5) {
          case 0:
            dc = (char) (c ^ 0x7e);
            break;
          case 1:
            dc = (char) (c ^ 0x14);
            break;
          case 2:
            dc = (char) (c ^ 0x27);
            break;
          case 3:
            dc = (char) (c ^ 0x4a);
            break;
          default:
            dc = (char) (c ^ 0x66);
        }
        cs[i] = dc;
      }
      return new String(cs).intern();
    }
  }

  /**
   * Determine the classes of the given arguments.
   * 
   * @param args
   *            the arguments for some method
   * @return the class of each argument as a list, with <code>null</code> elements for <code>null</code> arguments.
   */
  private static List<Class<?>> getArgumentTypes(final Object[] args) {
    // Null arguments keep their position as null elements, so indices still line up with the
    // argument values in the message.
    List<Class<?>> ret = new LinkedList<Class<?>>();
    for (int i = 0; i < args.length; i++) {
      ret.add(args[i] == null ? null : args[i].getClass());
    }
    return ret;
  }

  /**
   * Concurrent first calls may both run getMethods and put their own arrays; later calls get
   * whichever array was stored last.
   */
  private static Method[] getCachedMethods(Class<?> clazz) {
    Method[] methods = methodsCache.get(clazz);
    if (methods == null) {
      methods = clazz.getMethods();
      methodsCache.put(clazz, methods);
    }
    return methods;
  }
  
  
  
  /**
   * Lookup key for methodLookupCache; equality uses class identity, the name and the element-wise
   * equality of the argument classes.
   */
  private static class CacheKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Class<?> clazz;
    private final String name;
    private final Class<?>[] parameterTypes;
    /**
     * Zero means not yet computed; a key whose real hash is zero is just recomputed on each call
     * with the same result.
     */
    private int hash;
    
    CacheKey(Class<?> clazz, String name, Object[] args) {
      this.clazz = clazz;
      this.name = name;
      this.parameterTypes = toClassArray(args);
    }

    /**
     * Null argument classes add zero, so a null argument and a missing class hash the same but
     * still differ in equals through the array comparison.
     */
    private int computeHash() {
      int result = 17;
      result = 37 * result + clazz.hashCode();
      result = 37 * result + name.hashCode();
      for (int i=0;i<parameterTypes.length;i++) {
        Class<?> c = parameterTypes[i];
        result = 37 * result + (c == null ? 0 : c.hashCode());
      }
      return result;
    }

    @Override
    public boolean equals(Object o) {
      if  (this == o) return true;
      if (! (o instanceof CacheKey)) {
        return false;
      } 
      CacheKey other = (CacheKey) o;
      if (this.clazz != other.clazz) return false;
      if (!this.name.equals(other.name)) return false;
      if (!Arrays.equals(this.parameterTypes, other.parameterTypes)) return false;
      return true;
    }
    
    @Override
    public int hashCode() {
      if (hash == 0) {
        hash = computeHash();
      }
      return hash;
    }
    
    /**
     * Records only the runtime class of each argument, not the value, so keys stay small and calls
     * with equal argument classes share an entry.
     */
    private static Class<?>[] toClassArray(Object[] parameters) {
      Class<?>[] res = new Class<?>[parameters.length];
      for (int i = 0; i < parameters.length; i++) {
        res[i] = parameters[i] == null ? null : parameters[i].getClass();
      }
      return res;
    }
    
  }

  /**
   * Decodes an obfuscated string.
   */
  private static String decode(String str) {
    char[] cs = str.toCharArray();
    if (cs.length < 2) { // short strings get an extra XOR step on the first character
      cs[0] = (char) (cs[0] ^ 0x61);
    }
    // The XOR key cycles through five values by position modulo five, so equal characters at
    // different positions come from different stored characters.
    for (int i = 0, sl = cs.length; i < sl; i++) {
      char c = cs[i];
      char dc;
      switch (i % 5) {
        case 0:
          dc = (char) (c ^ 0x20);
          break;
        case 1:
          dc = (char) (c ^ 0x53);
          break;
        case 2:
          dc = (char) (c ^ 0x5a);
          break;
        case 3:
          dc = (char) (c ^ 0x6a);
          break;
        default:
          dc = (char) (c ^ 0x61);
      }
      cs[i] = dc;
    }
    return new String(cs).intern();
  }

  /**
   * Message and label parts read by the ambiguity, assertion and addPrefix code; this block runs
   * after the sentinel block above, which reads none of these entries.
   */
  private static final String[] decodedStrings = new String[13];

  static {
    decodedStrings[0] = decode("");
    decodedStrings[1] = decode("");
    decodedStrings[2] = decode("");
    decodedStrings[3] = decode("");
    decodedStrings[4] = decode("");
    decodedStrings[5] = decode("");
    decodedStrings[6] = decode("");
    decodedStrings[7] = decode("");
    decodedStrings[8] = decode("");
    decodedStrings[9] = decode("");
    decodedStrings[10] = decode("");
    decodedStrings[11] = decode("");
    decodedStrings[12] = decode("");
  }

}
