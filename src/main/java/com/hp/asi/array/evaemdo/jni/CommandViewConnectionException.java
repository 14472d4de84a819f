package com.hp.asi.array.evaemdo.jni;

/**
 * Exception that indicates that CommandView URL or the CommandView Management
 * Server is inaccessible user passed incorrect CommandView username or the
 * password
 * 
 */
public class CommandViewConnectionException extends EMDOLayerWrapperException {
	/**
	 * Subclass of EMDOLayerWrapperException, so catch it before the base type to handle it
	 * separately.
	 */
	private static final long serialVersionUID = 1L;

	public CommandViewConnectionException() {
		super();
	}

	public CommandViewConnectionException(String message) {
		super(message);
	}
}
