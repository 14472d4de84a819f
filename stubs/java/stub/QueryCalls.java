package stub;

import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in management server calls that read the lab (see EmdoServer): array ports and controllers, host ports,
 * disks, disk groups, presentations and hosts. Every answer is worked out from the records, which these calls
 * never change; each checks the logins and that the array is actively managed. The keys read, by kind:
 * <ul>
 * <li>port: array, ARRAY_PORT_WWN, ARRAY_CONTROLLER_IDENTIFIER.</li>
 * <li>disk: array, DISK_IDENTIFIER, DISK_NAME, DISK_GROUP_NAME and any upper-case attribute asked for;
 * source = the DISK_IDENTIFIER of the disk it is a snapshot or clone of (getCloneDisks, getCloneDisksAttributes
 * list the disks whose source is the given disk, with their DISK_TYPE, REPLICATION_STATUS, DR_GROUP_NAME);
 * preferred = the IDENTIFIER of the controller whose ports are the disk's preferred paths (none: no
 * preference).</li>
 * <li>diskgroup: array, DISK_GROUP_NAME and its capacities, which follow the disks made, resized and deleted in it
 * (EmdoServer.account). An available capacity the record does not hold is
 * total minus used (VRAID0), half of it (VRAID1), 4/5 (VRAID5), 2/3 (VRAID6); other names the group does not hold
 * are answered from its array record (e.g. SUPPORTS_THIN_PROVISIONING).</li>
 * <li>host: array, HOST_ID (the host group id), HOST_GROUP_NAME, HOST_MODE, HOST_WWN (its port WWNs,
 * comma-separated).</li>
 * <li>presentation: array, disk (a DISK_IDENTIFIER), host (a HOST_ID), lun, HOST_ACCESS. A presented disk is
 * reached from every port of its host through every port of its array.</li>
 * </ul>
 * WWNs and disk identifiers given by the caller are matched ignoring case and separators.
 */
class QueryCalls
{
  /** The record of the kind on the array whose key holds the WWN or identifier, or null. */
  private static Map<String, String> findOn(String kind, String arrayId, String key, String value)
  {
    for (Map<String, String> record : EmdoServer.of(kind, arrayId))
    {
      if (EmdoServer.same(record.get(key), value))
      {
        return record;
      }
    }
    return null;
  }

  private static Map<String, String> port(String arrayId, String wwn) throws EMDOLayerWrapperException
  {
    Map<String, String> port = findOn("port", arrayId, "ARRAY_PORT_WWN", wwn);
    if (port == null)
    {
      throw new EMDOLayerWrapperException("no port " + wwn + " on array " + arrayId);
    }
    return port;
  }

  private static Map<String, String> disk(String arrayId, String diskId) throws EMDOLayerWrapperException
  {
    Map<String, String> disk = EmdoServer.disk(arrayId, diskId);
    if (disk == null)
    {
      throw new EMDOLayerWrapperException("no virtual disk " + diskId + " on array " + arrayId);
    }
    return disk;
  }

  private static List<String> hostPorts(Map<String, String> host)
  {
    List<String> ports = new ArrayList<String>();
    for (String port : host.get("HOST_WWN").split(","))
    {
      if (!port.trim().isEmpty())
      {
        ports.add(port.trim());
      }
    }
    return ports;
  }

  /** The port of a host of the array that is the given WWN, as the host record holds it, or null. */
  private static String hostPort(Map<String, String> host, String wwn)
  {
    for (String port : hostPorts(host))
    {
      if (EmdoServer.same(port, wwn))
      {
        return port;
      }
    }
    return null;
  }

  /** The host of the array that has the port, or null. */
  static Map<String, String> hostOfPort(String arrayId, String wwn)
  {
    for (Map<String, String> host : EmdoServer.of("host", arrayId))
    {
      if (hostPort(host, wwn) != null)
      {
        return host;
      }
    }
    return null;
  }

  /** The disk presented at the LUN to the host that has the port. */
  private static Map<String, String> presentedDisk(String arrayId, String hostPortWwn, long lun)
      throws EMDOLayerWrapperException
  {
    Map<String, String> host = hostOfPort(arrayId, hostPortWwn);
    for (Map<String, String> presentation : EmdoServer.of("presentation", arrayId))
    {
      if (host != null && host.get("HOST_ID").equalsIgnoreCase(presentation.get("host"))
          && Long.parseLong(presentation.get("lun")) == lun)
      {
        return disk(arrayId, presentation.get("disk"));
      }
    }
    throw new EMDOLayerWrapperException("Could not find a presented disk with lun number " + lun + " for host port "
        + hostPortWwn + " on array " + arrayId);
  }

