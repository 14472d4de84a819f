package stub;

import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in management server calls for replication (DR) groups and restores from replicas (see EmdoServer). A
 * drgroup record joins two arrays: source and target (array identifiers), SOURCE_REPLICA_GROUP_ID and
 * TARGET_REPLICA_GROUP_ID (the group's id on each of them) and the group's other attributes under their names
 * (REPLICA_GROUP_NAME, REPLICATION_IO, LOG_STATE, COMMENTS, HOST_ACCESS, ...). An array knows a group by the
 * group's id on it. SOURCE_ARRAY_ID, SOURCE_ARRAY_NAME, TARGET_ARRAY_ID and TARGET_ARRAY_NAME are worked out from
 * the arrays, DR_MODE (SOURCE or DESTINATION) from the array asked.
 * <p>
 * The group's replicas are the remote copies of CloneCalls on its target array whose DR_GROUP_NAME is its
 * REPLICA_GROUP_NAME: disks with remotesource = the DISK_IDENTIFIER of their source disk, DISK_TYPE
 * HP_EVA_CONTINUOUS_ACCESS, REPLICATION_STATUS (FRACTURED while the group is suspended) and the group's HOST_ACCESS
 * as their DISK_ACCESS. Failover swaps the two sides, replicas and their sources included; suspend and resume set
 * REPLICATION_IO (SUSPENDED, ACTIVE), LOG_STATE (LOGGING, NORMAL) and the replicas' status (FRACTURED, and back to
 * the one kept in resumestatus at the suspend). A restore copies a replica (a remote copy, or a disk of the same array whose source key names the
 * source disk) back onto its source: the replica reports SYNCHRONIZED and the source disk keeps restoredfrom = the
 * replica's DISK_IDENTIFIER.
 */
class ReplicationCalls
{
  /** The id of the group on the array, or null when the group does not reach it. */
  private static String idOn(Map<String, String> group, String arrayId)
  {
    return arrayId.equalsIgnoreCase(group.get("source")) ? group.get("SOURCE_REPLICA_GROUP_ID")
        : arrayId.equalsIgnoreCase(group.get("target")) ? group.get("TARGET_REPLICA_GROUP_ID") : null;
  }

  /** The group the array knows by the id. */
  private static Map<String, String> group(String arrayId, String groupId) throws EMDOLayerWrapperException
  {
    for (Map<String, String> group : EmdoServer.all("drgroup", null, null))
    {
      if (groupId.equals(idOn(group, arrayId)))
      {
        return group;
      }
    }
    throw new EMDOLayerWrapperException("no replication group " + groupId + " on array " + arrayId);
  }

  /** The replicas of the group. */
  private static List<Map<String, String>> replicas(Map<String, String> group)
  {
    List<Map<String, String>> result = new ArrayList<Map<String, String>>();
    for (Map<String, String> disk : EmdoServer.all("disk", "DR_GROUP_NAME", group.get("REPLICA_GROUP_NAME")))
    {
      if (disk.containsKey("remotesource") && group.get("target").equals(disk.get("array")))
      {
        result.add(disk);
      }
    }
    return result;
  }

  /** Sets the key of every replica of the group. */
  private static void setReplicas(Map<String, String> group, String key, String value)
  {
    for (Map<String, String> disk : replicas(group))
    {
      disk.put(key, value);
    }
  }

  /** Swaps the values of the key of two records (a missing key stays missing). */
  private static void swap(Map<String, String> a, Map<String, String> b, String key)
  {
    String value = a.remove(key);
    if (b.containsKey(key))
    {
      a.put(key, b.remove(key));
    }
    if (value != null)
    {
      b.put(key, value);
    }
  }

  public static String[] getReplicationGroupIdentifiers(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (Map<String, String> group : EmdoServer.all("drgroup", null, null))
    {
      if (idOn(group, array) != null)
      {
        result.add(idOn(group, array));
      }
    }
    return result.toArray(new String[0]);
  }

  /** The values of the named attributes of one group (here the group id comes before the credentials). */
  public static String[] getReplicationGroupAttributes(String arrayId, String name, String groupId, String[] hosts,
      String[] users, String[] passwords, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> view = new LinkedHashMap<String, String>(group(array, groupId));
    for (String side : new String[] {"source", "target"})
    {
      view.put(side.toUpperCase() + "_ARRAY_ID", view.get(side));
      view.put(side.toUpperCase() + "_ARRAY_NAME", EmdoServer.find("array", "IDENTIFIER", view.get(side)).get("NAME"));
    }
    view.put("DR_MODE", array.equalsIgnoreCase(view.get("source")) ? "SOURCE" : "DESTINATION");
    return EmdoServer.values(view, attributes).toArray(new String[0]);
  }

