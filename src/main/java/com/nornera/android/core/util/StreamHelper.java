/*
 * Reads streams fully into byte arrays or strings, copies one stream into another, and closes
 * resources while ignoring close errors. copyLarge and toByteArray close the input stream they are
 * given, even when reading fails, so callers cannot read from it afterwards. The output stream is
 * left open for the caller.
 */
package com.nornera.android.core.util;

import android.support.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamHelper {

    public static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

    private StreamHelper() {
    }

    /**
     * Decodes with the platform default charset, and a null stream gives null rather than an
     * exception.
     */
    public static String toString(InputStream is) throws IOException {
        return is == null ? null : new String(toByteArray(is));
    }

    /**
     * All bytes are still copied when the count exceeds Integer.MAX_VALUE; only the returned count
     * becomes -1.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        } else {
            return (int) count;
        }
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            long count = 0;
            int read;
            while (-1 != (read = input.read(buffer))) {
                output.write(buffer, 0, read);
                count += read;
            }
            return count;
        } finally {
            close(input);
        }
    }
    public static InputStream fromBytes(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    public static byte[] toByteArray(@NonNull InputStream is) throws IOException {
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();

            byte[] bytes = new byte[1024];
            for (int readnum = 0; (readnum = is.read(bytes, 0, bytes.length)) != -1; )
                bout.write(bytes, 0, readnum);

            bout.flush();

            return bout.toByteArray();
        } finally {
            close(bout);
            close(is);
        }
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so this can run in finally
     * blocks without masking the exception already in flight.
     */
    public static void close(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
            }
        }
    }
}
