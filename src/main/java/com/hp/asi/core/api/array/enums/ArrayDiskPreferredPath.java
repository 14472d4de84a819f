package com.hp.asi.core.api.array.enums;

/** Preferred-path setting of a presented array disk. */
public enum ArrayDiskPreferredPath
{
  YES,
  NO,
  NO_PREFERENCE
}
