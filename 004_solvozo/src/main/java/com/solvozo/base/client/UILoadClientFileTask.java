/*
 * Loads one or more client files through the file service and sends back either a single success
 * result or a single failure. Both public entry points first check that the service is installed,
 * then hand the opened FileContents to sendFileContents. sendFileContents walks the entries in
 * order and reads each one through readFileBytes, which checks maxFileSizeInBytes both before and
 * after reading. The first bad entry stops the batch, so no partial result is ever sent.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.FileChooserConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UILoadClientFileTask extends UIClientFileTask
{
    private static final String READ_ERROR_SEPARATOR = decode("");
    private static final String MISSING_FILE_MESSAGE = decode("");
    private static final String TOO_BIG_MESSAGE_SUFFIX = decode("");
    private static final String TOO_BIG_MESSAGE_PREFIX = decode("");

    /**
     * Long.MAX_VALUE means no practical limit. The value is checked against both the reported file
     * length and the number of bytes actually read.
     */
    private long maxFileSizeInBytes = Long.MAX_VALUE;

    /**
     * XORs each char with one of five keys chosen by its index modulo 5, so the key cycle restarts
     * every five chars, and interns the result.
     */
    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setMaxFileSizeInBytes(long maxFileSizeInBytes)
    {
        this.maxFileSizeInBytes = maxFileSizeInBytes;
    }

    /**
     * Returns silently when the service check fails. Otherwise it wraps the single opened file in
     * a one-element array so that both entry points share sendFileContents.
     */
    public void loadClientFileByPath(String filePath)
    {
        if (!checkFileServiceInstalled())
        {
            return;
        }

        try
        {
            final FileContents fc = getFileService().openFile(filePath);
            sendFileContents(new FileContents[] { fc });
        }
        catch (IOException e)
        {
            sendFailed(e);
        }
        catch (ServiceException e)
        {
            sendFailed(e);
        }
    }

    public void loadClientFileByFileChooser(FileChooserConfig config, UIComponent parent)
    {
        if (!checkFileServiceInstalled())
        {
            return;
        }

        try
        {
            // A null array returned here reaches sendFileContents and is reported as failure code
            // 1.
            FileContents[] fcs = getFileService().openFiles(config, parent);
            sendFileContents(fcs);
        }
        catch (IOException e)
        {
            sendFailed(e);
        }
        catch (ServiceException e)
        {
            sendFailed(e);
        }
    }

    /**
     * Fills three parallel arrays, so index i of the bytes, paths and names always describes the
     * same file. An empty input array produces success with three empty arrays.
     */
    private void sendFileContents(FileContents[] fileContents) throws IOException
    {
        if (fileContents == null)
        {
            sendFailed(1, null);
            return;
        }

        final String[] filePaths = new String[fileContents.length];
        final String[] fileNames = new String[fileContents.length];
        final byte[][] fileBytes = new byte[fileContents.length][];
        for (int i = 0; i < fileContents.length; i++)
        {
            // A null entry aborts the whole batch with code 2, and files already read are
            // discarded.
            if (fileContents[i] == null)
            {
                sendFailed(2, MISSING_FILE_MESSAGE);
                return;
            }

            filePaths[i] = fileContents[i].getFilePath();
            fileNames[i] = fileContents[i].getFileName();
            try
            {
                fileBytes[i] = readFileBytes(fileContents[i]);
            }
            catch (ServiceException e)
            {
                // Size-limit and other service errors are reported as code 3, with the offending
                // file's path placed before the message.
                sendFailed(3,
                    fileContents[i].getFilePath() + READ_ERROR_SEPARATOR + e.getMessage());
                return;
            }
            catch (IOException e)
            {
                sendFailed(e);
                return;
            }
        }
        // Receivers must read the result in this order: byte arrays, then paths, then names.
        sendSuccessful(new Object[] { fileBytes, filePaths, fileNames });
    }

    private byte[] readFileBytes(FileContents fileContents) throws IOException, ServiceException
    {
        // Checking the reported length first avoids reading a file already known to be too big.
        // The limit is shown in whole kilobytes by integer division; for example, 1536000 gives
        // 1500 and 1500 gives 1.
        if (fileContents.getFileLength() > maxFileSizeInBytes)
        {
            throw new ServiceException(TOO_BIG_MESSAGE_PREFIX + (maxFileSizeInBytes / 1024L) + TOO_BIG_MESSAGE_SUFFIX);
        }
        // Copies one byte at a time, and the buffered wrappers keep these single-byte calls from
        // reaching the underlying streams each time.
        final InputStream is = new BufferedInputStream(fileContents.getInputStream());
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final BufferedOutputStream os = new BufferedOutputStream(baos);
        int c;
        while ((c = is.read()) != -1)
        {
            os.write(c);
        }
        is.close();
        // Closing the buffered stream flushes its remaining bytes into baos, so toByteArray must
        // come after this line.
        os.close();
        final byte[] fileBytes = baos.toByteArray();
        // Catches content that turns out longer than the length the file reported.
        if (fileBytes.length > maxFileSizeInBytes)
        {
            throw new ServiceException(TOO_BIG_MESSAGE_PREFIX + (maxFileSizeInBytes / 1024L) + TOO_BIG_MESSAGE_SUFFIX);
        }
        return fileBytes;
    }
}
