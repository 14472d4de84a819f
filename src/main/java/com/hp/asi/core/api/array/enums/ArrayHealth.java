package com.hp.asi.core.api.array.enums;

/** Health of an array or one of its parts; the names are the health texts of the EMDO layer. */
public enum ArrayHealth
{
  GOOD,
  DEGRADED,
  FAILED,
  UNKNOWN
}
