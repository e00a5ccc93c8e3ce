/*
 * Measures wall-clock milliseconds summed over one or more start/stop intervals; a new watch is
 * already running, and elapsedTime() adds any live interval to the stored total.
 */
package com.valnevo.common;

/**
 * StopWatch class for simple interval timing.
 */
public class StopWatch {

  private long elapsedTime = 0;
  private long startTime;
  private boolean isRunning = true;

  public StopWatch() {
    reset();
  }

  /**
   * Leaves isRunning unchanged, so a stopped watch stays stopped with zero elapsed time.
   */
  public void reset() {
    startTime = System.currentTimeMillis();
    elapsedTime = 0;
  }

  public void stop() {
    if (isRunning) {
      // Folds the current interval into the total so a later start() can begin a fresh one.
      elapsedTime = elapsedTime + (System.currentTimeMillis() - startTime);
      isRunning = false;
    }
  }

  public void start() {
    if (!isRunning) {
      startTime = System.currentTimeMillis();
      isRunning = true;
    }
  }

  public long elapsedTime() {
    if (isRunning) {
      return System.currentTimeMillis() - startTime + elapsedTime;
    }
    else {
      return elapsedTime;
    }
  }

  @Override
  public String toString() {
    return getElapsedTimeString(elapsedTime());
  }

  public String getUnitlessString() {
    return getUnitlessElapsedTimeString(elapsedTime());
  }

  public static final String getElapsedTimeString(long elapsedTime) {
    return getUnitlessElapsedTimeString(elapsedTime) + "s";
  }

  public static final String getUnitlessElapsedTimeString(long elapsedTime) {
    // Converts milliseconds to seconds, e.g. 1500 gives "1.5".
    return String.valueOf(elapsedTime / 1000f);
  }

  public float elapsedSeconds() {
    return elapsedTime() / 1000f;
  }

}
