/*
 * Single-frame application whose startup content is one label reading "Hello World!"; its frame
 * gets the superclass setup first, then a placement call.
 */
package com.bravivex;

import com.solvozo.applicationframework.application.SingleFrameApplication;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCFrame;
import com.solvozo.base.application.ULCLabel;

public class subApplication extends SingleFrameApplication {

    @Override
    protected ULCComponent createStartupMainContent() {
    	
        return new ULCLabel("Hello World!");
        
    }

    @Override
    protected void initFrame(ULCFrame frame) {
        super.initFrame(frame);
        // A null argument means no reference component, and this call runs after super.initFrame.
        frame.setLocationRelativeTo(null);
    }

}
