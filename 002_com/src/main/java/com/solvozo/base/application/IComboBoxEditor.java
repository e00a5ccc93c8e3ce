package com.solvozo.base.application;

/**
 * Gives the component an editable combo box edits its value with.
 */
public interface IComboBoxEditor {
    /**
     * The returned component is a template the combo box edits with, not a child of it.
     */
    IEditorComponent getEditorComponent();
}
