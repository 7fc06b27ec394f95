/*
 * Checked exception that CyberProtocolTools raises on a negative length or an unknown type tag.
 */
package com.nornetro.acc.protocol;

public class InvalidDataException extends Exception {
	private static final long serialVersionUID = 5472572034062315781L;

	public InvalidDataException() {
		super();
	}

	public InvalidDataException(String message) {
		super(message);
	}
}
