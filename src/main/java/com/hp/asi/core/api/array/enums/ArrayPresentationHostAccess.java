package com.hp.asi.core.api.array.enums;

/** Access a host has to a presented array disk. */
public enum ArrayPresentationHostAccess
{
  READ_WRITE,
  READ_ONLY
}
