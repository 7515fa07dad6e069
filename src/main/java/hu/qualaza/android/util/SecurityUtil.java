/*
 * Keeps a random 256-bit AES key as Base64 in a private preferences file and uses it with AES-GCM.
 * encryptString creates the key if needed, then returns Base64 of a fresh 12-byte IV followed by
 * the ciphertext and its 16-byte tag. decryptString splits that layout apart again. The storage
 * name goes in as associated data, so the tag check fails under any other name. decryptString
 * turns every such failure into an empty string, while an encryption failure throws
 * IllegalStateException.
 */
package hu.qualaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import hu.qualaza.android.MyApplication;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored secrets (the tokens) with the app's private AES key, kept in its own private
 * preferences. A value is bound to the name it is stored under, so it only decrypts with that
 * name. Empty values stay empty.
 */
public class SecurityUtil {

    private static final String PREFERENCES_NAME = "SecurityUtil";
    private static final String PRIVATE_KEY = "SecurityUtil_PrivateKey";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Creates the private key unless it exists already.
     */
    public void createNewKeys(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.contains(PRIVATE_KEY)) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                String key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                // commit writes synchronously, so the key is stored before getCipher reads it
                // back.
                preferences.edit().putString(PRIVATE_KEY, key).commit();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Only checks that a key is stored, not that it decodes.
     */
    public boolean isPrivateExist() {
        return getPreferences(MyApplication.getContext()).contains(PRIVATE_KEY);
    }

    /**
     * Encrypts the value for the given name, creating the key on first use.
     */
    public String encryptString(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            // Null and empty values come back unchanged, and no key is created for them.
            return value;
        }
        createNewKeys(MyApplication.getContext());
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Each call uses a fresh random IV, so the same value encrypts differently every time,
            // and an IV is not repeated under the key except by chance.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, iv, name);
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            // The layout is the IV, then the ciphertext with its tag. For example, a 5-byte value
            // gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts a value written by encryptString under the same name; a value that can't be
     * decrypted (no key, other key or other name) reads as empty.
     */
    public String decryptString(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (!isPrivateExist()) {
            return "";
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            // Data no longer than the IV has no ciphertext or tag to check.
            if (data.length <= IV_LENGTH) {
                return "";
            }
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, iv, name);
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private Cipher getCipher(int mode, byte[] iv, String name) throws GeneralSecurityException {
        byte[] key = Base64.decode(getPreferences(MyApplication.getContext()).getString(PRIVATE_KEY, ""), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        // String.valueOf makes a null name bind as the text "null". Encryption and decryption must
        // use the same name.
        cipher.updateAAD(String.valueOf(name).getBytes(UTF_8));
        return cipher;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
