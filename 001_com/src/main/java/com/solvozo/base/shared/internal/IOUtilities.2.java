package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.CheckedExceptionTunnel;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.BufferedReader;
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
    public static final String LINE_SEPARATOR = System.getProperty(fromXorChars(toXorChars("")));

    private IOUtilities() {
    }

    /**
     * Converts the specified <code>InputStream</code> into a list of 
     * {@link Line}s includes only those lines which are accepted by the optional filter
     * 
     * @param inputStream input stream to read
     * @param charsetName the name of the requested charset, may be null
     * @param filter the optional {@link ILineFilter}
     * @return the requested list of {@link Line}s, never null
     */
    public static List<Line> toLineList(InputStream inputStream, String charsetName, ILineFilter filter) {
        assert inputStream != null : assertMessage;
        if (filter == null) {
            filter = new TrueLineFilter();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, charsetName == null ? Charset.defaultCharset().name() : charsetName));
            List<Line> lines = new ArrayList<Line>();
            int count = 0;
            String lineString;
            while ((lineString = reader.readLine()) != null) {
                Line line = new Line(count++, lineString);
                if (filter.acceptLine(line)) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (UnsupportedEncodingException e) {
            throw new CheckedExceptionTunnel(e);
        } catch (IOException e) {
            throw new CheckedExceptionTunnel(e);
        } finally {
            closeQuietly(reader);
        }
    }

    public static void closeQuietly(Reader input) {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(InputStream input) {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(Writer output) {
        if (output == null) {
            return;
        }

        try {
            output.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(OutputStream output) {
        if (output == null) {
            return;
        }

        try {
            output.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(IObjectOutputStream output) {
        if (output == null) {
            return;
        }

        try {
            output.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(IObjectInputStream input) {
        if (input == null) {
            return;
        }

        try {
            input.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(RandomAccessFile raf) {
        if (raf == null) {
            return;
        }

        try {
            raf.close();
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }

        try {
            zipFile.close();
        } catch (IOException e) {
        }
    }
    
    // XOR-masked string constants
    
    private static final String assertMessage = fromXorChars(toXorChars(""));
    
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'c');
        }
        return chars;
    }
    
    private static String fromXorChars(char[] xorChars) {
        for (int i=0, s = xorChars.length; i < s; i++) {
            char c = 'c';
            switch (i%5) {
                case 0: c = 'u'; break;
                case 1: c = 'y'; break;
                case 2: c = '/'; break;
                case 3: c = 'X'; break;
            }
            xorChars[i] = (char)(xorChars[i] ^ c);
        }
        return new String(xorChars).intern();
    }
}