  /**
   * Sets COMMENTS (any text) and HOST_ACCESS (NONE or READ_ONLY: hosts may not write to replicas) of the group;
   * nothing is changed when one of them can't be set.
   */
  public static void modifyReplicaGroup(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String groupId, String[] attributes, String[] values) throws EMDOLayerWrapperException
  {
    Map<String, String> group = group(EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords), groupId);
    for (int i = 0; i < attributes.length; i++)
    {
      if (!attributes[i].equals("COMMENTS") && !(attributes[i].equals("HOST_ACCESS")
          && (values[i].equals("NONE") || values[i].equals("READ_ONLY"))))
      {
        throw new EMDOLayerWrapperException("Cannot set " + attributes[i] + " of replication group " + groupId
            + " to " + values[i]);
      }
    }
    for (int i = 0; i < attributes.length; i++)
    {
      group.put(attributes[i], values[i]);
    }
    setReplicas(group, "DISK_ACCESS", group.get("HOST_ACCESS"));
  }

  /** Makes the target of the group its source; the flag (its meaning is not known) changes nothing. */
  public static void performFailover(String arrayId, String name, String groupId, String[] hosts, String[] users,
      String[] passwords, boolean unpresent) throws EMDOLayerWrapperException
  {
    Map<String, String> group = group(EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords), groupId);
    for (Map<String, String> replica : replicas(group))
    {
      Map<String, String> source = EmdoServer.find("disk", "DISK_IDENTIFIER", replica.get("remotesource"));
      for (String key : new String[] {"DISK_TYPE", "REPLICATION_STATUS", "DR_GROUP_NAME", "DISK_ACCESS", "progress",
          "resumestatus"})
      {
        swap(source, replica, key);
      }
      replica.remove("remotesource");
      source.put("remotesource", replica.get("DISK_IDENTIFIER"));
    }
    for (String[] pair : new String[][] {{"source", "target"}, {"SOURCE_REPLICA_GROUP_ID", "TARGET_REPLICA_GROUP_ID"}})
    {
      group.put(pair[0], group.put(pair[1], group.get(pair[0])));
    }
  }

  public static void suspendReplicationGroup(String arrayId, String name, String groupId, String[] hosts,
      String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    Map<String, String> group = group(EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords), groupId);
    group.put("REPLICATION_IO", "SUSPENDED");
    group.put("LOG_STATE", "LOGGING");
    for (Map<String, String> disk : replicas(group))
    {
      disk.putIfAbsent("resumestatus", disk.get("REPLICATION_STATUS"));
      disk.put("REPLICATION_STATUS", "FRACTURED");
    }
  }

  public static void resumeReplicationGroup(String arrayId, String name, String groupId, String[] hosts,
      String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    Map<String, String> group = group(EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords), groupId);
    group.put("REPLICATION_IO", "ACTIVE");
    group.put("LOG_STATE", "NORMAL");
    for (Map<String, String> disk : replicas(group))
    {
      if (disk.containsKey("resumestatus"))
      {
        disk.put("REPLICATION_STATUS", disk.remove("resumestatus"));
      }
    }
  }

  /** Restores the source disk of the array from its replica (here the replica comes before the source). */
  public static void restoreFromReplica(String arrayId, String name, String replicaId, String sourceId,
      String[] hosts, String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> source = null;
    Map<String, String> replica = null;
    for (Map<String, String> disk : EmdoServer.all("disk", null, null))
    {
      boolean here = array.equals(disk.get("array"));
      source = here && EmdoServer.same(disk.get("DISK_IDENTIFIER"), sourceId) ? disk : source;
      replica = EmdoServer.same(disk.get("DISK_IDENTIFIER"), replicaId) ? disk : replica;
    }
    if (source == null || replica == null || !(array.equals(replica.get("array"))
        && EmdoServer.same(replica.get("source"), sourceId) || EmdoServer.same(replica.get("remotesource"), sourceId)))
    {
      throw new EMDOLayerWrapperException("Virtual disk " + replicaId + " is not a replica of " + sourceId
          + " on array " + arrayId);
    }
    if (replica.containsKey("progress") && !replica.get("progress").equals("100"))
    {
      throw new EMDOLayerWrapperException("Virtual disk " + replicaId + " is still being copied");
    }
    replica.put("REPLICATION_STATUS", "SYNCHRONIZED");
    source.put("restoredfrom", replica.get("DISK_IDENTIFIER"));
  }
}
