package com.valnevo.common;

/**
 * Filter for configuration files: drops a comment (from '#' to the end of the line) and the surrounding whitespace
 * from the line's text and accepts the lines that keep some text.
 */
public class DefaultLineFilter implements ILineFilter {

    private static final char COMMENT_START = '#';

    @Override
    public boolean acceptLine(Line line) {
        String text = line.getText();
        int commentStart = text.indexOf(COMMENT_START);
        // No escape is recognized, so every '#' starts a comment: "a=b # c" becomes "a=b".
        if (commentStart >= 0) {
            text = text.substring(0, commentStart);
        }
        text = text.trim();
        // The stripped text is written back even when the line is rejected.
        line.setText(text);
        return text.length() > 0;
    }
}
