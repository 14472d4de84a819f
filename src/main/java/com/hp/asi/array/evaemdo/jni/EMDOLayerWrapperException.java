/*
 * Checked base exception of the EMDO native layer, extended by the CommandView connection,
 * no-management, passive-management and warning exceptions.
 */
package com.hp.asi.array.evaemdo.jni;

/**
 * Generic exception thrown when using EMDOLayer
 * 
 */
public class EMDOLayerWrapperException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMDOLayerWrapperException() {
		super();
	}

	public EMDOLayerWrapperException(String message) {
		super(message);
	}
}
