package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;

/**
 * Base of the drag and drop data: the component and a textual representation of the data.
 */
public abstract class DnDData implements IDnDData {
    /** Key of the component in the client's data. */
    static final String COMPONENT_KEY = "component";
    /** Key of the textual representation in the client's data. */
    static final String TEXT_KEY = "text";

    private final String textualRepresentation;

    protected DnDData(String textualRepresentation) {
        this.textualRepresentation = textualRepresentation;
    }

    public String getTextualRepresentation() {
        return textualRepresentation;
    }

    public String toString() {
        return textualRepresentation;
    }

    /**
     * Returns the component the client named in its data, looked up in the session's registry.
     */
    public static ULCComponent extractComponent(Anything anything) {
        Anything ref = anything.get(COMPONENT_KEY);
        if (ref == null) {
            return null;
        }
        Object value = ref.toObject();
        if (value instanceof ULCComponent) {
            return (ULCComponent) value;
        }
        Oid oid = Oid.fromAnything(ref);
        return (ULCComponent) ULCSession.currentSession().getRegistry().find(oid.getId());
    }

    public static String extractTextualRepresentation(Anything anything) {
        return anything.get(TEXT_KEY, (String) null);
    }
}
