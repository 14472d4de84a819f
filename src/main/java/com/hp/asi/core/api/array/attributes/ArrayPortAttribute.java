package com.hp.asi.core.api.array.attributes;

/** Attributes of an array port. */
public enum ArrayPortAttribute
{
  IDENTIFIER,
  NAME,
  PORT_WWN,
  NODE_WWN,
  HEALTH_STATUS,
  CONNECTION_STATUS,
  SPEED,
  PROTOCOL,
  PROCESSOR_IDENTIFIERS
}
