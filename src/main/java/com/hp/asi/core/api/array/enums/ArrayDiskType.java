package com.hp.asi.core.api.array.enums;

/** Types of array disk; the names are the disk-type texts of the EMDO layer. */
public enum ArrayDiskType
{
  HP_EVA_VDISK,
  HP_EVA_CONTAINER,
  HP_EVA_CONTINUOUS_ACCESS,
  HP_EVA_MIRROR_CLONE,
  HP_EVA_SNAPCLONE,
  HP_EVA_SNAPCLONE_IN_PROGRESS,
  HP_EVA_SNAPSHOT_FULLY_ALLOCATED,
  HP_EVA_SNAPSHOT_ON_DEMAND,
  HP_EVA_UNKNOWN
}
