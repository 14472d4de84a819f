package com.hp.asi.core.api.array.enums;

/** SCSI product ids of array controllers. */
public enum ArraySCSIProductId
{
  HSV200,
  HSV210,
  HSV300,
  HSV400,
  HSV450,
  HSV340,
  HSV360
}
