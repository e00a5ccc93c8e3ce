/*
 * Turns client-side AWT objects into Jemmy-based test objects, and ties an operator instance to
 * its registry entries on the client and server side. The static block fills a default table from
 * class name to operator class name and may load a custom table from a classpath resource.
 * toOperatorClassName checks the custom table before the default one. toFacadeObject walks a
 * component's class hierarchy to pick a facade class and an operator class, builds each by
 * reflection, and recurses into object arrays. Instance methods resolve the component's id in the
 * active session's registry and use it to fetch callables.
 */
package com.solvozo.testframework.operator;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.client.UISession;
import com.solvozo.base.shared.ICallable;
import com.solvozo.testframework.TestCommand;
import com.solvozo.testframework.TestContext;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Properties;

import org.netbeans.jemmy.operators.Operator;

/**
 * Wraps a Jemmy {@link Operator} and maps client side components to their operator classes,
 * using a default mapping and an optional custom mapping.
 * <p>
 * Call {@link #getJemmyOperator()} to obtain the Jemmy operator.
 */
public class AWTOperator {
	
	/**
	 * Set once by the constructor; its source component is the default key for registry lookups.
	 */
	private final Operator jemmyOperator;
	/**
	 * Filled in the static block and read only by toOperatorClassName; keys and values are fully
	 * qualified class names.
	 */
	private static java.util.Properties defaultOperatorMappings = new java.util.Properties();
	/**
	 * Static and shared by every caller; setCustomOperatorMappings replaces the whole object, and
	 * its entries win over the default table.
	 */
	private static java.util.Properties customOperatorMappings = new java.util.Properties();
	/**
	 * Texts for exceptions (indices 0, 1, 5, 6) and the prefix and suffix parts used to build
	 * facade class names (indices 2, 3, 4).
	 */
	private static String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    
    static {
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        defaultOperatorMappings.put(decode(toChars("")), decode(toChars("")));
        // The class used for the resource lookup is loaded once and cached in resourceClass; if
        // loadClass throws NoClassDefFoundError here, the static block fails and this class cannot
        // be initialized.
        URL resource = (AWTOperator.resourceClass == null ? (resourceClass = loadClass(decode(toChars("")))) : AWTOperator.resourceClass).getResource(decode(toChars("")));
        try {
            // With no such resource, the custom table stays empty and only the default table is
            // used.
            if (resource != null) {
                // A read failure is swallowed, so the custom table keeps whatever entries were
                // read before it.
                customOperatorMappings.load(resource.openStream());
            }
        } catch (IOException e) {
        }
    }
    
    public AWTOperator(Operator jemmyOperator) {
        this.jemmyOperator = jemmyOperator;
    }

    public Operator getJemmyOperator() {
        return jemmyOperator;
    }

    /**
     * Returns the live shared object, so a caller's changes affect all later lookups.
     */
    public static Properties getCustomOperatorMappings() {
        return customOperatorMappings;
    }

    public static void setCustomOperatorMappings(Properties customOperatorMappings) {
        AWTOperator.customOperatorMappings = customOperatorMappings;
    }

    /**
     * Converts a client side object <code>object</code> to an associated test object.
     * <p>
     * Components are wrapped in their operator, primitive arrays are returned unchanged
     * and other arrays are converted element by element.
     */
    public static Object toFacadeObject(Object object) {
        // Null passes through unchanged, including for null elements of an array.
        if (object == null) {
            return null;
        }
        if (!object.getClass().isArray()) {
        	
            if (object instanceof Component) {
                // The facade class is instantiated with the component itself; the cast requires
                // that class to be an Operator subtype.
                Operator operator = (Operator) createFacade(findFacadeClass(object.getClass()), object);
                // The operator class is then instantiated with that facade. With no mapping
                // anywhere in the hierarchy, findOperatorClass returns the component's own class,
                // whose constructors are then tried with the facade.
                return createFacade(findOperatorClass(object.getClass()), operator);
            }
            // Objects that are neither arrays nor components, such as a String, come back as they
            // are.
            return object;
        }
        // An int[] or other primitive array cannot hold components and cannot be cast to Object[],
        // so it is returned untouched.
        if (object.getClass().getComponentType().isPrimitive()) {
            return object;
        }
        Object[] array = (Object[]) object;
        // The new array's element type is the operator class mapped for the source element type.
        // For example, a three-element component array gives a three-element array of the mapped
        // operator type, or of the same type when nothing is mapped.
        Object[] facadeArray = (Object[]) Array.newInstance(findOperatorClass(array.getClass().getComponentType()), array.length);
        for (int i = 0, n = facadeArray.length; i < n; ++i) {
            facadeArray[i] = toFacadeObject(array[i]);
        }
        return facadeArray;
    }
    
    /**
     * Returns null when neither table maps the name.
     */
    public static String toOperatorClassName(String className) {
    	String result = (String) customOperatorMappings.get(className);
    	if (result != null) {
    		return result;
    	}
    	return (String) defaultOperatorMappings.get(className);
    }
    
