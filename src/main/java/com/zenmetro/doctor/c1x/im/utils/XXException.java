package com.zenmetro.doctor.c1x.im.utils;

/**
 * Failure of a chat connection operation (login, roster change); the message says what failed.
 */
public class XXException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXException(String message) {
		super(message);
	}

	public XXException(String message, Throwable cause) {
		super(message, cause);
	}
}
