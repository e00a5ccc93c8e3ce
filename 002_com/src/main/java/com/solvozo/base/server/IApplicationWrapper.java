package com.solvozo.base.server;

import com.solvozo.base.application.IApplication;

import java.io.Serializable;

/**
 * An application that passes its life cycle calls on to another application.
 */
public interface IApplicationWrapper extends IApplication, Serializable {

    /**
     * The application that receives the forwarded life cycle calls.
     */
    IApplication getDelegate();
}
