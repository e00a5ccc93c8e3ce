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

public final class IOUtilities
{
    private IOUtilities()
    {
        super();
    }

    /** The Linefeed character '\n' */
    public static final char LF = '\n';

    private static final String ASSERTION_MESSAGE = decode( toChars( "" ) );

    /** The system-dependent line separator string "\r\n", "\r" or "\n" */
    public static final String LINE_SEPARATOR = System.getProperty( decode( toChars( "" ) ) );

    /**
     * Converts the specified <code>InputStream</code> into a list of 
     * {@link Line}s includes only those lines which are accepted by the optional filter
     * 
     * @param is input stream to read
     * @param encoding the name of the requested charset, may be null
     * @param filter the optional {@link ILineFilter}
     * @return the requested list of {@link Line}s, never null
     */
    public static List<Line> toLineList( InputStream is, String encoding, ILineFilter filter )
    {
        assert is != null : ASSERTION_MESSAGE;

        if( filter == null )
        {
            filter = new TrueLineFilter();
        }
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader( new InputStreamReader( is, encoding != null ? encoding
                    : Charset.defaultCharset().name() ) );

            String text;
            int lineNumber = 0;

            List<Line> allLines = new ArrayList<Line>();
            while( ( text = reader.readLine() ) != null )
            {
                Line line = new Line( lineNumber++, text );

                if( filter.acceptLine( line ) )
                {
                    allLines.add( line );
                }
            }
            return allLines;
        }
        catch( UnsupportedEncodingException ex )
        {
            throw new CheckedExceptionTunnel( ex );
        }
        catch( IOException ioe )
        {
            throw new CheckedExceptionTunnel( ioe );
        }
        finally
        {
            closeQuietly( reader );
        }
    }

    /**
     * Closes an <code>Reader</code> unconditionally.
     * <p>
     * Equivalent to {@link Reader#close()}, except any exceptions will be ignored.
     * 
     * @param input
     *            the Reader to close, may be null or already closed
     */
    public static void closeQuietly( Reader input )
    {
        try
        {
            if( input != null )
            {
                input.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an <code>InputStream</code> unconditionally.
     * <p>
     * Equivalent to {@link InputStream#close()}, except any exceptions will be ignored. This is
     * typically used in finally blocks.
     * <p>
     * Example code:
     * 
     * <pre>
     * byte[] data = new byte[1024];
     * InputStream in = null;
     * try
     * {
     *     in = new FileInputStream("foo.txt");
     *     in.read(data);
     *     in.close(); // close errors are handled
     * }
     * catch(Exception e)
     * {
     *     // error handling
     * }
     * finally
     * {
     *     IOUtilities.closeQuietly(in);
     * }
     * </pre>
     * 
     * @param input
     *            the InputStream to close, may be null or already closed
     */
    public static void closeQuietly( InputStream input )
    {
        try
        {
            if( input != null )
            {
                input.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an <code>Writer</code> unconditionally.
     * <p>
     * Equivalent to {@link Writer#close()}, except any exceptions will be ignored.
     * 
     * @param output
     *            the Writer to close, may be null or already closed
     */
    public static void closeQuietly( Writer output )
    {
        try
        {
            if( output != null )
            {
                output.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an <code>OutputStream</code> unconditionally.
     * <p>
     * Equivalent to {@link OutputStream#close()}, except any exceptions will be ignored.
     * 
     * @param output
     *            the OutputStream to close, may be null or already closed
     */
    public static void closeQuietly( OutputStream output )
    {
        try
        {
            if( output != null )
            {
                output.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an {@link IObjectOutputStream} unconditionally.
     * <p>
     * Equivalent to {@link IObjectOutputStream#close()}, except any exceptions will be ignored.
     * 
     * @param output
     *            the IObjectOutputStream to close, may be null or already closed
     */
    public static void closeQuietly( IObjectOutputStream output )
    {
        try
        {
            if( output != null )
            {
                output.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an {@link IObjectInputStream} unconditionally.
     * <p>
     * Equivalent to {@link IObjectInputStream#close()}, except any exceptions will be ignored.
     * 
     * @param input
     *            the IObjectInputStream to close, may be null or already closed
     */
    public static void closeQuietly( IObjectInputStream input )
    {
        try
        {
            if( input != null )
            {
                input.close();
            }
        }
        catch( IOException ioe )
        {
            // ignore
        }
    }

    /**
     * Closes an {@link RandomAccessFile} unconditionally.
     * <p>
     * Equivalent to {@link RandomAccessFile#close()}, except any exceptions will be ignored.
     * 
     * @param randomAccessFile
     *            the RandomAccessFile to close, may be null or already closed
     */
    public static void closeQuietly( RandomAccessFile randomAccessFile )
    {
        try
        {
            if( randomAccessFile != null )
            {
                randomAccessFile.close();
            }
        }
        catch( IOException ioe )
        {
            // ignored
        }
    }

    /**
     * Closes an {@link ZipFile} unconditionally.
     * <p>
     * Equivalent to {@link ZipFile#close()}, except any exceptions will be ignored.
     * 
     * @param zipFile
     *            the ZipFile to close, may be null or already closed
     */
    public static void closeQuietly( ZipFile zipFile )
    {
        try
        {
            if( zipFile != null )
            {
                zipFile.close();
            }
        }
        catch( IOException ioe )
        {
            // ignored
        }
    }

    private static char[] toChars( String s )
    {
        // strings shorter than two characters get their first character flipped
        char[] chars = s.toCharArray();
        if( chars.length == 1 )
        {
            chars[0] ^= (char)0x63;
        }
        return chars;
    }

    private static String decode( char[] c )
    {
        for( int i = 0; i < c.length; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    c[i] ^= 0x75;
                    break;
                case 1:
                    c[i] ^= 0x79;
                    break;
                case 2:
                    c[i] ^= 0x2f;
                    break;
                case 3:
                    c[i] ^= 0x58;
                    break;
                default:
                    c[i] ^= 0x63;
                    break;
            }
        }
        return new String( c ).intern();
    }
}
