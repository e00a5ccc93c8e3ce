/*
 * Describes a bevel border whose client counterpart is UISoftBevelBorder rather than a plain
 * bevel. Each constructor hands its bevel type and colors unchanged to ULCBevelBorder, which holds
 * the state; only the client type and the dispatcher subclass differ here.
 */
package com.solvozo.base.application.border;

import com.solvozo.base.application.util.Color;
import com.solvozo.base.server.IDispatcher;

/**
 * A raised or lowered bevel border with softened corners.
 */
public class ULCSoftBevelBorder extends ULCBevelBorder {
    public ULCSoftBevelBorder(int bevelType) {
        super(bevelType);
    }

    public ULCSoftBevelBorder(int bevelType, Color highlight, Color shadow) {
        super(bevelType, highlight, shadow);
    }

    public ULCSoftBevelBorder(int bevelType, Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
        super(bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner);
    }

    protected String typeString() {
        return "com.solvozo.base.client.border.UISoftBevelBorder";
    }

    protected IDispatcher createDispatcher() {
        return new ULCSoftBevelBorderDispatcher();
    }

    protected class ULCSoftBevelBorderDispatcher extends ULCBevelBorderDispatcher {
        protected ULCSoftBevelBorderDispatcher() {
            super();
        }
    }
}
