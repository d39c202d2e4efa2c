/*
 * Hashes a string's bytes (platform default charset) with MD5 and renders the digest as lowercase
 * hex: md5 returns all 32 characters and md5Half the middle 16. Null or empty input returns null,
 * as does a missing MD5 algorithm.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5Half(String str) {
		String ret = null;
		if (str == null || str.length() == 0) {
			return ret;
		}
		byte[] byteArray = null;
		try {
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer("");
			for (int i = 0; i < byteArray.length; i++) {
				int num = byteArray[i];
				// Bytes are signed; adding 256 maps e.g. -1 to 255, so it prints "ff" rather than
				// "ffffffff".
				if (num < 0) {
					num += 256;
				}
				// Pads single-digit values so every byte takes two characters, e.g. 10 becomes
				// "0a".
				if (num < 16) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(Integer.toHexString(num));
			}
			// Keeps hex characters 8 to 23 of the 32, i.e. digest bytes 4 to 11.
			ret = md5StrBuff.toString().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String md5(String str) {
		String ret = null;
		if (str == null || str.length() == 0) {
			return ret;
		}
		byte[] byteArray = null;
		try {
			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer("");
			for (int i = 0; i < byteArray.length; i++) {
				int num = byteArray[i];
				if (num < 0) {
					num += 256;
				}
				if (num < 16) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(Integer.toHexString(num));
			}
			ret = md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;
	}
}
