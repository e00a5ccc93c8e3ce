package com.solvozo.base.application;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.ClassUtilities;

public class UlcUtilities {
    private static String[] strings;

    /**
     * Queues runnable for execution in the current ULC session.
     * 
     * @param runnable the Runnable to queue
     * @throws IllegalThreadStateException if no ULCSession is associated with the current thread
     */
    public static void invokeLater(Runnable runnable) {
        if (!UlcUtilities.isUlcThread()) {
            throw new IllegalThreadStateException(strings[1]);
        } else {
            ULCSession session = ULCSession.currentSession();
            session.invokeLater(runnable);
        }
    }

    /**
     * Checks if the current thread is associated with a ULC session.
     * 
     * @return Returns <code>TRUE</code> if the current thread is associated with a ULC session. If called from a thread that isn't related to a ULC session returns <code>FALSE</code>.
     * @see #invokeLater(Runnable)
     */
    public static boolean isUlcThread() {
        return ULCSession.currentSession() != null;
    }

    /**
     * Returns the first ULCContainer with the given name, searching up the containment hierarchy starting at the parent of the given component. Returns null if no ancestor is found or name or component is null. The component itself is not checked.
     * 
     * @param name the name of the container
     * @param component of the ULCComponent
     * @return the ULCContainer related to the provided name
     */
    public static ULCContainer getAncestorNamed(String name, ULCComponent component) {
        ULCComponent comp = (ULCComponent)component;
        if (name != null) {
            if (comp == null) {
                return null;
            }
            for (ULCContainer p = comp.getParent(); p != null; p = p.getParent()) {
                if (name.equals(p.getName())) {
                    return p;
                }
            }
        }
        return null; // no ancestor found
    }

    /**
     * @return the first ancestor of <code>comp</code> that is an instance of <code>classType</code>, or null if there is none
     *         or <code>classType</code> or <code>comp</code> is null
     */
    public static ULCContainer getAncestorOfClass(Class classType, ULCComponent comp) {
        ULCComponent component = (ULCComponent)comp;
        ULCContainer p;
        if (classType != null) {
            if (component == null) {
                return null;
            }
            for (p = component.getParent(); p != null; p = p.getParent()) {
                if (classType.isInstance(p)) {
                    return p;
                }
            }
        }
        return null; // no ancestor found
    }

    /**
     * Returns the first component, starting with comp and walking up the hierarchy, that is of the optional root pane type or a ULCWindow, or null if no such component is found.
     */
    public static ULCRootPane getRoot(ULCComponent comp) {
        ULCComponent parent = comp;
        while (parent != null) {
            if (!isRootPaneType(parent)) {
                if (parent instanceof ULCWindow) {
                    return (ULCRootPane) parent;
                }
            } else {
                return (ULCRootPane) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static ULCRootPane getRootPane(ULCComponent component) {
        ULCComponent comp = (ULCComponent)component;
        if (!(comp instanceof ULCRootPane)) {
            Class<?> clazz = rootPaneClass;
            if (clazz == null) {
                clazz = UlcUtilities.loadClass(strings[2]);
                rootPaneClass = clazz;
            }
            return (ULCRootPane)UlcUtilities.getAncestorOfClass(clazz, component);
        }
        return (ULCRootPane)comp;
    }

    /**
     * @return the ULCWindow instance which the given component belongs to or null if there is none.
     */
    public static ULCWindow getWindowAncestor(ULCComponent component) {
        Class<?> clazz = windowClass;
        if (clazz == null) {
            clazz = UlcUtilities.loadClass(strings[0]);
            windowClass = clazz;
        }
        return (ULCWindow)UlcUtilities.getAncestorOfClass(clazz, component);

    }

    /**
     * @return the ULCWindow instance which the given component belongs to or null if there is none.
     * @see UlcUtilities#getWindowAncestor(ULCComponent)
     */
    public static ULCWindow windowForComponent(ULCComponent component) {
        Class<?> clazz = windowClass;
        if (clazz == null) {
            clazz = UlcUtilities.loadClass(strings[0]);
            windowClass = clazz;
        }
        return (ULCWindow)UlcUtilities.getAncestorOfClass(clazz, component);
    }

    /**
     * @return <code>true</code> if <code>desc</code> has <code>parent</code> as an ancestor, or is equal to it
     */
    public static boolean isDescendingFrom(ULCComponent desc, ULCComponent parent) {
        for (ULCComponent descenant = desc; descenant != null; descenant = (ULCComponent) descenant.getParent()) {
            if (descenant == parent) {
                return true;
            }
        }
        return false;
    }

    private static Class<?> rootPaneType = null;

    private static boolean isRootPaneType(ULCComponent component) {
        if (rootPaneType == null) {
            return false;
        } else {
            return rootPaneType.isInstance(component);
        }
    }

    /**
     * Loads the optional root pane type; it stays null if the class is not available.
     */
    static {
        strings = new String[] {UlcUtilities.decodeString(UlcUtilities.toChars("")),
                UlcUtilities.decodeString(UlcUtilities.toChars("")),
                UlcUtilities.decodeString(UlcUtilities.toChars(""))};
        rootPaneType = null;
        String className = UlcUtilities.decodeString(UlcUtilities.toChars(""));
        try {
            rootPaneType = ClassUtilities.forName(className);
        } catch (ClassNotFoundException ignored) {
        }
    }

    static Class<?> rootPaneClass;
    static Class<?> windowClass;

    private UlcUtilities() {
    }

    static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x43;
        }
        return result;
    }

    // XORs the characters with a repeating five-character key
    private static String decodeString(char[] c) {
        int n1 = c.length;
        int n2 = 0;
        while (n2 < n1) {
            int n4 = c[n2];
            int n3;
            switch (n2 % 5) {
            case 0: {
                n3 = 39;
                break;
            }
            case 1: {
                n3 = 83;
                break;
            }
            case 2: {
                n3 = 95;
                break;
            }
            case 3: {
                n3 = 35;
                break;
            }
            default:
                n3 = 67;
                break;
            }
            c[n2] = (char)(n4 ^ n3);
            n2 += 1;
        }
        return new String(c).intern();
    }

}
