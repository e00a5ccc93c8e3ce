package com.solvozo.base.application;

import com.solvozo.base.server.ICellComponent;

/**
 * A component that can serve as the template a table, tree or combo box edits its cells with.
 */
public interface IEditorComponent extends ICellComponent {
}
