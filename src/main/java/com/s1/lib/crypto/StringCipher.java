/*
 * Turns strings into Base64 AES ciphertext and back under a key derived from a text. The
 * constructor hashes the key text once. encrypt and decrypt each build a new Cipher, and any
 * failure surfaces as IllegalStateException.
 */
package com.s1.lib.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored strings under a key text; the result is Base64.
 */
public class StringCipher {
	private final SecretKeySpec key;

	public StringCipher(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			// Only the first 16 of the 32 SHA-256 bytes are used, which gives an AES-128 key.
			this.key = new SecretKeySpec(hash, 0, 16, "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// The input must come from encrypt under the same key text; anything else fails in
			// Base64 decoding or padding and is rethrown.
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
