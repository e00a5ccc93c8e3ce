package com.solvozo.base.application;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.ClassUtilities;

public class UlcUtilities {

    private static String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    private static Class rootPaneType = null;

    static Class rootPaneClass;

    static Class windowClass;

    static {
        String rootPaneName = decodeString(toXorChars(""));
        try {
            Class clazz = ClassUtilities.forName(rootPaneName);
            rootPaneType = clazz;
        } catch (ClassNotFoundException e) {
            // just ignore
        }
    }

    private UlcUtilities() {
    }

    /**
     * Schedules the runnable on the current ULC session. Must be called on an
     * Ulc Thread.
     */
    public static void invokeLater(Runnable job) {
        if (!isUlcThread())
            throw new IllegalThreadStateException(strings[0]);
        ULCSession.currentSession().invokeLater(job);
    }

    /**
     * Returns whether the current thread is an Ulc Thread (true) or not (false).
     */
    public static boolean isUlcThread() {
        return ULCSession.currentSession() != null;
    }

    /** Returns the first ancestor of comp with the given name. */
    public static ULCContainer getAncestorNamed(String name, ULCComponent comp) {
        if (name == null || comp == null) {
            return null;
        }
        ULCContainer crtAnc = getParentContainer(comp);
        while (crtAnc != null) {
            if (name.equals(crtAnc.getName())) {
                return crtAnc;
            }
            crtAnc = getParentContainer(crtAnc);
        }
        return null;
    }

    /** Returns the first ancestor of comp that is an instance of cls. */
    public static ULCContainer getAncestorOfClass(Class cls, ULCComponent comp) {
        if (cls == null || comp == null) {
            return null;
        }
        ULCContainer crtAnc = getParentContainer(comp);
        while (crtAnc != null) {
            if (cls.isInstance(crtAnc)) {
                return crtAnc;
            }
            crtAnc = getParentContainer(crtAnc);
        }
        return null;
    }

    /**
     * Returns the first root pane or window found walking up from comp,
     * starting with comp itself, or null if there is none.
     */
    public static ULCRootPane getRoot(ULCComponent comp) {
        ULCComponent crtComp = comp;
        while (crtComp != null) {
            if (isRootPaneType(crtComp) || crtComp instanceof ULCWindow) {
                return (ULCRootPane) crtComp;
            } else {
                crtComp = getParentContainer(crtComp);
            }
        }
        return null;
    }

    /**
     * Returns the parent of crtComp; for a popup menu, its invoker if that is a
     * container, else the invoker's parent.
     */
    private static ULCContainer getParentContainer(ULCComponent crtComp) {
        if (crtComp instanceof ULCPopupMenu) {
            ULCPopupMenu invPopup = (ULCPopupMenu) crtComp;
            ULCComponent inv = invPopup.getInvoker();
            if (inv instanceof ULCContainer) {
                return (ULCContainer) inv;
            } else if (inv != null) {
                return inv.getParent();
            } else {
                return null;
            }
        }
        return crtComp.getParent();
    }

    /** Returns the first ancestor of comp of type ULCRootPane. */
    public static ULCRootPane getRootPane(ULCComponent comp) {
        if (comp instanceof ULCRootPane)
            return (ULCRootPane) comp;
        if (rootPaneClass == null) {
            rootPaneClass = loadClass(strings[1]);
        }
        return (ULCRootPane) getAncestorOfClass(rootPaneClass, comp);
    }

    /** Returns the first ancestor of comp of type ULCWindow. */
    public static ULCWindow getWindowAncestor(ULCComponent comp) {
        if (windowClass == null) {
            windowClass = loadClass(strings[2]);
        }
        return (ULCWindow) getAncestorOfClass(windowClass, comp);
    }

    public static ULCWindow windowForComponent(ULCComponent comp) {
        if (windowClass == null) {
            windowClass = loadClass(strings[2]);
        }
        return (ULCWindow) getAncestorOfClass(windowClass, comp);
    }

    /** Returns true if comp is anc or is descending from anc. */
    public static boolean isDescendingFrom(ULCComponent comp, ULCComponent anc) {
        ULCComponent crt = comp;
        while (crt != null) {
            if (anc == crt) {
                return true;
            } else {
                crt = getParentContainer(crt);
            }
        }
        return false;
    }

    private static boolean isRootPaneType(ULCComponent crtComp) {
        return (rootPaneType == null) ? false : rootPaneType.isInstance(crtComp);
    }

    /** Finds the index of a character in an {@link String string} using both lowercase
     *  and uppercase (useful for mnemonics). If both lowercase and uppercase chars
     *  match, the earlier one is returned. */
    static int indexOfEitherCase(String name, int firstChar) {
        if (name == null) {
            return -1;
        }
        if (firstChar == 0) {
            return -1;
        }
        int first = name.indexOf(Character.toUpperCase((char) firstChar));
        int second = name.indexOf(Character.toLowerCase((char) firstChar));
        if (first == -1 || (second != -1 && second < first)) {
            first = second;
        }
        return first;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    /** Converts a string to a char array, xor-ing the first char with 6 if
     *  the string is shorter than two chars.
     * @param s The string to convert.
     * @return The chars of the string.
     */
    private static char[] toXorChars(String s) {
        final char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 6;
        }
        return xorChars;
    }

    /** Decodes a {@link String string} from an array of chars by xor-ing each char
     *  with a key that repeats every five positions.
     * @param xorChars The encoded chars; decoded in place.
     * @return The decoded, interned string.
     */
    private static String decodeString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            switch (i % 5) {
            case 0:
                xorChars[i] ^= 0x35;
                break;
            case 1:
                xorChars[i] ^= 0x49;
                break;
            case 2:
                xorChars[i] ^= 0x50;
                break;
            case 3:
                xorChars[i] ^= 0x68;
                break;
            default:
                xorChars[i] ^= 0x06;
                break;
            }
        }
        return new String(xorChars).intern();
    }

}
