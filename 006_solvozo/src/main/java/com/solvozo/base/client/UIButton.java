/*
 * Supplies the Swing JButton behind a UIButton: createBasicObject builds a BasicButton tied to its
 * owner, and getBasicButton casts the stored basic object back. BasicButton lets the owner turn
 * focus traversal off without changing anything else.
 */
package com.solvozo.base.client;

import java.awt.Image;

import javax.swing.JButton;

public class UIButton extends UIAbstractButton
{
    protected Object createBasicObject(final Object[] array) {
        return new BasicButton(this);
    }
    
    public BasicButton getBasicButton() {
        return (BasicButton)this.getBasicObject();
    }
    
    public static class BasicButton extends JButton
    {
        private final UIButton owner;
        protected boolean fFocusTraversable;
        
        public BasicButton(final UIButton owner) {
            this.owner = owner;
            this.fFocusTraversable = true;
        }
        
        @Override
        public boolean imageUpdate(final Image image, final int infoflags, final int x, final int y, final int width, final int height) {
            // Repainting still goes through the superclass, but returning isShowing() tells the
            // image producer to stop sending updates once the button is off screen.
            super.imageUpdate(image, infoflags, x, y, width, height);
            return this.isShowing();
        }
        
        @Override
        public boolean isFocusTraversable() {
            if (UIComponent.sanityChecksOff) {
                return this.fFocusTraversable;
            }
            return this.fFocusTraversable && super.isFocusTraversable();
        }
        
        public void setFocusTraversable(final boolean fFocusTraversable) {
            this.fFocusTraversable = fFocusTraversable;
        }
    }
}
