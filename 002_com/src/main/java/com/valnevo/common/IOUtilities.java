/*
 * Static helpers that read an input stream into numbered lines, a single string or a byte array,
 * plus null-tolerant close helpers that swallow IOException. toLineList and loadToString each
 * build a reader over the caller's stream and close it in a finally block through closeQuietly, so
 * the stream is closed once they return. Read and encoding failures in those two surface unchecked
 * as CheckedExceptionTunnel, while toByteArray declares IOException and does not close the
 * caller's stream. Assertion messages, the default charset name and the separator property key are
 * built when the class loads by passing literals through xorChars and then xorToString.
 */
package com.valnevo.common;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public final class IOUtilities {
    public static final char LF = '\n';
    /**
     * Indices 0 to 3 are read elsewhere in this class: 0 as the default charset name for
     * loadToString, and 1 to 3 as assertion messages.
     */
    private static final String[] strings = {xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), };
    /**
     * System.getProperties().getProperty returns null when the key is absent, so this constant can
     * be null.
     */
    public static final String LINE_SEPARATOR = System.getProperties().getProperty(xorToString(xorChars("")));

    private IOUtilities() {
        // do nothing
    }

    /**
     * Every line read gets the next number starting at 0, including lines the filter rejects. With
     * three input lines and the middle one rejected, the result holds lines numbered 0 and 2. A
     * null filter is replaced by TrueLineFilter, and a null charset name by the platform default
     * charset.
     */
    public static List<Line> toLineList(InputStream inputStream, String charSetName, ILineFilter lineFilter) {
        assert inputStream != null : strings[3];
        ILineFilter filter = lineFilter != null ? lineFilter: new TrueLineFilter();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, null == charSetName ? Charset.defaultCharset().name(): charSetName));
            int lineNumber = 0;
            List<Line> lineList = new ArrayList<Line>();
            for (String line = reader.readLine(); null != line; line = reader.readLine()) {
                Line currentLine = new Line(lineNumber++, line);
                if (filter.acceptLine(currentLine)) {
                    lineList.add(currentLine);
                }
            }
            return lineList;
        } catch (UnsupportedEncodingException e) {
            throw new CheckedExceptionTunnel(e);
        } catch (IOException e) {
            throw new CheckedExceptionTunnel(e);
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the
            // caller's stream. reader is still null if the constructor threw, which closeQuietly
            // accepts.
            closeQuietly(reader);
        }
    }

    /**
     * Each closeQuietly overload skips null and discards IOException from close, so cleanup in a
     * finally block cannot replace the exception or result already on its way out. Only
     * IOException is caught, so runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Reader in) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(InputStream in) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(Writer writer) {
        try {
            if (null != writer) {
                writer.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(OutputStream out) {
        try {
            if (null != out) {
                out.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(RandomAccessFile file) {
        try {
            if (null != file) {
                file.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(ZipFile file) {
        try {
            if (null != file) {
                file.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(IObjectOutputStream out) {
        try {
            if (null != out) {
                out.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeQuietly(IObjectInputStream in) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (IOException ex) {
            // ignore
        }
    }

    public static String loadToString(InputStream in) {
        // The charset name is taken from strings[0], which is fixed when the class loads.
        return loadToString(in, strings[0]);
    }

    /**
     * An unknown charset name makes the InputStreamReader constructor throw
     * UnsupportedEncodingException, an IOException, so it is wrapped like any read failure. The
     * finally block closes the caller's stream.
     */
    public static String loadToString(InputStream in, String charsetName) {
        assert in != null : strings[2];
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(in, charsetName);
            return readAll(new BufferedReader(reader));
        } catch (IOException e) {
            throw CheckedExceptionTunnel.wrapIfNecessary(e);
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * readLine strips each terminator and LF is appended after every line, so CRLF input comes
     * back with LF only and a trailing LF is always added. For example, "a\r\nb" yields "a\nb\n".
     * Empty input yields an empty string.
     */
    static String readAll(BufferedReader reader) throws IOException {
        assert reader != null : strings[1];
        String line = null;
        StringBuilder builder = new StringBuilder();
        while (null != (line = reader.readLine())) {
            builder.append(line).append(LF);
        }
        return builder.toString();
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        assert null != in : strings[3];
        int bufferSize = 4096;
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        OutputStream out = new BufferedOutputStream(writer);
        // A stream that is already a BufferedInputStream is used directly rather than wrapped a
        // second time.
        InputStream input = (in instanceof BufferedInputStream) ? in: new BufferedInputStream(in, bufferSize);
        int count = 0;
        byte[] buffer = new byte[bufferSize];
        while (-1 != (count = input.read(buffer))) {
            out.write(buffer, 0, count);
        }
        // Closing flushes the BufferedOutputStream into the ByteArrayOutputStream; without this
        // step, bytes still held in its buffer would be missing from the returned array.
        out.close();
        return writer.toByteArray();
    }

    /**
     * The single character is XORed with a fixed mask only when the input has exactly one
     * character; any other input is returned as a char array unchanged.
     */
    private static char[] xorChars(final String cipher) {
        final char[] chars = cipher.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x5e);
        }
        return chars;
    }

    /**
     * Each character is XORed in place with one of five keys picked by its index mod 5. The result
     * is interned, so equal outputs share one String instance.
     */
    private static String xorToString(final char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
