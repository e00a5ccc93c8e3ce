/*
 * Unchecked exception built on NestedRuntimeException so it can carry a cause. Inside this package
 * its simple name takes the place of the java.lang class.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.NestedRuntimeException;

public class IllegalArgumentException extends NestedRuntimeException {

  public IllegalArgumentException() {
  }

  public IllegalArgumentException(String message) {
    this(message, null);
  }
  
  public IllegalArgumentException(Throwable throwable) {
    this(null, throwable);
  }
  
  public IllegalArgumentException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
