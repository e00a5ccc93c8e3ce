package com.solvozo.base.application;

import com.solvozo.base.server.ICellComponent;

/**
 * A component that can serve as the template a table, tree, list or combo box renders its cells with.
 */
public interface IRendererComponent extends ICellComponent {
}
