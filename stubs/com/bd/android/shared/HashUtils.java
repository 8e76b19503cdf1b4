// Stand-in for the vendor SDK's hash helper: hex digest with java.security.MessageDigest.
package com.bd.android.shared;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static String hash(HashAlgorithm algorithm, String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm.name()).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
