/*
 * Encrypts text, bytes or stream contents with AES in CBC mode and wraps the ciphertext as
 * single-line Base64; decryption reverses both steps. All overloads funnel into applyCipher, which
 * uses the class's fixed key and IV, so decrypt can reverse encrypt because both use the same
 * constants. The collection variants apply this to each element.
 */
package com.nornera.android.core.util;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptographyUtils {
    /**
     * The key must be 16, 24 or 32 bytes and the IV 16 bytes, or Cipher.init throws.
     */
    private final static byte[] IV = "AAAAAAAAAAAAAAAA".getBytes();

    // Generate your own 128 bit key
    private final static byte KEY[] = "YOUR_16_BYTE_KEY".getBytes();

    private CryptographyUtils() {
    }

    public static String encrypt(String strToEncrypt) throws GeneralSecurityException {
        return encrypt(strToEncrypt.getBytes());
    }

    public static String encrypt(InputStream is) throws GeneralSecurityException, IOException {
        return encrypt(StreamHelper.toByteArray(is));
    }

    public static String encrypt(byte[] encrypt) throws GeneralSecurityException {
        // PKCS5 padding rounds the ciphertext up to whole 16-byte blocks: 20 input bytes give 32
        // bytes, which Base64 turns into 44 characters.
        byte[] encoded = Base64.encode(applyCipher(Cipher.ENCRYPT_MODE, encrypt), Base64.NO_WRAP);
        return new String(encoded).trim();
    }

    public static String decrypt(String strToDecrypt) throws GeneralSecurityException {
        return decrypt(strToDecrypt.getBytes());
    }

    public static String decrypt(InputStream is) throws GeneralSecurityException, IOException {
        return decrypt(StreamHelper.toByteArray(is));
    }

    public static String decrypt(byte[] encrypt) throws GeneralSecurityException {
        byte[] decoded = Base64.decode(encrypt, Base64.NO_WRAP);
        // A wrong key, altered text or bad padding makes doFinal throw a GeneralSecurityException;
        // the plaintext is rebuilt with the default charset.
        return new String(applyCipher(Cipher.DECRYPT_MODE, decoded));
    }

    private static byte[] applyCipher(int mode, byte[] toApply) throws GeneralSecurityException {
        // A new Cipher is created per call because Cipher instances keep state and are not meant
        // to be shared between threads.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return c.doFinal(toApply);
    }

    public static <T extends Collection<String>> void encrypt(T strToEncrypt, T dest)
            throws GeneralSecurityException {
        // A failing element stops the loop with an exception and leaves dest partly filled.
        dest.clear();
        for(String str : strToEncrypt) {
            dest.add(encrypt(str));
        }
    }

    public static <T extends Collection<String>> void decrypt(T strToDecrypt, T dest)
            throws GeneralSecurityException {
        dest.clear();
        for(String str : strToDecrypt) {
            dest.add(decrypt(str));
        }
    }
}
