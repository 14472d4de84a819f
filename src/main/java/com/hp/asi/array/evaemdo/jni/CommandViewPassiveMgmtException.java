package com.hp.asi.array.evaemdo.jni;

/**
 * Exception that indicates that CommandView Server is in passive state where
 * passive state server does not support updates
 * 
 */
public class CommandViewPassiveMgmtException extends EMDOLayerWrapperException {

	/**
	 * Among the native calls only openConnection declares this; catch it before
	 * EMDOLayerWrapperException.
	 */
	private static final long serialVersionUID = 1L;

	public CommandViewPassiveMgmtException() {
		super();
	}

	public CommandViewPassiveMgmtException(String message) {
		super(message);
	}
}
