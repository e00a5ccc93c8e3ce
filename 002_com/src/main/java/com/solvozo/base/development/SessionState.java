package com.solvozo.base.development;

/**
 * States of the session that the development runner's window drives.
 */
enum SessionState {
    /**
     * PAUSED/RESUMED and ACTIVE/PASSIVE match the pairs of SessionStateListener calls.
     */
    STOPPED, STARTED, PAUSED, RESUMED, ACTIVE, PASSIVE
}
