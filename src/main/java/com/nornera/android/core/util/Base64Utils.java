/*
 * Converts strings, byte arrays and stream contents to and from single-line Base64 text. Every
 * overload funnels into the byte-array form, and the collection variants apply it to each element.
 */
package com.nornera.android.core.util;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public final class Base64Utils {

    private Base64Utils() {

    }

    public static String encode(String str) {
        // getBytes uses the platform default charset, and decode rebuilds text with that same
        // default, so a round trip on one device gives back the original text.
        return encode(str.getBytes());
    }

    public static String encode(InputStream is) throws IOException {
        return encode(StreamHelper.toByteArray(is));
    }

    public static String encode(byte[] encrypt) {
        // NO_WRAP keeps the output free of line breaks; every 3 input bytes become 4 characters,
        // so 5 bytes give 8 characters including padding.
        return Base64.encodeToString(encrypt, Base64.NO_WRAP);
    }

    public static String decode(String str) {
        return decode(str.getBytes());
    }

    public static String decode(InputStream is) throws IOException {
        return decode(StreamHelper.toByteArray(is));
    }

    public static String decode(byte[] encrypt) {
        // Malformed Base64 makes the platform decoder throw IllegalArgumentException.
        return new String(Base64.decode(encrypt, Base64.NO_WRAP));
    }

    //===================================================================================
    // Collection methods
    //===================================================================================

    public static <T extends Collection<String>> void encode(T strToEncrypt, T dest) {
        // dest is emptied first, so source and dest must be distinct collections or the source is
        // lost before the loop reads it.
        dest.clear();
        for(String str : strToEncrypt) {
            dest.add(encode(str));
        }
    }

    public static <T extends Collection<String>> void decode(T strToDecrypt, T dest) {
        dest.clear();
        for(String str : strToDecrypt) {
            dest.add(decode(str));
        }
    }
}
