package com.hp.asi.core.api.array;

/** Properties given when creating disks or clones. */
public enum DiskPropertyType
{
  SUGGESTED_NAME,
  SUGGESTED_COMMENTS,
  RAID,
  DISK_GROUP,
  DISK_SIZE
}
