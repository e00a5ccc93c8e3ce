/*
 * Integer codes for the kind of client environment; the class only holds constants and cannot be
 * instantiated.
 */
package com.solvozo.base.shared;

/**
 * Contains pre-defined constants for different client environments.
 */
public class ClientEnvironmentConstants
{
    /**
     * Zero marks an environment that is not known.
     */
    public final static int UNDEFINED = 0;

    public final static int APPLET = 1;

    public final static int JNLP = 2;

    public final static int STANDALONE = 3;

    public final static int DEVELOPMENT = 4;

    public final static int LOCAL = 5;

    private ClientEnvironmentConstants()
    {
    }
}
