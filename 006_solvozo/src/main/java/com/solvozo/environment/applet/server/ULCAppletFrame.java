/*
 * Frame proxy that only names its client-side type in typeString.
 */
package com.solvozo.environment.applet.server;

import com.solvozo.base.application.ULCFrame;

public class ULCAppletFrame extends ULCFrame {

    protected String typeString() {
        return "com.solvozo.environment.applet.client.UIAppletFrame";
    }

}
