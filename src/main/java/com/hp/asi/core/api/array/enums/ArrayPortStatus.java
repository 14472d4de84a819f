package com.hp.asi.core.api.array.enums;

/** Connection status of an array port; the names are the status texts of the EMDO layer. */
public enum ArrayPortStatus
{
  GOOD,
  DEGRADED,
  FAILED,
  UNKNOWN
}
