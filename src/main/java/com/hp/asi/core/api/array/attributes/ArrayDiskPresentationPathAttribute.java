package com.hp.asi.core.api.array.attributes;

/** Attributes of a presentation path (array port, LUN, host port) of an array disk. */
public enum ArrayDiskPresentationPathAttribute
{
  ARRAY_PORT_WWN,
  ARRAY_PORT_NAME,
  ARRAY_PORT_OPERATIONAL_STATUS,
  ARRAY_PORT_CONNECTION_STATUS,
  ARRAY_PORT_SPEED,
  HOST_WWN,
  HOST_GROUP_NAME,
  HOST_MODE,
  HOST_ACCESS,
  IS_PREFERRED_PATH,
  LUN_NUMBER,
  DISK_ID,
  CONTROLLER_ID,
  CONTROLLER_NAME,
  LAST_UPDATED
}
