package com.hp.asi.core.api.array.enums;

/** RAID levels of array disks; the names are the EMDO layer's VRAID texts. */
public enum ArrayRAIDLevel
{
  VRAID0,
  VRAID1,
  VRAID5,
  VRAID6
}