    /**
     * Reads the client-side registry directly rather than through a TestCommand. It throws when
     * there is no active session or the component is not registered.
     */
    private int getRegistryId() {
    	UISession activeSession = TestContext.getActiveSession();
    	if (activeSession != null) {
    		ICallable callable = activeSession.getRegistry().findByBasicObject(getBasicObjectForRegistry());
    		if (callable != null) { // client side is cheap! no need for a test command 
    			return callable.getId();
    		}
    	}
    	throw new RuntimeException(messages[6] + getBasicObjectForRegistry());
    };
    
    /**
     * The AWT component that is looked up in the client side registry.
     * Subclasses may override this method if it differs from the source of the Jemmy operator.
     */
    protected Component getBasicObjectForRegistry() {
    	// The source of the wrapped Jemmy operator is the component that gets registered.
    	return getJemmyOperator().getSource();
    }

    protected static Component getSourceForJemmy(ICallable ulcComponent) {
    	// Runs through runObjectCommand. Inside the command, the callable's id is resolved in the
    	// active session's registry and the proxy's basic object becomes the result.
    	return (Component) TestContext.getInstance().runObjectCommand(new TestCommand() {
            protected void proceed() throws Throwable {
                int id = ulcComponent.getId();
                UIProxy uiProxy = (UIProxy) TestContext.getActiveSession().getRegistry().find(id);
                setResult(uiProxy.getBasicObject());
            }
        });
    }


    protected ICallable getServerSideCallable() {
    	// Uses the id found on the client side as the key into the server session's registry, so
    	// both sides must register the object under the same id.
    	return TestContext.currentServerTestEnvironmentAdapter().getSession().getRegistry().find(getRegistryId());
    }

    protected ICallable getClientSideCallable() {
    	return TestContext.getActiveSession().getRegistry().find(getRegistryId());
    }
    
    public boolean setVerification(boolean verify) {
        return getJemmyOperator().setVerification(verify);
    }
    
    public boolean getVerification() {
        return getJemmyOperator().getVerification();
    }
    
    /**
     * Checks cls first, then each superclass, and stops at the first one with a mapping. If class
     * B extends A and only A is mapped, a B yields A's operator class; an unloadable mapped name
     * becomes a RuntimeException.
     */
    private static Class findOperatorClass(Class cls) {
        Class current = cls;
        while (current != null) {
            String operatorClassName = toOperatorClassName(current.getName());
            if (operatorClassName != null) {
                try {
                    return Class.forName(operatorClassName);
                } catch(Throwable t) {
                    throw new RuntimeException(messages[0], t);
                }
            } 
            current = current.getSuperclass();
        }
        // no mapping found: fall back to the given class itself
        return cls;
    }

    /**
     * For each class from cls upward, tries two candidate names, each made of a prefix, the class
     * name's last segment and a shared suffix. The first name that loads wins; if no class in the
     * chain yields one, it throws IllegalArgumentException.
     */
    private static Class findFacadeClass(Class cls) {
        Class current = cls;
        while (current != null) {
            String name = current.getName();
            String classNameWithoutPackage = name.substring(name.lastIndexOf("") + "".length());
            String facadeName1 = messages[2] + classNameWithoutPackage + messages[4];
            try {
            	return Class.forName(facadeName1);
            } catch(Throwable e) {
                String facadeName2 = messages[3] + classNameWithoutPackage + messages[4];
                try {
                    return Class.forName(facadeName2);
                } catch(Throwable e2) {}
            }
            current = current.getSuperclass();
        }
        throw new IllegalArgumentException(messages[1] + cls);
    }

    /**
     * Tries each public constructor with the single argument o and returns the first instance that
     * gets built. Constructors that reject the argument type or throw are skipped. Because
     * getConstructors has no fixed order, which constructor wins is unspecified when several
     * accept o.
     */
    private static Object createFacade(Class cls, Object o) {
        Constructor[] constructors = cls.getConstructors();
        for (int i = 0; i < constructors.length; i++) {
            constructors[i].setAccessible(true);
            Object result;
            try {
                result = constructors[i].newInstance(new Object[] { o });
            } catch(Exception e) {
                continue;
            }
            return result;
        }
        // Reached when no public constructor accepts o.
        throw new IllegalStateException(messages[5]);
    }

	/**
	 * Turns the checked ClassNotFoundException into an Error that keeps the cause, so the call can
	 * sit inside an expression in the static block.
	 */
	static Class loadClass(final java.lang.String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (final ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
 /**
  * Starts as null and is filled the first time the static block needs it.
  */
 static Class resourceClass;
	
	/**
	 * Copies the string into a new array. A one-character string also gets its character XORed
	 * with 0x39 before decode runs.
	 */
	private static char[] toChars(final java.lang.String s)
	{
		final char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x39;
		return chars;
	}
	
	/**
	 * Works on the given array in place. Each character is XORed with one of five keys chosen by
	 * its index modulo 5; for example, index 7 gives 7 % 5 = 2 and uses key 81.
	 */
	private static java.lang.String decode(final char[] chars)
	{
		final int length = chars.length;
		
		for (int i = 0; length > i; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		
		// Interning makes equal results share one String instance.
		return new java.lang.String(chars).intern();
	}
	
	public static boolean skipChecks;
	public static boolean checked;
}
