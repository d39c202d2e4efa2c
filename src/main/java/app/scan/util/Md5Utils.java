/*
 * Hashes a string's default-charset bytes with MD5 and returns the middle 16 of its 32 hex digits;
 * null or empty input gives null.
 */
package app.scan.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {
	
	/** 
	* 返回字符串MD5十六进制结果的中间16位，输入为空时返回null
	*/
	public static String md5Short(String res) {
		if (res == null||res.length()==0)
			return null;
		java.security.MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update( res.getBytes() );
			byte [] bytes = md5.digest();
			int i = 0;
			StringBuffer buf = new StringBuffer("");
			// Each byte is shifted into 0..255 and padded to two hex digits, e.g. -1 becomes "ff"
			// and 10 becomes "0a", so the string always has 32 characters for substring(8, 24).
			for(int offset=0; offset<bytes.length; offset++) {
				i = bytes[offset];
				if(i<0) i+= 256;
				if(i<16) buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
