/*
 * Wraps an integer object id as a serializable value whose identity is the number alone. getOid
 * builds a new instance on every call, so equals and hashCode work by id rather than by reference.
 * fromAnything pulls an Oid out of an Anything, either as its whole value or as the entry stored
 * under a key.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

public final class Oid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    private static final String oidKey;

    private Oid(final int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }

    @Override
    public boolean equals(final Object obj) {
        Object thisObject = obj;

        if (Anything.checkMode == 0) {
            if (thisObject == this) {
                return true;
            }
            thisObject = obj;
        }
        if (Anything.checkMode == 0) {
            if (!(thisObject instanceof Oid)) {
                return false;
            }
            thisObject = obj;
        }
        final Oid other = (Oid)thisObject;
        int id = this.id;
        // Equal ids return true at once; otherwise id is cleared so the final bit test yields
        // false, e.g. ids 4 and 7 compare unequal.
        if (Anything.checkMode == 0) {
            if (id != other.id) {
                id = 0;
            }
            else {
                return true;
            }
        }

        return (id & 0x1) != 0x0;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public static Oid getOid(final int id) {
        return new Oid(id);
    }

    public static Oid fromAnything(final Anything anything) {
        boolean b0 = anything.toObject() instanceof Oid;

        // An Anything that itself holds an Oid takes precedence over a keyed entry; a missing key
        // or a non-Oid value under it yields null instead of a failed cast.
        if (Anything.checkMode == 0) {
            if (b0) {
                return (Oid)anything.toObject();
            }
            b0 = anything.isDefined(Oid.oidKey);
        }
        if (Anything.checkMode == 0) {
            if (!b0) {
                return null;
            }
            final Object value = anything.getObject(Oid.oidKey);

            if (Anything.checkMode != 0) {
                return (Oid)value;
            }
            b0 = value instanceof Oid;
        }
        if (!b0) {
            return null;
        }
        final Object value = anything.getObject(Oid.oidKey);

        return (Oid)value;
    }

    static {
        oidKey = "".intern();
    }
}
