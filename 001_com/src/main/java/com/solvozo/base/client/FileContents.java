/*
 * Immutable holder pairing an input stream with a file's path, length and name, as returned by
 * IFileService; it neither reads nor closes the stream.
 */
package com.solvozo.base.client;

import com.valnevo.common.StringUtilities;

import java.io.InputStream;

public class FileContents {

    private final String filePath;
    private final InputStream inputStream;
    private final long fileLength;
    private final String fileName;

    public FileContents(String filePath, InputStream inputStream, long fileLength, String fileName) {
        this.filePath = filePath;
        this.inputStream = inputStream;
        this.fileLength = fileLength;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Prefers the path and falls back to the file name when StringUtilities.isEmpty reports the
     * path empty, so a file with no path still gets a label; toString returns the same text.
     */
    public String getDisplayName() {

        String displayName = getFilePath();
        if (StringUtilities.isEmpty(displayName))
            displayName = getFileName();

        return displayName;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
