package com.hp.asi.core.api.array.attributes;

/** Attributes of an array as reported by its management server. */
public enum ManagedArrayAttribute
{
  MANAGEMENT_SERVER_NAME,
  ARRAY_IDENTIFIER,
  ARRAY_NAME,
  ARRAY_MODEL,
  ACTIVELY_MANAGED,
  ARRAY_TYPE,
  IS_ACCESSIBLE,
  ARRAY_STORAGE_POOL_IDS
}
