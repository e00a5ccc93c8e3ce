package com.solvozo.testframework;

/**
 * Switches of the test framework's reporting, read and flipped by the test
 * cases, environment adapters and operators.
 */
public class ReportSettings
   {
   public static boolean enabled;
   public static boolean active;
   public static boolean reportEnabled;
   public static boolean toggle;
   public static boolean toggleFlag;
   public static boolean toggled;

   /**
    * Never instantiated; only the static switches are used.
    */
   private ReportSettings()
      {
      }
   }
