/*
 * Returns the 32-byte SHA-256 digest of a string's bytes, encoded in the platform default charset.
 */
package com.belroren;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoHelper {
    static public byte[] Hash256(String val) throws NoSuchAlgorithmException {
        MessageDigest digest=MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(val.getBytes());
    }
}
