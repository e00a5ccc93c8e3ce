/*
 * Fixed slot indexes 0 to 9 into a block describing one tab; the class only holds constants and
 * cannot be instantiated.
 */
package com.solvozo.base.shared.internal;

/**
 * Defines the constant ints to index into a block for specifying tabs.
 */
public class TabbedPaneConstants {

	/**
	 * The indexes are consecutive and unique, so a new slot needs the next free number.
	 */
	public static final int ALIGNMENT      =  0;
	public static final int BACKGROUND     =  1;
  public static final int DISABLEDICON   =  2;
  public static final int ENABLED        =  3;
  public static final int ENABLER        =  4;
  public static final int FOREGROUND     =  5;
  public static final int ICON           =  6;
  public static final int INDEX          =  7;
  public static final int TITLE          =  8;
  public static final int TOOLTIP        =  9;
  
  private TabbedPaneConstants() {
    super();
  }
}
