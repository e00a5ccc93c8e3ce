package com.solvozo.base.shared.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

public class ThrowableUtilities {

  private ThrowableUtilities() {
    super();
  }

  /**
   * Prints the stack trace into memory and returns it as text, using the platform default charset
   * both for printing and for decoding.
   */
  public static String toString(Throwable throwable) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    throwable.printStackTrace(new PrintStream(bytes));
    return new String(bytes.toByteArray());
  }

  /**
   * Never returns normally: a RuntimeException or Error thrown by the target is rethrown
   * unchanged, and anything else is wrapped with msg in this package's IllegalStateException.
   */
  public static void handleInvocationTargetException(String msg,
      InvocationTargetException e) {

    // check for allowed RuntimeExceptions
    if (e.getTargetException() instanceof RuntimeException)
      throw (RuntimeException) e.getTargetException();

    // check for errors
    if (e.getTargetException() instanceof Error)
      throw (Error) e.getTargetException();

    // throw unexpected exceptions
    throw new IllegalStateException(msg, e);
  }
}
