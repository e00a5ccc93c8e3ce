package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCTableTree;
import com.solvozo.base.shared.internal.Anything;

/**
 * The rows and node paths dragged from or dropped on a {@link ULCTableTree}.
 */
public class DnDTableTreeData extends DnDData {
    private final ULCTableTree component;
    static final String ROWS_KEY = "rows";
    static final String PATHS_KEY = "paths";

    private final int[] rows;
    private final int[][] paths;

    private DnDTableTreeData(ULCTableTree tableTree, int[] rows, int[][] paths, String text) {
        super(text);
        this.component = tableTree;
        this.rows = rows;
        this.paths = paths;
    }

    public ULCTableTree getTableTree() {
        return component;
    }

    public int[] getRows() {
        return rows;
    }

    /** @return the paths of the nodes, each as the child indices from the root. */
    public int[][] getPathDescriptions() {
        return paths;
    }

    public static DnDTableTreeData fromAnything(Anything anything) {
        return new DnDTableTreeData((ULCTableTree) extractComponent(anything), anything.get(ROWS_KEY).asIntArray(-1),
            anything.get(PATHS_KEY).asIntSquareArray(-1), extractTextualRepresentation(anything));
    }
}
