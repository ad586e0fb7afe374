/*
 * Static helpers that drain a byte or character stream through a 1024-element buffer, either into
 * another stream (copy) or into memory (toByteArray, toString). Each loop stops only when read
 * returns -1, so a read of 0 just repeats the loop. Only toString closes its input; the copy
 * methods and toByteArray leave both ends open for the caller to close.
 */
package net.braremex.flava.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtil {
    /**
     * Returns the total number of bytes written; for example, a 2500-byte input is read as 1024,
     * 1024 and 452 bytes, and the method returns 2500.
     */
    public static int copy( InputStream in, OutputStream out )
    throws IOException
    {
        int cnt = 0;
        byte[] buffer = new byte[1024];
        int r = 0;
        while ( r != -1 )
        {
            r = in.read( buffer );
            if ( r != -1 )
            {
                cnt += r;
                out.write( buffer, 0, r );
            }
        }

        return cnt;
    }

    public static int copy( Reader in, Writer out )
    throws IOException
    {
        int count = 0;
        char[] buffer = new char[1024];
        for (;;) {
            int rsz = in.read(buffer);
            if (-1 == rsz) break;
            out.write(buffer, 0, rsz);
            count += rsz;
        }

        return count;
    }

    public static byte[] toByteArray( InputStream is )
            throws IOException
    {
           ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int r = 0;
        while ( r != -1 )
        {
            r = is.read( buffer );
            if ( r != -1 )
            {
                baos.write( buffer, 0, r );
            }
        }

        // Closing a ByteArrayOutputStream has no effect on what it holds, so toByteArray still
        // returns every byte collected.
        baos.close();

           return baos.toByteArray();
    }

    /**
     * Decodes with the platform default charset. The input stream is closed whether or not the
     * copy completes without an exception.
     */
    public static String toString( InputStream is )
            throws IOException
    {
           StringWriter sw = new StringWriter();
        try {
            copy( new InputStreamReader( is ), sw );
        } finally {
            is.close();
        }

        sw.close();

           return sw.toString();
    }

}
