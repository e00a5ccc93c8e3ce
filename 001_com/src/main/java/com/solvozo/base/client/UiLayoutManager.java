/*
 * Base for layout managers that derives both minimum and preferred sizes from one layoutSize
 * method. It also supplies positionInCell, which places a component in a cell from a code whose
 * first character sets horizontal and second sets vertical placement.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public abstract class UiLayoutManager implements LayoutManager {

  public abstract Dimension  layoutSize(Container parent, boolean minimum);

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  public void positionInCell(String align, Component comp, int x, int y, int w, int h) {
    
    // A copy is made so the width and height changes below do not alter the object returned by
    // getPreferredSize.
    Dimension size = (Dimension)comp.getPreferredSize().clone();

    switch (align.charAt(0)) {
      default: break;
      // Example: w 100 and preferred width 40 give x += 30; a component wider than the cell gets a
      // negative offset.
      case 'c': x += (w - size.width) / 2;
        break;
     case 'e':
      case 'f': size.width = w;
        break;
      case 'r': x += w - size.width;
        break;
      case 'l': break;
    }

    // Both 'c' and 'B' centre vertically; 't' and unknown characters keep the top edge.
    switch (align.charAt(1)) {
      default:    break;
      case 'e':
      case 'f':   size.height = h;
        break;
      case 't':   break;
      case 'c':   y += (h - size.height) / 2;
        break;
      case 'B':   y += (h - size.height) / 2;
        break;
      // Example: h 50 and height 20 move y down by 30.
      case 'b':   y += h - size.height;
        break;
    }

     comp.setBounds(x, y, size.width, size.height);
  
  }


  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }



}
