package com.hp.asi.array.evaemdo.attributes;

/**
 * 
 * Contains names of Controller attributes supported by the EVA in LDIF.
 * 
 */
public enum EVAArrayPortAttribute {
	/**
	 * Reordering changes ordinal() and values() order; renaming changes name().
	 */
	ARRAY_PORT_WWN,
	ARRAY_PORT_NAME,
	ARRAY_PORT_OPERATIONAL_STATUS,
	ARRAY_PORT_CONNECTION_STATUS,
	ARRAY_PORT_SPEED,
	ARRAY_CONTROLLER_IDENTIFIER
}
