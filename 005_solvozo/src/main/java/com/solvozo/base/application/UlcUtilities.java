package com.solvozo.base.application;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.ClassUtilities;

/**
 * Static methods for interoperation between UlcComponents.
 */
public class UlcUtilities {

    private UlcUtilities() {
    }

    public static void invokeLater(Runnable runnable) {
        if (!isUlcThread()) {
            throw new IllegalThreadStateException(_s(2));
        }
        ULCSession.currentSession().invokeLater(runnable);
    }

    public static boolean isUlcThread() {
        return ULCSession.currentSession() != null;
    }

    /**
     * Find the first ancestor of the specified component which has the specified name.
     * 
     * @param name named components
     * @param component a component
     * @return The nearest ancestor of the given component(which is not the component itself)
     *         with the given name, or null if no such ancestor exists.
     */
    public static ULCContainer getAncestorNamed(String name, ULCComponent component) {
        if (name == null) {
            return null;
        }
        if (component == null) {
            return null;
        }
        ULCContainer foundContainer = getParentContainer(component);
        while (foundContainer != null) {
            if (name.equals(foundContainer.getName())) {
                return foundContainer;
            }
            foundContainer = getParentContainer(foundContainer);
        }
        return null;
    }

    /**
     * Find the first ancestor of the specified component which is an instance of the specified class.
     * 
     * @param clazz the class of the ancestor
     * @param component a component
     * @return The nearest ancestor of the given component (which is not the component itself)
     *         of the given class, or null if no such ancestor exists.
     */
    public static ULCContainer getAncestorOfClass(Class clazz, ULCComponent component) {
        if (clazz == null) {
            return null;
        }
        if (component == null) {
            return null;
        }

        ULCContainer foundContainer = getParentContainer(component);
        while (foundContainer != null) {
            if (clazz.isInstance(foundContainer)) {
                return foundContainer;
            }
            foundContainer = getParentContainer(foundContainer);
        }
        return null;
    }

    /**
     * Get the root pane of a component.
     * <p>
     * 
     * This method is affected by the popup relationship between the given component and its parent
     * window. Components which are not in the component hierachy of a window due popup handling are
     * reported to be in their original hierarchy starting at their root pane. From the components
     * perspective the popup menu will disapear when it's orignal root is closed. However for the
     * window it's an other matter. Nevertheless it still may be usefull for a component to get it's
     * original root pane.
     * <p>
     * It remains to say that this method is problematic due to the fact that the root pane may change
     * for a given component ....
     * <p>
     * 
     * @param component return the root pane of this component
     * @return the root pane for the given component
     */
    public static ULCRootPane getRoot(ULCComponent component) {
        while (component != null) {
            if (matchesCheckedClass(component) || component instanceof ULCWindow) {
                return (ULCRootPane) component;
            }
            component = getParentContainer(component);
        }
        return null;
    }

    private static ULCContainer getParentContainer(ULCComponent component) {
        if (component instanceof ULCPopupMenu) {
            // a popup menu belongs to the hierarchy of the component that invoked it
            final ULCComponent invoker = ((ULCPopupMenu) component).getInvoker();
            if (invoker instanceof ULCContainer) {
                return (ULCContainer) invoker;
            } else {
                if (invoker == null) {
                    return null;
                } else {
                    return invoker.getParent();
                }
            }
        }
        return component.getParent();
    }

    /**
     * Get the root pane of a component.
     * 
     * @param component
     * @return the root pane for the given component
     */
    public static ULCRootPane getRootPane(ULCComponent component) {
        if (component instanceof ULCRootPane) {
            return (ULCRootPane) component;
        }
        Class rootPaneClass = UlcUtilities.rootPaneClass;
        if (rootPaneClass == null) {
            rootPaneClass = loadClass(_s(0));
            UlcUtilities.rootPaneClass = rootPaneClass;
        }
        return (ULCRootPane) getAncestorOfClass(rootPaneClass, component);
    }

    /**
     * Get the parent window of a component.
     * <p>
     * 
     * This method returns <literal>null</literal> when no window is found.
     * <p>
     * 
     * @param component return the parent window of this component
     * 
     * @return possible parent ULCWindow, or null if none is found.
     */
    public static ULCWindow getWindowAncestor(ULCComponent component) {
        Class windowClass = UlcUtilities.windowClass;
        if (windowClass == null) {
            windowClass = loadClass(_s(1));
            UlcUtilities.windowClass = windowClass;
        }
        return (ULCWindow) getAncestorOfClass(windowClass, component);
    }

    /**
     * Get the window of a component.
     * <p>
     * 
     * This method returns <literal>null</literal> when no window is found. This method is an
     * equivalent of <code>getWindowAncestor()</code>.
     * <p>
     * 
     * @param component return the parent window of this component.
     * 
     * @return possible parent ULCWindow, or null if none is found.
     */
    public static ULCWindow windowForComponent(ULCComponent component) {
        Class windowClass = UlcUtilities.windowClass;
        if (windowClass == null) {
            windowClass = loadClass(_s(1));
            UlcUtilities.windowClass = windowClass;
        }
        return (ULCWindow) getAncestorOfClass(windowClass, component);
    }

    /**
     * Indicated whether two components are in the same containment hierachy.
     * <p>
     * A null component is not part of any containment hierachy and will thus by definition return
     * false if compared against any other component. To compare equality of null components,
     * reference equality should be used instead.
     * <p>
     * 
     * @param component the candidate contained component.
     * @param anAncestor the candidate containing component.
     * @return true if a component is contained in another.
     */
    public static boolean isDescendingFrom(ULCComponent component, ULCComponent anAncestor) {
        boolean result = false;
        while (component != null) {
            if ((component == anAncestor)) {
                result = true;
                break;
            } else {
                component = getParentContainer(component);
            }
        }
        return result;
    }

    private static boolean matchesCheckedClass(ULCComponent component) {
        if (checkedClass == null) {
            return false;
        }
        return checkedClass.isInstance(component);
    }

    private static Class checkedClass = null;
    static Class rootPaneClass;
    static Class windowClass;
    
    static int indexOfEither(String aString, int chr) {
    	int result = -1;
    	if (aString != null) {
    		if (chr == 0) {
    			return result;
    		} else {
    			final int upper = aString.indexOf(Character.toUpperCase((char) chr));
    			final int lower = aString.indexOf(Character.toLowerCase((char) chr));
    			if (upper == -1) {
    				result = lower;
    			} else if (lower == -1) {
    				result = upper;
    			} else {
    				result = (lower < upper) ? lower : upper;
    			}
    		}
    	}
    	return result;
    }
    
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
    	} catch (final ClassNotFoundException e) {
    		throw (NoClassDefFoundError) new NoClassDefFoundError()
    		.initCause(e);
    	}
    }
    
    private static String[] strings;
    static {
    	final String[] d = new String[3];
    	d[0] = "".intern();
    	d[1] = "".intern();
    	d[2] = "".intern();
    	strings = d;
    	checkedClass = null;
    	final String checkedClassName = "".intern();
    	try {
    		checkedClass = ClassUtilities.forName(checkedClassName);
    	} catch (ClassNotFoundException e) {
    		// the class is optional; leave it unset when it is not available
    	}
    }
    
    private static String _s(final int i) {
    	return strings[i];
    }
}
