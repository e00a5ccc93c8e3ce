package com.solvozo.base.server.chart.entity;

/**
 * An annotation of an XY plot, named by the index of its renderer.
 */
public class XYAnnotationEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Names the renderer by index, not by object.
     */
    private final int rendererIndex;

    public XYAnnotationEntity(int rendererIndex) {
        this.rendererIndex = rendererIndex;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }
}
