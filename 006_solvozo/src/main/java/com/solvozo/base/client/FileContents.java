package com.solvozo.base.client;

import java.io.InputStream;

/**
 * Holds the path of a file and the associated content.
 */
public class FileContents {
    /**
     * File size is unknown or not specified.
     */
    public static final int UNKNOWN_FILE_LENGTH = -1;

    /**
     * fileLength is UNKNOWN_FILE_LENGTH when built with the two-argument constructor. It stays 0
     * when built with the path-only constructor.
     */
    private String filePath;
    private InputStream inputStream;
    private long fileLength;

    /**
     * Constructor to be used when the size of the provided {@code inputStream} is yet unknown.
     *
     * @param filePath
     * @param inputStream
     */
    public FileContents(String filePath, InputStream inputStream) {
        // Delegates with UNKNOWN_FILE_LENGTH, so getFileLength returns -1 for such instances.
        this(filePath, inputStream, UNKNOWN_FILE_LENGTH);
    }

    /**
     * Constructor to be used when the size of the provided {@code inputStream} is known.
     *
     * @param filePath
     * @param inputStream
     * @param fileLength the number of bytes provided by {@code inputStream}, or {@code -1} if not known.
     */
    public FileContents(String filePath, InputStream inputStream, long fileLength) {
        this.filePath = filePath;
        this.inputStream = inputStream;
        this.fileLength = fileLength;
    }

    /**
     * Constructor to be used when the {@code FileContents} shall be used as return information of a "store file"
     * operation.
     *
     * @param filePath
     */
    public FileContents(String filePath) {
        // Store-result form: inputStream stays null and fileLength stays 0, not
        // UNKNOWN_FILE_LENGTH.
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Length of the file to which the input stream points.
     *
     * @return the length of the file, in bytes, or {@code -1} if not known.
     */
    public long getFileLength() {
        return fileLength;
    }
}
