/*
 * Rebuilds label drag data from an Anything, casting the extracted component to ULCLabel and
 * handing the extracted text to the DnDData constructor.
 */
package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.shared.internal.Anything;

/**
 * The data dragged from or dropped on a {@link ULCLabel}.
 */
public class DnDLabelData extends DnDData {
    private final ULCLabel component;
    private DnDLabelData(ULCLabel label, String text) {
        super(text);
        this.component = label;
    }

    public ULCLabel getLabel() {
        return component;
    }

    /**
     * Throws ClassCastException if the extracted component is not a ULCLabel.
     */
    public static DnDLabelData fromAnything(Anything anything) {
        return new DnDLabelData((ULCLabel) extractComponent(anything), extractTextualRepresentation(anything));
    }
}
