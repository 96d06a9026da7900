/*
 * Robolectric tests of the encoding helpers, each checking a round trip or a known pair. The
 * collection overloads write into a list passed by the caller. The stream test overrides close on
 * its input to prove that copy closes it.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.nornera.android.core.communication.util.BinaryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Base64, AES encryption, hex and stream copying. */
@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

    @Test
    public void base64RoundTripsTextStreamsAndCollections() throws IOException {
        // Standard Base64 with padding: 5 bytes of text give 8 characters ending in "=".
        assertEquals("aGVsbG8=", Base64Utils.encode("hello"));
        assertEquals("hello", Base64Utils.decode("aGVsbG8="));
        // The stream overload reads the encoded bytes and decodes them the same way.
        assertEquals("hello", Base64Utils.decode(StreamHelper.fromBytes("aGVsbG8=".getBytes())));
        List<String> encoded = new ArrayList<>(List.of("old"));
        // The asserted result has no "old" entry, so the output list is cleared before being
        // filled.
        Base64Utils.encode(Arrays.asList("a", "b"), encoded);
        assertEquals(Arrays.asList("YQ==", "Yg=="), encoded);
    }

    @Test
    public void encryptionRoundTripsAndRejectsForeignText() throws Exception {
        // The result differs from the input and decrypts back to it; the key is not given by the
        // caller.
        String secret = CryptographyUtils.encrypt("card 1234");
        assertNotEquals("card 1234", secret);
        assertEquals("card 1234", CryptographyUtils.decrypt(secret));
        List<String> plain = new ArrayList<>();
        // The list overload fills the given list with one plain text per input.
        CryptographyUtils.decrypt(List.of(secret), plain);
        assertEquals(List.of("card 1234"), plain);
        // Valid Base64 that was never encrypted fails with a GeneralSecurityException.
        assertThrows(java.security.GeneralSecurityException.class, () -> CryptographyUtils.decrypt("aGVsbG8="));
    }

    @Test
    public void hexKeepsTwoDigitsPerByte() {
        byte[] bytes = {0x05, (byte) 0xAB, 0x7F, -1};
        // Lower case, two digits per byte: 0x05 keeps its leading zero and -1 prints as "ff".
        assertEquals("05ab7fff", BinaryUtils.toHex(bytes));
        assertArrayEquals(bytes, BinaryUtils.fromHex("05ab7fff"));
    }

    @Test
    public void streamsAreCopiedCountedAndClosed() throws IOException {
        boolean[] closed = {false};
        ByteArrayInputStream input = new ByteArrayInputStream(new byte[10_000]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The returned count equals the bytes written.
        assertEquals(10_000, StreamHelper.copy(input, output));
        assertEquals(10_000, output.size());
        // copy closes the input stream itself.
        assertEquals(true, closed[0]);
        // The two UTF-8 bytes decode back to one character.
        assertEquals("é", StreamHelper.toString(new ByteArrayInputStream("é".getBytes(StandardCharsets.UTF_8))));
        // A null stream gives null.
        assertNull(StreamHelper.toString(null));
    }
}
