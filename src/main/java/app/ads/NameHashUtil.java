/*
 * Maps a name to its MD5 as 32 lowercase hex digits, zero-padded; if hashing fails, to the decimal
 * String.hashCode instead.
 */
package app.ads;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 缓存文件名：名字的 MD5
 */
public class NameHashUtil {
	public static String hash(String name) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("utf-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(name.hashCode());
		}
	}
}
