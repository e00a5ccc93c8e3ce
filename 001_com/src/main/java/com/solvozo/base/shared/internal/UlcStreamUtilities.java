package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;

public class UlcStreamUtilities {

    private UlcStreamUtilities() {
        // Utility class
    }

    /**
     * Closes the given stream catching and ignoring exceptions that occur during close.
     * 
     * @param stream The stream, can be <code>null</code>.
     */
    public static void closeQuietly(IDataOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Closes the given stream catching and ignoring exceptions that occur during close.
     * 
     * @param stream The stream, can be <code>null</code>.
     */
    public static void closeQuietly(IDataInputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Closes the given stream catching and ignoring exceptions that occur during close.
     * 
     * @param stream The stream, can be <code>null</code>.
     */
    public static void closeQuietly(IObjectOutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Closes the given stream catching and ignoring exceptions that occur during close.
     * 
     * @param stream The stream, can be <code>null</code>.
     */
    public static void closeQuietly(IObjectInputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
