package com.hp.asi.core.api.array.enums;

/** Types of array, each served by one array provider. */
public enum ArrayType
{
  HP_EVA
}
