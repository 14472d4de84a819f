package com.hp.asi.core.api.array.enums;

/** Types of disk replication (local clones and snapshots, remote copy). */
public enum ArrayReplicationType
{
  MIRROR_CLONE,
  SNAPCLONE,
  SNAPSHOT_FULLY_ALLOCATED,
  SNAPSHOT_ON_DEMAND,
  CONTINUOUS_ACCESS,
  UNKNOWN
}
