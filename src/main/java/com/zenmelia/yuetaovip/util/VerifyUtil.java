package com.zenmelia.yuetaovip.util;

/**
 * 输入校验
 */
public class VerifyUtil {

	/** 是否为不带前导 0 的非负整数，如 "0"、"12"；"05"、"a1"、"" 不是 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("0|[1-9][0-9]*");
	}
}
