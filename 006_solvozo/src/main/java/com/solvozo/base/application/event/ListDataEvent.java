/*
 * Plain holder for a list change: a change type and two indices, stored exactly as passed with no
 * range or order check. Unlike UlcEvent subclasses, it has no dispatch or category.
 */
package com.solvozo.base.application.event;

import java.util.EventObject;

public class ListDataEvent extends EventObject {

  public static final int CONTENTS_CHANGED = 0;
  public static final int INTERVAL_ADDED = 1;
  public static final int INTERVAL_REMOVED = 2;

  private int type; // one of CONTENTS_CHANGED, INTERVAL_ADDED or INTERVAL_REMOVED
  private int index0;
  private int index1;

  public int getType() {
    return type;
  }

  public int getIndex0() {
    return index0;
  }

  public int getIndex1() {
    return index1;
  }

  public ListDataEvent(Object source, int type, int index0, int index1) {
    super(source);
    this.type = type;
    this.index0 = index0;
    this.index1 = index1;
  }
}
