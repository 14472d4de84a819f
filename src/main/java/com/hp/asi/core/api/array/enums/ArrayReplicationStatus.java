package com.hp.asi.core.api.array.enums;

/** Status of a disk replica; the names are the status texts of the EMDO layer. */
public enum ArrayReplicationStatus
{
  SYNCHRONIZING,
  SYNCHRONIZED,
  FRACTURED
}
