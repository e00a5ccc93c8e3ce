package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.internal.Anything;

public interface IDnDData {

    /**
     * @return The UIComponent the Data belongs to.
     */
    public UIComponent getComponent();

    /**
     * @return An Anything representation of this data-object.
     */
    public Anything toAnything();
}
