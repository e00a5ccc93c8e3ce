package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.server.IDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * This component can help to get windows like internal Frames.
 * @see ULCInternalFrame
 *  
 */

public class ULCDesktopPane extends ULCLayeredPane {

    private static final String[] STRINGS = {
        decode(""),
        decode("")
    };

    private Dimension size;

    protected class ULCDesktopPaneDispatcher extends ULCLayeredPaneDispatcher {

        protected ULCDesktopPaneDispatcher() {
        }

        public final void updateSize(Dimension newSize) {
            ULCDesktopPane.this.updateSize(newSize);
        }
    }

    protected String typeString() {
        return STRINGS[1];
    }

    /**
     * @return all currently contained {@link ULCInternalFrame ULCInternalFrames}.
     */
    public ULCInternalFrame[] getAllFrames() {
        List internalFrames = new ArrayList();
        ULCComponent[] components = getComponents();
        for (int i = 0; i < components.length; i++) {
            Object component = components[i];
            if (component instanceof ULCInternalFrame) {
                internalFrames.add(component);
            }
        }
        return (ULCInternalFrame[])internalFrames.toArray(new ULCInternalFrame[internalFrames.size()]);
    }

    /**
     * Returns the Size of the desktop.
     */
    public Dimension getSize() {
        return size;
    }
    
    protected void updateSize(Dimension size) {
        this.size = size;    
    }    

    public boolean isOpaque() {
        return true;
    }

    protected String getPropertyPrefix() {
        return STRINGS[0];
    }

    /**
     * Gets the currently selected frame.
     * 
     * @return The currently selected internal frame.
     *  
     */
    public ULCInternalFrame getSelectedFrame() {
        ULCInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isSelected())
                return frames[i];
        }
        return null;
    }

    /**
     * Selects the given frame and deselects the current one.
     * Does nothing if the given frame is <code>null</code>. 
     * 
     * @param frame
     *            The frame to be selected
     *  
     */
    public void setSelectedFrame(ULCInternalFrame frame) {
        if (frame == null) {
            return;
        }

        ULCInternalFrame selectedFrame = getSelectedFrame();
        if (selectedFrame != null) {
            selectedFrame.setSelected(false);
        }
        frame.setSelected(true);
    }

    protected IDispatcher createDispatcher() {
        return new ULCDesktopPaneDispatcher();
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
