/*
 * Package-local unchecked exception based on NestedRuntimeException. Inside this package it takes
 * the place of the java.lang class of the same name.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.NestedRuntimeException;

public class IllegalStateException extends NestedRuntimeException {

  public IllegalStateException() {
  }

  public IllegalStateException(String message) {
    super(message);
  }

  public IllegalStateException(String message, Throwable throwable) {
    super(message, throwable);
  }

}
