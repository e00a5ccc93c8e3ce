/*
 * Single-method contract for objects that supply a SimpleLogConfig.
 */
package com.solvozo.base.shared.logging;

public interface ISimpleLogConfigProvider {
    public SimpleLogConfig getLogConfig();
}
