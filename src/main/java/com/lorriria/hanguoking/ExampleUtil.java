/*
 * trim() drops chars up to U+0020, so " \t\n" counts as empty.
 */
package com.lorriria.hanguoking;

public class ExampleUtil {

	/** null or blank */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