  public static String[] getArrayPortWWNs(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    List<String> result = new ArrayList<String>();
    for (Map<String, String> port : EmdoServer.of("port", EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords)))
    {
      result.add(port.get("ARRAY_PORT_WWN"));
    }
    return result.toArray(new String[0]);
  }

  /** The controller of each array port. */
  public static String[] getArrayControllerIdentifier(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] portWwns) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String wwn : portWwns)
    {
      result.add(port(array, wwn).get("ARRAY_CONTROLLER_IDENTIFIER"));
    }
    return result.toArray(new String[0]);
  }

  /** The port WWNs of every host of the array. */
  public static String[] getConfiguredHostPortWWNs(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    List<String> result = new ArrayList<String>();
    for (Map<String, String> host : EmdoServer.of("host", EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords)))
    {
      result.addAll(hostPorts(host));
    }
    return result.toArray(new String[0]);
  }

  /** The disk presented at the LUN to the host port, through the array port. */
  public static String getArrayDiskIdentifier(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String arrayPortWwn, long lun, String hostPortWwn) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    port(array, arrayPortWwn);
    return presentedDisk(array, hostPortWwn, lun).get("DISK_IDENTIFIER");
  }

  /** The identifiers of the disks of those names, in the order given; unknown names are left out. */
  public static String[] getArrayDiskIDsByDiskNames(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskNames) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String diskName : diskNames)
    {
      for (Map<String, String> disk : EmdoServer.of("disk", array))
      {
        if (diskName.equals(disk.get("DISK_NAME")))
        {
          result.add(disk.get("DISK_IDENTIFIER"));
        }
      }
    }
    return result.toArray(new String[0]);
  }

  /** The identifiers of the disks in the disk group (here the credentials come after the group name). */
  public static String[] getArrayDiskIdentifiersForPool(String arrayId, String name, String pool, String[] hosts,
      String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    diskGroup(array, pool);
    List<String> result = new ArrayList<String>();
    for (Map<String, String> disk : EmdoServer.of("disk", array))
    {
      if (pool.equals(disk.get("DISK_GROUP_NAME")))
      {
        result.add(disk.get("DISK_IDENTIFIER"));
      }
    }
    return result.toArray(new String[0]);
  }

  /** For each disk in turn, the values of the named attributes ("" for those it does not hold). */
  public static String[] getArrayDiskAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String diskId : diskIds)
    {
      result.addAll(EmdoServer.values(disk(array, diskId), attributes));
    }
    return result.toArray(new String[0]);
  }

  private static Map<String, String> diskGroup(String arrayId, String groupName) throws EMDOLayerWrapperException
  {
    for (Map<String, String> group : EmdoServer.of("diskgroup", arrayId))
    {
      if (group.get("DISK_GROUP_NAME").equals(groupName))
      {
        return group;
      }
    }
    throw new EMDOLayerWrapperException("no disk group " + groupName + " on array " + arrayId);
  }

  /** One value of a disk group, as the class comment says. */
  private static String groupValue(Map<String, String> group, String attribute)
  {
    if (group.containsKey(attribute))
    {
      return group.get(attribute);
    }
    if (attribute.startsWith("DISK_GROUP_AVAILABLE_CAPACITY"))
    {
      long free = Long.parseLong(group.get("DISK_GROUP_TOTAL_CAPACITY"))
          - Long.parseLong(group.get("DISK_GROUP_USED_CAPACITY"));
      long[] share = attribute.endsWith("RAID1") ? new long[] {1, 2} : attribute.endsWith("RAID5")
          ? new long[] {4, 5} : attribute.endsWith("RAID6") ? new long[] {2, 3} : new long[] {1, 1};
      return String.valueOf(free / share[1] * share[0]);
    }
    Map<String, String> array = EmdoServer.find("array", "IDENTIFIER", group.get("array"));
    return array.containsKey(attribute) ? array.get(attribute) : "";
  }

  /** For each named disk group in turn (all of the array's when none is named), the values of the attributes. */
  public static String[] getDskGrpAttributesByDskGrpName(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] groupNames, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    for (String groupName : groupNames)
    {
      groups.add(diskGroup(array, groupName));
    }
    if (groupNames.length == 0)
    {
      groups = EmdoServer.of("diskgroup", array);
    }
    List<String> result = new ArrayList<String>();
    for (Map<String, String> group : groups)
    {
      for (String attribute : attributes)
      {
        result.add(groupValue(group, attribute));
      }
    }
    return result.toArray(new String[0]);
  }

  /** The snapshots and clones of the disk, from their source key. */
  private static List<Map<String, String>> replicas(String arrayId, String diskId)
  {
    List<Map<String, String>> result = new ArrayList<Map<String, String>>();
    for (Map<String, String> disk : EmdoServer.of("disk", arrayId))
    {
      if (EmdoServer.same(disk.get("source"), diskId))
      {
        result.add(disk);
      }
    }
    return result;
  }

  public static String[] getCloneDisks(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String diskId) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (Map<String, String> replica : replicas(array, diskId))
    {
      result.add(replica.get("DISK_IDENTIFIER"));
    }
    return result.toArray(new String[0]);
  }

  /**
   * Five values per replica of the disk: replication status, replication type (its DISK_TYPE without HP_EVA_ and
   * _IN_PROGRESS), DR group, name, and the display name of its array.
   */
  public static String[] getCloneDisksAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String diskId) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (Map<String, String> replica : replicas(array, diskId))
    {
      result.add(EmdoServer.values(replica, new String[] {"REPLICATION_STATUS"}).get(0));
      result.add(replica.get("DISK_TYPE").replaceFirst("^HP_EVA_", "").replaceFirst("_IN_PROGRESS$", ""));
      result.add(EmdoServer.values(replica, new String[] {"DR_GROUP_NAME"}).get(0));
      result.add(replica.get("DISK_NAME"));
      result.add(EmdoServer.find("array", "IDENTIFIER", array).get("NAME"));
    }
    return result.toArray(new String[0]);
  }

  /** For each host port in turn, the values of the attributes of its host; all "" for a port of no host. */
  public static String[] getHostAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] portWwns, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String wwn : portWwns)
    {
      Map<String, String> host = hostOfPort(array, wwn);
      for (String attribute : attributes)
      {
        result.add(host == null ? "" : attribute.equals("HOST_WWN") ? hostPort(host, wwn)
            : EmdoServer.values(host, new String[] {attribute}).get(0));
      }
    }
    return result.toArray(new String[0]);
  }

  /** For each disk in turn, the values of the attributes of its presentation; all "" when it is not presented. */
  public static String[] getDiskPresentationAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String diskId : diskIds)
    {
      Map<String, String> presentation = findOn("presentation", array, "disk", disk(array, diskId).get(
          "DISK_IDENTIFIER"));
      result.addAll(EmdoServer.values(presentation == null ? new HashMap<String, String>() : presentation, attributes));
    }
    return result.toArray(new String[0]);
  }

  /**
   * Whether the path from the host port through the array port to the disk at the LUN is a preferred one: YES
   * when the array port's controller is the disk's preferred one, NO when it is another, NO_PREFERENCE when the
   * disk has none.
   */
  public static String isPreferredPath(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String hostPortWwn, long lun, String arrayPortWwn) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    String preferred = presentedDisk(array, hostPortWwn, lun).get("preferred");
    if (preferred == null || preferred.isEmpty())
    {
      return "NO_PREFERENCE";
    }
    return EmdoServer.same(preferred, port(array, arrayPortWwn).get("ARRAY_CONTROLLER_IDENTIFIER")) ? "YES" : "NO";
  }

  /** Four values per path to each disk: disk, host port, array port, LUN. */
  public static String[] getDiskPresentations(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String diskId : diskIds)
    {
      String disk = disk(array, diskId).get("DISK_IDENTIFIER");
      for (Map<String, String> presentation : EmdoServer.all("presentation", "disk", disk))
      {
        if (!array.equalsIgnoreCase(presentation.get("array")))
        {
          continue;
        }
        for (String hostPort : hostPorts(EmdoServer.find("host", "HOST_ID", presentation.get("host"))))
        {
          for (Map<String, String> port : EmdoServer.of("port", array))
          {
            result.add(disk);
            result.add(hostPort);
            result.add(port.get("ARRAY_PORT_WWN"));
            result.add(presentation.get("lun"));
          }
        }
      }
    }
    return result.toArray(new String[0]);
  }

  /** Four values per path from each host port: host port, array port, disk, LUN. */
  public static String[] getHostPresentations(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] hostPortWwns) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    for (String wwn : hostPortWwns)
    {
      Map<String, String> host = hostOfPort(array, wwn);
      for (Map<String, String> presentation : host == null ? new ArrayList<Map<String, String>>()
          : EmdoServer.all("presentation", "host", host.get("HOST_ID")))
      {
        for (Map<String, String> port : EmdoServer.of("port", array))
        {
          result.add(hostPort(host, wwn));
          result.add(port.get("ARRAY_PORT_WWN"));
          result.add(presentation.get("disk"));
          result.add(presentation.get("lun"));
        }
      }
    }
    return result.toArray(new String[0]);
  }

  /** The identifiers of the array's host groups. */
  public static String[] getHostGroupIdForArray(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    List<String> result = new ArrayList<String>();
    for (Map<String, String> host : EmdoServer.of("host", EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords)))
    {
      result.add(host.get("HOST_ID"));
    }
    return result.toArray(new String[0]);
  }

  /**
   * The attributes of the host group (ID is its HOST_ID), one row per port of the host (HOST_WWN is that port, the
   * others repeat); one row for a host without ports; null when no attribute is named.
   */
  public static String[] getHostAttributesByID(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String hostId, String[] attributes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    for (Map<String, String> host : EmdoServer.of("host", array))
    {
      if (host.get("HOST_ID").equalsIgnoreCase(hostId))
      {
        if (attributes == null)
        {
          return null;
        }
        List<String> result = new ArrayList<String>();
        List<String> ports = hostPorts(host);
        for (String port : ports.isEmpty() ? Collections.singletonList("") : ports)
        {
          for (String attribute : attributes)
          {
            result.add(attribute.equals("ID") ? host.get("HOST_ID") : attribute.equals("HOST_WWN") ? port
                : EmdoServer.values(host, new String[] {attribute}).get(0));
          }
        }
        return result.toArray(new String[0]);
      }
    }
    throw new EMDOLayerWrapperException("Invalid Host Id: " + hostId);
  }
}
