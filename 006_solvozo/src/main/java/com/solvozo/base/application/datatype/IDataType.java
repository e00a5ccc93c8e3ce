package com.solvozo.base.application.datatype;

/**
 * A data type that formats a component's value for display and checks the user's input on the client.
 */
public interface IDataType {
}
