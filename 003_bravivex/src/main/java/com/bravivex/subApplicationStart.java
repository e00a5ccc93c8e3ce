package com.bravivex;

import com.solvozo.base.development.DevelopmentRunner;

/**
 * Starts {@link subApplication} through the development runner: client and server in this process.
 */
public class subApplicationStart {

    public static void main(String[] args) {
        // The application class must be set before the runner starts.
        DevelopmentRunner.setApplicationClass(subApplication.class);
        DevelopmentRunner.main(args);
    }
}
