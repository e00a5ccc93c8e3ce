package com.solvozo.base.server;

import java.io.Serializable;

/**
 * Marker of the callbacks kept in a {@link CallbackMap} until the client answers.
 */
public interface ICallback extends Serializable {
}
