/*
 * Line filter that accepts every line regardless of its content.
 */
package com.valnevo.common;

public class TrueLineFilter implements ILineFilter {

  @Override
  public boolean acceptLine(Line line) {
    return true;
  }
}
