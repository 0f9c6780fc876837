/*
 * Stores string values in a private SharedPreferences file, encrypting each value with AES in CBC
 * mode and, when asked, also encrypting the preference names. The constructor creates three
 * ciphers, and initCiphers keys them all from a SHA-256 digest of the passphrase, so the ciphers
 * are ready before any put or get. putValue and getValue map a name through encryptKey, then send
 * the value through encodeString or decryptValue, which hold cipher output as single-line Base64.
 * Checked security and encoding failures are rethrown as the unchecked CryptoException.
 */
package com.ixvavik.airqualityalarmeurope;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {

    private final SharedPreferences prefs;
    /**
     * Each cipher stays initialised for the object's life; doFinal finishes one message and
     * returns the cipher to its initialised state, so one instance serves every value in turn.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    /**
     * Used only for names: it takes no IV, so a given name always encrypts to the same stored
     * name, which lets getValue find the entry that putValue wrote.
     */
    private final Cipher ecbCipher;
    private final boolean encryptKeys; //para encriptar también los nombres de las preferencias

    /**
     * Both checked exception kinds from cipher setup become CryptoException, so callers of the
     * constructor handle no checked exceptions.
     */
    public EncryptedPreferences(Context context, String prefsName, String encryptionKey, boolean encryptKeys) {
        try {
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(encryptionKey);

            this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Runs one complete cipher pass; any failure, such as a padding error when decrypting text not
     * made with this passphrase, becomes CryptoException.
     */
    private static byte[] doCipher(Cipher cipher, byte[] inBytes) {
        try {
            return cipher.doFinal(inBytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    private void putEncrypted(String key, String value) {
        String encrypted = encodeString(value, encryptCipher);
        // commit writes to disk before returning.
        this.prefs.edit().putString(key, encrypted).commit();
    }

    private String encryptKey(String key) {
        return (this.encryptKeys) ? encodeString(key, ecbCipher) : key;
    }

    /**
     * UTF-8 bytes of value go through the cipher and come back as Base64 with no line breaks; a
     * null value cannot be encoded, which is why putValue removes the entry instead.
     */
    protected String encodeString(String value, Cipher cipher) {
        byte[] inBytes;
        try {
            inBytes = doCipher(cipher, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        return Base64.encodeToString(inBytes, Base64.NO_WRAP);
    }

    protected IvParameterSpec createIv() {
        // The IV is one cipher block long, 16 bytes for AES, filled from the start of the string's
        // bytes.
        byte[] iv = new byte[this.encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, this.encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected void initCiphers(String secretKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException {
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec secretKeySpec = deriveKeySpec(secretKey);

        // Encrypt and decrypt ciphers share key and IV, so decryptValue reverses exactly what
        // encodeString produced.
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        this.ecbCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }


    /**
     * A null value deletes the entry under the same mapped name rather than storing it, so a later
     * getValue returns null.
     */
    public void putValue(String key, String value) {
        if (value == null) {
            this.prefs.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), value);
        }
    }

    protected SecretKeySpec deriveKeySpec(String encryptionKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The 32-byte SHA-256 digest becomes the AES key, so a passphrase of any length gives a
        // key of the right size, and the same passphrase gives the same key every time.
        byte[] keyAsBytes = sha256(encryptionKey);
        return new SecretKeySpec(keyAsBytes, "AES/CBC/PKCS5Padding");
    }

    protected byte[] sha256(String secKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] digest = md.digest(secKey.getBytes("UTF-8"));
        return digest;
    }

    public String getValue(String key) {
        // Returns null when the mapped name is absent; the name is mapped twice, and both calls
        // give the same text.
        if (this.prefs.contains(encryptKey(key))) {
            String encryptedValue = this.prefs.getString(encryptKey(key), "");
            return decryptValue(encryptedValue);
        }
        return null;
    }

    /**
     * Reverses encodeString: Base64 decode, decrypt, then UTF-8 decode.
     */
    protected String decryptValue(String encryptedValue) {
        byte[] inBytes = Base64.decode(encryptedValue, Base64.NO_WRAP);
        byte[] outBytes = doCipher(this.decryptCipher, inBytes);
        try {
            return new String(outBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable e) {
            super(e);
        }
    }
}
