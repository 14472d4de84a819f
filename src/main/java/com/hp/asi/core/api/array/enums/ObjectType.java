package com.hp.asi.core.api.array.enums;

/** Types of array object an alarm can refer to. */
public enum ObjectType
{
  ARRAY,
  ARRAY_PROCESSOR,
  ARRAY_PORT,
  ARRAY_DISK,
  ARRAY_STORAGE_POOL
}
