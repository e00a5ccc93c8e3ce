package com.solvozo.base.server;

/**
 * Marker of the objects that a proxy creates to receive the events and method calls from its client counterpart.
 * The proxy finds the methods of its dispatcher by reflection.
 */
public interface IDispatcher {
}
