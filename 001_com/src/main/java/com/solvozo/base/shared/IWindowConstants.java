package com.solvozo.base.shared;

/**
 * Marks the client windows (windows and internal frames), which share the window protocol with the server.
 */
public interface IWindowConstants {
}
