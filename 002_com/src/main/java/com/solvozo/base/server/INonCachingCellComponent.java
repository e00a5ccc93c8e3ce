package com.solvozo.base.server;

/**
 * A cell component whose templates are dropped after each round trip.
 */
public interface INonCachingCellComponent extends ICellComponent {
}
