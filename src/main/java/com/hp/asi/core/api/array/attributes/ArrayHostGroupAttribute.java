package com.hp.asi.core.api.array.attributes;

/** Attributes of a host group (host) defined on an array. */
public enum ArrayHostGroupAttribute
{
  ID,
  NAME,
  PORT_WWNS,
  OPERATING_SYSTEM,
  ADD_PORT_WWNS,
  REMOVE_PORT_WWNS,
  HOST_GROUP_ARRAY_PORT,
  LAST_UPDATED
}
