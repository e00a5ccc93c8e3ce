package com.solvozo.base.application.dnd;

import java.io.Serializable;

/**
 * The kinds of data a {@link Transferable} holds: the data of the drag source and of the drop target.
 */
public final class DataFlavor implements Serializable {
    public static final DataFlavor DRAG_FLAVOR = new DataFlavor("drag");
    public static final DataFlavor DROP_FLAVOR = new DataFlavor("drop");

    private final String name;

    private DataFlavor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object obj) {
        return obj instanceof DataFlavor && ((DataFlavor) obj).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
