package com.solvozo.base.application.dnd;

/**
 * The data of a drag or a drop, restored on the server from what the client sent.
 */
public interface IDnDData {
}
