package com.hp.asi.array.evaemdo.jni;

/**
 * Exception that indicates there is something unexpected happened, but within
 * the boundaries.
 * 
 * 
 */
public class EMDOLayerWrapperWarning
		extends EMDOLayerWrapperException {
	/**
	 * Being a checked exception, a warning ends the call like any error; catch it first.
	 */
	private static final long serialVersionUID = 1L;

	public EMDOLayerWrapperWarning() {
		super();
	}

	public EMDOLayerWrapperWarning(String message) {
		super(message);
	}
}
