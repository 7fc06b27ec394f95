/*
 * Stand-in for PublicWay of the com.king.photo picture picker (demo code that no registry serves): how many
 * pictures may be chosen, and whether choosing has ended.
 */
package com.king.photo.util;

public class PublicWay {
	/** Most pictures that may be chosen. */
	public static int num = 9;
	/** Set when the chosen pictures have been handed on. */
	public static boolean isEnd = false;
}
