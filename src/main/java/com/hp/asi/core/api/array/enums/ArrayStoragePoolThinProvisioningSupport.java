package com.hp.asi.core.api.array.enums;

/** Thin-provisioning support of a storage pool. */
public enum ArrayStoragePoolThinProvisioningSupport
{
  SUPPORTED
}
