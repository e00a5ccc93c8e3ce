package com.solvozo.base.shared.printing;

/**
 * How a print job is handed to the client's printer: with or without the print dialog.
 */
public enum PrintMode {
    WITH_DIALOG,
    WITHOUT_DIALOG
}
