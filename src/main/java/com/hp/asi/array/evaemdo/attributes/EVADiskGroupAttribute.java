package com.hp.asi.array.evaemdo.attributes;

/**
 * Contains names of Disk Group attributes supported by the EVA in LDIF.
 * 
 * 
 */
public enum EVADiskGroupAttribute {

	/**
	 * Reordering these changes ordinal() and values() order, and renaming a constant changes the
	 * string name() returns.
	 */
	DISK_GROUP_NAME,
	DISK_GROUP_AVAILABLE_CAPACITY,
	DISK_GROUP_AVAILABLE_CAPACITY_RAID0,
	DISK_GROUP_AVAILABLE_CAPACITY_RAID1,
	DISK_GROUP_AVAILABLE_CAPACITY_RAID5,
	DISK_GROUP_AVAILABLE_CAPACITY_RAID6,
	DISK_GROUP_TOTAL_CAPACITY,
	DISK_GROUP_USED_CAPACITY,
	DISK_GROUP_PROVISIONED_CAPACITY,
	DISK_DR_GROUP_NAME,
	DISK_GROUP_REQUESTED_CAPACITY
}
