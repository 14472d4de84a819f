package com.hp.asi.core.api.array.enums;

/** SCSI vendor ids of arrays. */
public enum ArraySCSIVendorId
{
  HP
}
