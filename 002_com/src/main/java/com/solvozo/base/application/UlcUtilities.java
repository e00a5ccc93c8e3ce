package com.solvozo.base.application;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.server.ULCSession;

/**
 * A set of static utility methods that are useful when dealing
 * with ULC applications.
 */
public class UlcUtilities {

    private UlcUtilities() {
    }

    /**
     * Hands the runnable to the current ULC session for later execution.
     *
     * @exception IllegalThreadStateException  if the current thread is not a ULC thread
     *
     * @param  r  the Runnable to execute later
     *
     * @see #isUlcThread
     */
    public static void invokeLater(Runnable r) {
        if (!isUlcThread()) {
            throw new IllegalThreadStateException(NOT_ULC_THREAD_MESSAGE);
        }
        ULCSession.currentSession().invokeLater(r);
    }

    /**
     * Returns true if a ULC session is associated with the current thread and false otherwise.
     *
     * @return  true if a ULC session is associated with the current thread and false otherwise.
     *
     * @see #invokeLater
     */
    public static boolean isUlcThread() {
        return ULCSession.currentSession() != null;
    }

    /**
     * Returns the first container in the component hierarchy of <i>child</i>
     * with the given name.
     *
     * @param  name   name of an ancestor to find
     * @param  child  component to start search from
     * @return  the ancestor with the given name, or null if there is none
     */
    public static ULCContainer getAncestorNamed(String name, ULCComponent child) {
        if (name != null) {
            if (child == null) {
                return null;
            }
            ULCContainer parent = getParentContainer(child);
            while (parent != null) {
                if (name.equals(parent.getName())) {
                    return parent;
                }
                parent = getParentContainer(parent);
            }
        }
        return null;
    }

    /**
     * <p>
     * Returns the first container in the component hierarchy of <i>child</i> of a certain class.
     * </p>
     *
     * @param  clazz  class of an ancestor to find
     * @param  child  component to start search from
     * @return  the ancestor
     */
    public static ULCContainer getAncestorOfClass(Class clazz, ULCComponent child) {
        if (clazz != null) {
            if (child == null) {
                return null;
            }
            ULCContainer parent = getParentContainer(child);
            while (parent != null) {
                if (clazz.isInstance(parent)) {
                    return parent;
                }
                parent = getParentContainer(parent);
            }
        }
        return null;
    }

    /**
     * Returns the first component, starting with <i>comp</i> itself and walking up
     * its hierarchy, that is an instance of the looked-up root class or a ULCWindow.
     *
     * @param  comp  a <code>ULCComponent</code>
     * @return  the root, or null if there is none
     */
    public static ULCRootPane getRoot(ULCComponent comp) {
        ULCComponent current = comp;
        while (current != null) {
            if (isRootPane(current)) {
                return (ULCRootPane)current;
            }
            if (current instanceof ULCWindow) {
                return (ULCRootPane)current;
            }
            current = getParentContainer(current);
        }
        return null;
    }

    private static ULCContainer getParentContainer(final ULCComponent comp) {
        if (comp instanceof ULCPopupMenu) {
            ULCComponent invoker = ((ULCPopupMenu)comp).getInvoker();
            if (invoker instanceof ULCContainer) return (ULCContainer)invoker;
            if (invoker == null) return null;
            return invoker.getParent();
        } else {
            return comp.getParent();
        }
    }

    /**
     * <p>
     * Returns the <i>ULCRootPane</i> for a given component.
     * </p>
     *
     * @param   comp  the component to find the <i>ULCRootPane</i> for
     * @return  the rootpane or null if this component has no rootpane ancestor
     */
    public static ULCRootPane getRootPane(ULCComponent comp) {
        if (comp instanceof ULCRootPane) {
            return (ULCRootPane)comp;
        }
        return (ULCRootPane)getAncestorOfClass(ULCRootPane.class, comp);
    }

    /**
     * <p>
     * Returns the <i>ULCWindow</i> that contains the component
     * </p>
     *
     * @param   comp  the component to find the <i>ULCWindow</i> for
     * @return  the window ancestor or null if this component has no window ancestor
     */
    public static ULCWindow getWindowAncestor(ULCComponent comp) {
        return (ULCWindow)getAncestorOfClass(ULCWindow.class, comp);
    }

    /**
     * <p> Return the window an arbitrary component is in. </p>
     *
     * @param   c  the component
     * @return  the window or <code>null</code> if component c
     * is not in a window
     */
    public static ULCWindow windowForComponent(ULCComponent c) {
        return (ULCWindow)getAncestorOfClass(ULCWindow.class, c);
    }

    /**
     * Convenience method which checks whether a component is contained in a container's
     * component hierarchy .
     *
     * @param  child  component that is potential descendant of a container
     * @param  parent  potential container of <i>child</i>
     * @return  <code>true</code> if component is a descendant of a container,
     *          <code>false</code> otherwise
     */
    public static boolean isDescendingFrom(ULCComponent child, ULCComponent parent) {
        ULCComponent current = child;
        while (current != null) {
            if (current == parent) {
                return true;
            }
            current = getParentContainer(current);
        }
        return false;
    }

    private static Class cachedClass = null;
    static {
        String cName = unobfuscate("");
        try {
            cachedClass = ClassUtilities.forName(cName);
        } catch (IllegalArgumentException iae) {
            // class not available; isRootPane then always returns false
        }
    }

    private static boolean isRootPane(final ULCComponent comp) {
        if ((cachedClass == null) || !cachedClass.isInstance(comp)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first index of the character in <i>where</i>, in upper or lower case,
     * or -1 if it is not found, <i>where</i> is null or the character is 0.
     */
    static int indexOfIgnoreCase(String where, int ch) {
        if (where == null) {
            return -1;
        }
        if (ch == 0) {
            return -1;
        }

        int ulp = where.indexOf(Character.toUpperCase((char)ch));
        int llp = where.indexOf(Character.toLowerCase((char)ch));

        if (llp == -1) {
            return ulp;
        }
        if (ulp == -1) {
            return llp;
        }
        return (ulp < llp) ? ulp : llp;
    }

    private static final String NOT_ULC_THREAD_MESSAGE = unobfuscate("");

    private static String unobfuscate(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) { // inputs shorter than two chars get their first char flipped
            chars[0] ^= 8;
        }
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
