/*
 * Lays out only the first child of a container, inside the container's insets plus a uniform
 * margin on every side, and places it there with the inherited positionInCell using the
 * two-character alignment code in fAlign. Size queries add the child's minimum or preferred size
 * to the insets and twice the margin. Any further children are neither positioned nor measured.
 * The add and remove hooks do nothing because children are always read back from the container
 * itself.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

class AlignmentLayoutManager extends UiLayoutManager   {

    /**
     * positionInCell reads two characters of this code, so any value set through the constructor
     * must have at least two.
     */
    protected String fAlign=decryptedText ;
    protected int fMargin = 0;

    public AlignmentLayoutManager(int margin) {
      fMargin = margin;
    }
   public AlignmentLayoutManager(int margin, String align) {
    fMargin = margin;
    fAlign = align;
  }

    public void addLayoutComponent(String name, Component comp) { }

    public void layoutContainer(Container parent) {

      Dimension size  = parent.getSize();

      if(parent.getComponentCount() <= 0) {
        return;
      }
      Component comp = parent.getComponent(0);
      int x = 0;
      int y = 0;
      int w = 0;
      int h = 0;
      // The components bound will be set relative to this inset
      Insets insets = parent.getInsets();
      x = insets.left + fMargin;
      y = insets.top  + fMargin;
      // Example: width 200, insets left 5 and right 5, margin 10 gives w = 200 - (10 + 20) = 170;
      // a container smaller than its insets and margins yields a negative w.
      w = size.width  - (insets.left + insets.right  + 2 * fMargin);
      h = size.height - (insets.top  + insets.bottom + 2 * fMargin);

      positionInCell(fAlign, comp, x, y, w, h);
    }

    public Dimension layoutSize(Container parent, boolean minimum) {
      Insets insets = parent.getInsets();
      Dimension dim = new Dimension(insets.left + insets.right + 2 * fMargin,
                                    insets.top  + insets.bottom + 2 * fMargin);
      if(parent.getComponentCount() <= 0) {
        return dim;
      }
      Component comp = parent.getComponent(0);

      // Example: preferred size 100x30, insets 2 on each side and margin 4 give a width of 100 + 4
      // + 8 = 112 and a height of 30 + 4 + 8 = 42.
      Dimension compSize = ( minimum ) ? comp.getMinimumSize() : comp.getPreferredSize();
      dim.width  += compSize.width;
      dim.height += compSize.height;
      return dim;
    }
    
    public void removeLayoutComponent(Component comp) {  }

    /**
     * The container is not laid out again here, so the new margin applies from the next layout or
     * size query.
     */
    public void setMargin(int margin) {
        fMargin = margin;
    }

    /**
     * Set once by the static initializer below, before any instance exists, and used as the
     * default for fAlign.
     */
    private static String decryptedText;

    static {
        char[] text;
        char key1;
        key1 = 0x0;
        text = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, cycling through five
        // fixed keys.
        for (int i = 0, len = text.length; i < len; i++) {
            switch (i % 5) {
                case 0 : {
                    key1 = 'f';
                    break;
                }
                case 1 : {
                    key1 = 'Q';
                    break;
                }
                case 2 : {
                    key1 = 'o';
                    break;
                }
                case 3 : {
                    key1 = '=';
                    break;
                }
                default : {
                    key1 = 15;
                    break;
                }
            }
            text[i] = (char) (text[i] ^ key1);
        }
        decryptedText = new String(text).intern();
    }

}
