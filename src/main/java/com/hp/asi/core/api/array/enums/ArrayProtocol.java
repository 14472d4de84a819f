package com.hp.asi.core.api.array.enums;

/** Protocols of array ports. */
public enum ArrayProtocol
{
  FC
}
