/*
 * Abstract base for dispatchable events: each subclass routes itself to its own listener type in
 * dispatch and reports a fixed number from getCategory.
 */
package com.solvozo.base.application.event;

import com.solvozo.base.shared.IUlcEventConstants;

import java.util.EventObject;

public abstract class UlcEvent extends EventObject implements IUlcEventConstants {
  public static boolean flag;
  public static int controlFlag;

  public UlcEvent(Object source) {
    super(source);
  }

  public abstract void dispatch(IEventListener listener);

  public abstract int getCategory();
}
