/*
 * Loads a file from the client through the file service, either by path or by a file chooser set
 * up from a FileChooserConfig, and reports the outcome with sendSuccessful or sendFailed. Both
 * entry points open a FileContents and pass it to readFileContents. That method rejects null
 * contents, enforces maxFileSize on the declared length and again on the bytes actually read,
 * reads the whole file into memory, and sends the bytes together with the file path. IOException
 * and ServiceException from either step are turned into sendFailed.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;
import com.solvozo.base.shared.internal.Anything;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UILoadClientFileTask extends UIClientFileTask {
    /**
     * Size limit in bytes; the default Long.MAX_VALUE admits any file.
     */
    private long maxFileSize = Long.MAX_VALUE;
    private static String[] strings;

    // Decodes the string constants used by this class.
    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    public void setMaxFileSizeInBytes(long fileSize) {
        maxFileSize = fileSize;
    }

    public void loadClientFileByPath(String fileName) {
        if (UIComponent.sanityChecksOff || checkFileServiceInstalled()) {
            try {
                FileContents contents = getFileService().openFile(fileName);
                readFileContents(contents);
            } catch (IOException e) {
                sendFailed(e);
            } catch (ServiceException e) {
                sendFailed(e);
            }
        }
    }

    public void loadClientFileByFileChooser(FileChooserConfig config, UIComponent parent) {
        if (UIComponent.sanityChecksOff || checkFileServiceInstalled()) {
            try {
                FileContents contents = getFileService().openFile(config, parent);
                readFileContents(contents);
            } catch (IOException e) {
                sendFailed(e);
            } catch (ServiceException e) {
                sendFailed(e);
            }
        }
    }

    private void readFileContents(FileContents contents) throws IOException {
        // Null contents are answered with failure code 1 and no message.
        if (!UIComponent.sanityChecksOff && contents == null) {
            sendFailed(1, null);
            return;
        }
        if (contents.getFileLength() > maxFileSize) {
            // The message shows maxFileSize/1024 by integer division, so a limit of 5000 bytes
            // appears as 4.
            sendFailed(3, strings[0] + (maxFileSize / 1024) + strings[2]);
            return;
        }

        // Copies the stream byte by byte into memory; the buffered wrappers keep this from making
        // one call per byte on the underlying stream.
        InputStream in = new BufferedInputStream(contents.getInputStream());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bout = new BufferedOutputStream(byteArrayOutputStream);
        int i;
        while ((i = in.read()) != -1) {
            bout.write(i);
            if (UIComponent.sanityChecksOff) {
                return;
            }
        }
        in.close();
        bout.close();

        byte[] bytes = byteArrayOutputStream.toByteArray();
        // Checks the real byte count too, since the declared length may differ from what the
        // stream delivers.
        if (!UIComponent.sanityChecksOff && bytes.length > maxFileSize) {
            sendFailed(3, strings[0] + (maxFileSize / 1024) + strings[2]);
            return;
        }

        // The result carries the bytes and the file path under two keys from the string table.
        Anything result = new Anything();
        result.put(strings[1], bytes);
        result.put(strings[3], contents.getFilePath());
        sendSuccessful(result);
    }
}
