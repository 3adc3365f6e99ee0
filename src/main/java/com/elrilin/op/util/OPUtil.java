package com.elrilin.op.util;

/**
 * 在线参数值的解析。一个值由逗号分隔的若干项组成，每项为 key=value，
 * 如 "win=3,fail=3,pause=3"；一项的 value 里可再用 * 分隔多个 id，如 "admob=id1*id2,fb=id3*id4"
 */
public class OPUtil {

	/**
	 * 值的各项（以逗号分隔）
	 */
	public static String[] getStrings(String value) {
		return value.split(",");
	}

	/**
	 * 值中 key=value 一项的 value（去掉首尾空白），没有该项时返回 ""
	 */
	public static String getString(String key, String value) {
		for (String item : getStrings(value)) {
			String[] kv = item.split("=", 2);
			if (kv.length == 2 && kv[0].trim().equals(key)) {
				return kv[1].trim();
			}
		}
		return "";
	}
}
