/*
 * Static helpers for a passphrase-based AES-GCM scheme. encrypt derives the key and produces a
 * Base64 string, and maybeEncryptUrl applies it only when a key is present. isConfigured reports
 * whether the stored node settings are filled in, and sha256Hex produces a hex digest. One shared
 * SecureRandom supplies the per-message IVs.
 */
package com.pribenia.flix;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public abstract class CryptoUtils {
    public static final SecureRandom random = new SecureRandom();

    /** AES-GCM with a SHA-256 derived key; output is Base64 of IV (12 bytes) followed by the ciphertext. */
    public static String encrypt(String plainText, String passphrase) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        Charset charset = StandardCharsets.UTF_8;
        // SHA-256 yields 32 bytes, so the cipher runs as AES-256, and the same passphrase always
        // gives the same key.
        byte[] key = instance.digest(passphrase.getBytes(charset));
        byte[] iv = new byte[12];
        // A fresh random 12-byte IV on each call means encrypting the same text twice gives
        // different output.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is Cipher.ENCRYPT_MODE; 128 is the GCM tag length in bits.
        cipher.init(1, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] bytes = plainText.getBytes(charset);
        // GCM appends its 16-byte tag, so a 5-byte plaintext becomes 21 bytes here and 33 bytes
        // once the IV is put in front.
        byte[] encrypted = cipher.doFinal(bytes);
        byte[] output = new byte[encrypted.length + 12];
        System.arraycopy(iv, 0, output, 0, 12);
        System.arraycopy(encrypted, 0, output, 12, encrypted.length);
        // Flags 11 are NO_PADDING, NO_WRAP and URL_SAFE combined, giving one line in the URL-safe
        // alphabet without '='; the 33-byte example encodes to 44 characters.
        return Base64.encodeToString(output, 11);
    }

    /** The URL encrypted with the node key, or unchanged when there is no key. */
    public static String maybeEncryptUrl(String url, String key) throws GeneralSecurityException {
        // A key made only of whitespace counts as blank, so the URL passes through unencrypted.
        return StringsKt.isBlank(key) ? url : encrypt(url, key);
    }

    public static boolean isConfigured(Context context) {
        // Both conditions are required: a P2P node URL that passes the check and a node key of at
        // least 24 characters.
        return !StringsKt.isBlank(AppConfig.getStoredNodeUrl(context)) && AppConfig.getStoredNodeKey(context).length() >= 24;
    }

    public static String sha256Hex(String input) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
            // Each of the 32 digest bytes goes through ByteFormats.UNSIGNED_HEX_LOWER, and the
            // results are joined with no separator, prefix or suffix; limit -1 disables
            // truncation.
            return ArraysKt.joinToString(instance.digest(bytes), "", "", "", -1, "...", ByteFormats.UNSIGNED_HEX_LOWER);
        } catch (Throwable thrown) {
            // Any failure, including the checked NoSuchAlgorithmException, is rethrown as it is
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
