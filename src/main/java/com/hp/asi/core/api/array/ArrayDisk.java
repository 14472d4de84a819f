package com.hp.asi.core.api.array;

import java.util.List;
import java.util.Map;

import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;

/** A disk (virtual disk) of an array. */
public interface ArrayDisk
{
  Array getArray();

  List<ArrayDiskAttribute> getSupportedAttributes();

  Map<ArrayDiskAttribute, List<String>> queryAttributes(List<ArrayDiskAttribute> attributes)
      throws ArrayCommunicationException;

  /** Returns the disk this one is a clone of, or null when it is not a clone. */
  ArrayDisk getCloneSource() throws ArrayCommunicationException;

  List<ArrayDiskReplica> getReplications() throws ArrayCommunicationException;
}
