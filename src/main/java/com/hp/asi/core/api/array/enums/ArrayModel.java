package com.hp.asi.core.api.array.enums;

/** Array models; the names are the model texts of the EMDO layer. */
public enum ArrayModel
{
  HP_EVA_4X00_6X00,
  HP_EVA_8X00,
  HP_EVA_4400,
  HP_EVA_6400,
  HP_EVA_8400,
  HP_P6300,
  HP_P6500
}
