package com.hp.asi.core.api.array;

/** Steps of a clone (suspend) operation. */
public enum CloneStep
{
  PRE_SUSPEND_CLONE,
  SUSPEND_CLONE,
  POST_SUSPEND_CLONE,
  DELETE
}
