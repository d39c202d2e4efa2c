/*
 * Fixed-key string encryption: the constructor derives an AES key from the MD5 of the key string,
 * and encrypt runs AES in ECB mode with PKCS5 padding and returns the result as Base64 on one
 * line.
 */
package app.core.base.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the account server: AES with the MD5 digest of the key string as its key,
 * the UTF-8 text in, Base64 out.
 */
public class StringCipher {

	private final SecretKeySpec key;

	public StringCipher(String key) {
		try {
			// MD5 yields 16 bytes, which is exactly an AES-128 key.
			this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8"))), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			// A new Cipher on each call, so concurrent calls share only the key object; algorithm
			// errors surface as IllegalStateException.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
