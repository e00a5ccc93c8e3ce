package com.solvozo.base.application.util;

import com.solvozo.base.server.ULCSession;

import java.util.Map;

/**
 * A color of the client's desktop, named by its key; its value is the one the client reported.
 */
public class SystemColor extends Color {
    private final String key;

    private SystemColor(String key, Color color) {
        // The components are copied once, at creation.
        super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
        this.key = key;
    }

    public static SystemColor getInstance(String key) {
        Map<String, Color> colors = ULCSession.currentSession().getClientInfo().getSystemColors();
        // Null when the client reported no system colors at all or none for this key.
        Color color = colors == null ? null : colors.get(key);
        return color == null ? null : new SystemColor(key, color);
    }

    public String getKey() {
        return key;
    }
}
