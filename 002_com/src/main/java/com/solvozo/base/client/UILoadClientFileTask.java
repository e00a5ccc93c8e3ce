package com.solvozo.base.client;

import com.valnevo.common.FileUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.shared.FileChooserConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * Client task that loads files from the client and sends their contents, paths and names to the server.
 */
public class UILoadClientFileTask extends UIClientFileTask {

    private long maxFileSizeInBytes = Long.MAX_VALUE;

    // String constants are stored XOR-encoded and decoded once when the class is loaded
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets the maximal allowed file size of the file in bytes to be uploaded. If a larger file is selected, the upload fails.
     *
     * @param maxFileSizeInBytes the maximal allowed file size of the file in bytes to be uploaded
     */
    public void setMaxFileSizeInBytes(long maxFileSizeInBytes) {
        this.maxFileSizeInBytes = maxFileSizeInBytes;
    }

    /**
     * Returns the maximal allowed file size of the file in bytes to be uploaded.
     *
     * @return the maximal allowed file size of the file in bytes to be uploaded
     *
     * @see #setMaxFileSizeInBytes(long)
     */
    public long getMaxFileSizeInBytes() {
        return maxFileSizeInBytes;
    }

    /**
     * <p>
     * Tries to access a file on the client side with the given path. On success, the file is uploaded to the server.
     * </p>
     *
     * @param filePath path of the file to be opened
     */
    public void loadClientFileByPath(final String filePath) {
        if (!checkFileServiceInstalled()) {
            return;
        }

        try {
            final FileContents fileContents = getFileService().openFile(filePath);
            uploadFile(new FileContents[]{fileContents});
        } catch (final IOException e) {
            sendFailed(e);
        } catch (final ServiceException e) {
            sendFailed(e);
        }
    }

    /**
     * <p>
     * Opens a file chooser on the client side. The selected file (or files) is uploaded to the server.
     * </p>
     *
     * @param config the configuration of the client-side file chooser
     * @param component the dialog box's parent component
     *
     * @see FileChooserConfig
     */
    public void loadClientFileByFileChooser(final FileChooserConfig config, final UIComponent component) {
        if (!checkFileServiceInstalled()) {
            return;
        }
        try {
            uploadFile(getFileService().openFiles(config, component));
        } catch (final IOException e) {
            sendFailed(e);
        } catch (final ServiceException e) {
            sendFailed(e);
        }
    }

    protected void uploadFile(final FileContents[] fileContents) throws IOException {
        if (fileContents == null) {
            sendFailed(1, null);
            return;
        }

        final String[] filePaths = new String[fileContents.length];
        final String[] fileNames = new String[fileContents.length];
        final byte[][] content = new byte[fileContents.length][];
        for (int i = 0; i < fileContents.length; i++) {
            if (fileContents[i] == null) {
                sendFailed(2, STRINGS[3]);
                return;
            }
            final FileContents fileContent = fileContents[i];
            filePaths[i] = fileContent.getFilePath();
            fileNames[i] = fileContent.getFileName();
            try {
                content[i] = getFileContentAsByteArray(fileContents[i]);
            } catch (final ServiceException e) {
                sendFailed(3, ThrowableUtilities.getMessage(e));
                return;
            } catch (final IOException e) {
                sendFailed(e);
                return;
            }
        }
        sendSuccessful(new Object[]{content, filePaths, fileNames});
    }

    protected byte[] getFileContentAsByteArray(final FileContents fileContents) throws IOException, ServiceException {
        // a byte array holds at most Integer.MAX_VALUE bytes
        final long maxSize = Math.min(maxFileSizeInBytes, Integer.MAX_VALUE);
        if (fileContents.getFileLength() > maxSize) {
            throw new ServiceException(String.format(STRINGS[0], fileContents.getDisplayName(), FileUtilities.byteCountToDisplaySize(maxSize)));
        }
        final InputStream inputStream = fileContents.getInputStream();
        if (inputStream == null) {
            throw new IOException(String.format(STRINGS[2], fileContents.getDisplayName()));
        }
        try {
            final byte[] result = new byte[(int)fileContents.getFileLength()];
            int start = 0;
            int read = 0;
            while (start < result.length && (read = inputStream.read(result, start, result.length - start)) >= 0) {
                start += read;
            }
            if (start < result.length) {
                throw new ServiceException(String.format(STRINGS[1], fileContents.getDisplayName()));
            }
            return result;
        } finally {
            IOUtilities.closeQuietly(inputStream);
        }
    }

}
