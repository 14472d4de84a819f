/*
 * Immutable record of one array as its management server lists it: identifier, display name,
 * model, whether it is actively managed, and its storage pool ids. The constructor stores each
 * value as passed, with no checks.
 */
package com.hp.asi.core.api.array;

import java.util.List;

/** An array as listed by its management server. */
public class ManagedArray
{
  private final String arrayIdentifier;

  private final String displayName;

  private final boolean activelyManaged;

  private final String model;

  private final List<String> storagePoolIds;

  public ManagedArray(String arrayIdentifier, String displayName, boolean activelyManaged,
      String model, List<String> storagePoolIds)
  {
    this.arrayIdentifier = arrayIdentifier;
    this.displayName = displayName;
    this.activelyManaged = activelyManaged;
    this.model = model;
    // The list is stored by reference, not copied, so later changes to it by the caller show
    // through getStoragePoolIds.
    this.storagePoolIds = storagePoolIds;
  }

  public String getArrayIdentifier()
  {
    return arrayIdentifier;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public boolean isActivelyManaged()
  {
    return activelyManaged;
  }

  public String getModel()
  {
    return model;
  }

  public List<String> getStoragePoolIds()
  {
    return storagePoolIds;
  }
}
