package com.hp.asi.array.evaemdo.jni;

/**
 * Exception that indicates that CVMS object can't be found because the object
 * is not created or has been deleted
 * 
 */
public class CommandViewNoMgmtException extends EMDOLayerWrapperException {
	/**
	 * Checked exception; a catch of EMDOLayerWrapperException also takes it unless it is caught
	 * first.
	 */
	private static final long serialVersionUID = 1L;

	public CommandViewNoMgmtException() {
		super();
	}

	public CommandViewNoMgmtException(String message) {
		super(message);
	}
}
