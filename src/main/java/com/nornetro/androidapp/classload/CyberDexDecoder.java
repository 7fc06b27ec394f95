/*
 * Native byte decoder, keyed by a string, from library CyberApp.
 */
package com.nornetro.androidapp.classload;

public class CyberDexDecoder {

	static {
		System.loadLibrary("CyberApp");
	}

	public native byte[] decoder(byte[] datv, String desKey);

}
