/*
 * Names one section of a pie plot by the pie's index and the section's key, next to the tool tip
 * and URL text that every chart entity carries.
 */
package com.solvozo.base.server.chart.entity;

/**
 * A section of a pie plot.
 */
public class PieSectionEntity extends ChartEntity {

    private static final long serialVersionUID = 1L;

    private final int pieIndex;
    private final Comparable sectionKey;

    /**
     * Both values are final and set only here, so only the inherited tool tip and URL text can
     * change later.
     */
    public PieSectionEntity(int pieIndex, Comparable sectionKey) {
        this.pieIndex = pieIndex;
        this.sectionKey = sectionKey;
    }

    public int getPieIndex() {
        return pieIndex;
    }

    public Comparable getSectionKey() {
        return sectionKey;
    }
}
