package com.solvozo.base.server;

import java.io.Serializable;

/**
 * A paint that the client applies to a component.
 */
public interface ComponentPaint extends Serializable {
}
