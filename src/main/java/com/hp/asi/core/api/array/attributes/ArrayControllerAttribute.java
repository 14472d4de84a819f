package com.hp.asi.core.api.array.attributes;

/** Attributes of an array controller. */
public enum ArrayControllerAttribute
{
  IDENTIFIER,
  NAME
}
