/*
 * Pairs a UILabel with its text for drag and drop: the text goes to DnDData, and getComponent
 * returns the label.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UILabel;

public class DnDLabelData extends DnDData {

    private UILabel label;
    
    public DnDLabelData(UILabel label, String textualRepresentation) {
        super(textualRepresentation);
        this.label = label;
    }

    @Override
    public UIComponent getComponent() {
        return label;
    }
}
