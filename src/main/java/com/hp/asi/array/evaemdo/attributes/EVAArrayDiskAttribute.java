package com.hp.asi.array.evaemdo.attributes;

/**
 * Contains names of Virtual Disk attributes supported by the EVA in LDIF.
 * 
 * 
 */
public enum EVAArrayDiskAttribute {

	/**
	 * Reordering changes ordinal() and values() order; renaming changes name().
	 */
	OPERATIONAL_STATE,
	DISK_DR_REMOTE_VDISK_ID,
	DISK_DR_REMOTE_VDISK_NAME,
	DISK_IDENTIFIER,
	DISK_NAME
}
