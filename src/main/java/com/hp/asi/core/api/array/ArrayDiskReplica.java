package com.hp.asi.core.api.array;

import java.util.List;
import java.util.Map;

import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;

/** A replica (clone, snapshot or remote copy) of an array disk. */
public interface ArrayDiskReplica
{
  Map<ArrayDiskReplicaAttribute, List<String>> queryAttributes(
      List<ArrayDiskReplicaAttribute> attributes) throws ArrayCommunicationException;
}
