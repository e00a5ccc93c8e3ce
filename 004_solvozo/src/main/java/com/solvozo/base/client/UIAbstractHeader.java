package com.solvozo.base.client;

import java.awt.Component;

public abstract class UIAbstractHeader extends UIComponent{
    private static final String[] eventNames = new String[] { "".intern(), "".intern() };
    
    /**
     * Returns an instance of the basic object Component.
     * @return An instance of the basic object Component.
     */
    public Component getBasicAbstractHeader()
    {
        return (Component)getBasicObject();
    }
    
    protected void fireActionPerformedULC(int row, int column)
    {
        fireEventULC(eventNames[1], eventNames[0], new Object[] {new Integer(row), new Integer(column)});
    }
}
