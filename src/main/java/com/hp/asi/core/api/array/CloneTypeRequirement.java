package com.hp.asi.core.api.array;

/** Whether a clone step is needed for a replication type. */
public enum CloneTypeRequirement
{
  REQUIRED
}
