package com.hp.asi.core.api.array.attributes;

/** Attributes of an array management server. */
public enum ArrayManagementServerAttribute
{
  NAME,
  IP,
  URL,
  VERSION
}
