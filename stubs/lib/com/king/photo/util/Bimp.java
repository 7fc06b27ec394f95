/*
 * Stand-in for Bimp of the com.king.photo picture picker (demo code that no registry serves): the pictures chosen
 * so far (shared by the picker and the screens that publish them) and the files made from them.
 */
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
	/** The chosen pictures, in order. */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** Paths of files written for the chosen pictures. */
	public static ArrayList<String> files = new ArrayList<String>();
}
