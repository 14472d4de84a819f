package com.hp.asi.core.api.array.attributes;

/** Attributes of a replica (clone, snapshot, remote copy) of an array disk. */
public enum ArrayDiskReplicaAttribute
{
  SOURCE_DISK_ID,
  SOURCE_ARRAY_ID,
  SOURCE_ARRAY_NAME,
  TARGET_DISK_ID,
  TARGET_DISK_NAME,
  TARGET_ARRAY_ID,
  TARGET_ARRAY_NAME,
  REPLICATION_TYPE,
  REPLICATION_STATUS,
  DR_GROUP_NAME,
  SOURCE_DISK_NAME,
  SOURCE_DISK_UUID,
  COPY_PROGRESS
}
