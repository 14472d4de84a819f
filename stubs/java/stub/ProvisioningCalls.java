package stub;

import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperWarning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in management server calls (see EmdoServer): creating, expanding, modifying and deleting
 * disks, presenting and unpresenting them, and creating, modifying and deleting host groups. Each
 * call checks its request as an array would, then changes the records so later queries show it.
 */
class ProvisioningCalls
{
  static final List<String> RAID_LEVELS = Arrays.asList("VRAID0", "VRAID1", "VRAID5", "VRAID6");

  /** The disk attributes modifyDisk may set. */
  private static final List<String> MODIFIABLE = Arrays.asList("COMMENTS", "DISK_ACCESS", "REQUESTED_CAPACITY");

  /** The values DISK_ACCESS may take. */
  private static final List<String> ACCESS = Arrays.asList("READ_WRITE", "READ_ONLY");

  public static String[] createDisks(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] names, String[] sizes, String[] raidLevels, String[] groups, String[] comments)
      throws EMDOLayerWrapperException
  {
    return create(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), names, sizes,
        raidLevels, groups, comments, false);
  }

  public static String[] createThinDisks(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] names, String[] sizes, String[] raidLevels, String[] groups, String[] comments)
      throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    if (!"true".equals(array.get("SUPPORTS_THIN_PROVISIONING")))
    {
      throw new EMDOLayerWrapperException("array " + arrayId + " does not support thin provisioning");
    }
    return create(array, names, sizes, raidLevels, groups, comments, true);
  }

  /** Creates the disks after checking every request; the ids are new LUN WWNs, in request order. */
  private static String[] create(Map<String, String> array, String[] names, String[] sizes, String[] raidLevels,
      String[] groups, String[] comments, boolean thin) throws EMDOLayerWrapperException
  {
    String arrayId = array.get("IDENTIFIER");
    int count = names.length;
    if (sizes.length != count || raidLevels.length != count || groups.length != count)
    {
      throw new EMDOLayerWrapperException("every disk needs a name, a size, a RAID level and a disk group");
    }
    Set<String> newNames = new LinkedHashSet<String>();
    for (int i = 0; i < count; i++)
    {
      if (names[i] == null || names[i].isEmpty() || !newNames.add(names[i]) || diskNamed(arrayId, names[i]))
      {
        throw new EMDOLayerWrapperException("disk name '" + names[i] + "' is missing or already used on " + arrayId);
      }
      if (sizes[i] == null || !sizes[i].matches("[0-9]+") || Long.parseLong(sizes[i]) == 0)
      {
        throw new EMDOLayerWrapperException("disk size '" + sizes[i] + "' is not a number of bytes");
      }
      if (!RAID_LEVELS.contains(raidLevels[i]))
      {
        throw new EMDOLayerWrapperException("unknown RAID level '" + raidLevels[i] + "'");
      }
      if (group(arrayId, groups[i]) == null)
      {
        throw new EMDOLayerWrapperException("no disk group '" + groups[i] + "' on array " + arrayId);
      }
    }
    String[] ids = new String[count];
    for (int i = 0; i < count; i++)
    {
      ids[i] = EmdoServer.newId(32);
      EmdoServer.account(EmdoServer.add("disk", "array", arrayId, "DISK_IDENTIFIER", ids[i], "DISK_NAME", names[i],
          "DISK_TYPE", "HP_EVA_VDISK", "DISK_RAID_LEVEL", raidLevels[i], "REQUESTED_CAPACITY", sizes[i],
          "ALLOCATED_CAPACITY", thin ? "0" : sizes[i], "OPERATIONAL_STATE", "GOOD", "IS_THIN_PROVISIONED",
          thin ? "YES" : "NO", "DISK_ACCESS", "READ_WRITE", "COMMENTS",
          i < comments.length && comments[i] != null ? comments[i] : "", "DISK_GROUP_NAME",
          group(arrayId, groups[i]).get("DISK_GROUP_NAME"), "REPLICATION_STATUS", "", "DR_GROUP_NAME", ""), 1);
    }
    return ids;
  }

  public static String[] expandDisks(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] diskIds, String[] sizes) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    if (diskIds.length != sizes.length)
    {
      throw new EMDOLayerWrapperException("one size is needed for each disk to expand");
    }
    List<Map<String, String>> disks = new ArrayList<Map<String, String>>();
    for (int i = 0; i < diskIds.length; i++)
    {
      Map<String, String> disk = existingDisk(array, diskIds[i]);
      if (!newSize(disk, sizes[i]))
      {
        throw new EMDOLayerWrapperException("disk " + diskIds[i] + " can't be resized to '" + sizes[i] + "' bytes");
      }
      disks.add(disk);
    }
    String[] expanded = new String[disks.size()];
    for (int i = 0; i < expanded.length; i++)
    {
      resize(disks.get(i), sizes[i]);
      expanded[i] = disks.get(i).get("DISK_IDENTIFIER");
    }
    return expanded;
  }

  /** Whether the disk may take the size: a number of bytes, no smaller than its size now. */
  private static boolean newSize(Map<String, String> disk, String size)
  {
    return size != null && size.matches("[0-9]+")
        && Long.parseLong(size) >= Long.parseLong(disk.get("REQUESTED_CAPACITY"));
  }

  /** Sets the disk's size; a thick disk's allocation, and its disk group's capacities, follow it. */
  private static void resize(Map<String, String> disk, String size)
  {
    EmdoServer.account(disk, -1);
    disk.put("REQUESTED_CAPACITY", size);
    if (!"YES".equals(disk.get("IS_THIN_PROVISIONED")))
    {
      disk.put("ALLOCATED_CAPACITY", size);
    }
    EmdoServer.account(disk, 1);
  }

  public static void modifyDisk(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String diskId, String[] attributes, String[] values) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> disk = existingDisk(array, diskId);
    if (attributes.length != values.length)
    {
      throw new EMDOLayerWrapperException("one value is needed for each attribute to modify");
    }
    for (int i = 0; i < attributes.length; i++)
    {
      if (!MODIFIABLE.contains(attributes[i]) || values[i] == null
          || attributes[i].equals("DISK_ACCESS") && !ACCESS.contains(values[i])
          || attributes[i].equals("REQUESTED_CAPACITY") && !newSize(disk, values[i]))
      {
        throw new EMDOLayerWrapperException("attribute " + attributes[i] + " of a disk can't be set to " + values[i]);
      }
    }
    for (int i = 0; i < attributes.length; i++)
    {
      if (attributes[i].equals("REQUESTED_CAPACITY"))
      {
        resize(disk, values[i]);
      }
      else
      {
        disk.put(attributes[i], values[i]);
      }
    }
  }

  public static void deleteVDisk(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] diskIds) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> missing = new ArrayList<String>();
    for (String diskId : diskIds)
    {
      Map<String, String> disk = EmdoServer.disk(array, diskId);
      if (disk == null)
      {
        missing.add(diskId);
        continue;
      }
      EmdoServer.records.remove(EmdoServer.account(disk, -1));
      EmdoServer.records.removeAll(EmdoServer.all("presentation", "disk", disk.get("DISK_IDENTIFIER")));
    }
    if (!missing.isEmpty())
    {
      throw new EMDOLayerWrapperWarning("no disks " + missing + " on array " + array + " to delete");
    }
  }

  public static void deleteContainer(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] containerIds) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<Map<String, String>> containers = new ArrayList<Map<String, String>>();
    for (String containerId : containerIds)
    {
      Map<String, String> container = null;
      for (Map<String, String> candidate : EmdoServer.of("container", array))
      {
        if (candidate.get("id").equals(containerId))
        {
          container = candidate;
        }
      }
      if (container == null)
      {
        throw new EMDOLayerWrapperException("no container " + containerId + " on array " + array);
      }
      containers.add(container);
    }
    EmdoServer.records.removeAll(containers);
  }

  public static void present(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] diskIds, long[] luns, String[] hostPorts, String[] hostAccess) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    if (luns.length != diskIds.length || hostAccess.length != diskIds.length)
    {
      throw new EMDOLayerWrapperException("one LUN and one host access are needed for each disk to present");
    }
    List<Map<String, String>> owners = new ArrayList<Map<String, String>>();
    for (String port : hostPorts)
    {
      Map<String, String> owner = QueryCalls.hostOfPort(array, port);
      if (owner == null)
      {
        throw new EMDOLayerWrapperException("no host on array " + array + " has port " + port);
      }
      if (!owners.contains(owner))
      {
        owners.add(owner);
      }
    }
    List<String[]> added = new ArrayList<String[]>();
    for (int i = 0; i < diskIds.length; i++)
    {
      String disk = existingDisk(array, diskIds[i]).get("DISK_IDENTIFIER");
      String lun = String.valueOf(luns[i]);
      if (luns[i] < 1 || luns[i] > 255)
      {
        throw new EMDOLayerWrapperException("LUN " + lun + " is outside 1 to 255");
      }
      for (Map<String, String> host : owners)
      {
        for (Map<String, String> presentation : EmdoServer.all("presentation", "host", host.get("HOST_ID")))
        {
          boolean sameDisk = presentation.get("disk").equals(disk);
          if (sameDisk != presentation.get("lun").equals(lun))
          {
            throw new EMDOLayerWrapperException("disk " + presentation.get("disk") + " is presented to host "
                + host.get("HOST_GROUP_NAME") + " at LUN " + presentation.get("lun"));
          }
        }
        for (String[] earlier : added)
        {
          if (earlier[1].equals(host.get("HOST_ID")) && (earlier[0].equals(disk) || earlier[2].equals(lun)))
          {
            throw new EMDOLayerWrapperException("disk " + disk + " or LUN " + lun + " is given twice");
          }
        }
        added.add(new String[] {disk, host.get("HOST_ID"), lun, hostAccess[i]});
      }
    }
    for (String[] path : added)
    {
      Map<String, String> existing = null;
      for (Map<String, String> presentation : EmdoServer.all("presentation", "host", path[1]))
      {
        if (presentation.get("disk").equals(path[0]))
        {
          existing = presentation;
        }
      }
      if (existing == null)
      {
        existing = EmdoServer.add("presentation", "array", array, "disk", path[0], "host", path[1], "lun", path[2]);
      }
      existing.put("HOST_ACCESS", path[3] == null ? "READ_WRITE" : path[3]);
    }
  }

  public static void doUnPresent(String arrayId, String name, String[] hosts, String[] users, String[] passwords,
      String[] diskIds, String[] hostPorts) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<Map<String, String>> removed = new ArrayList<Map<String, String>>();
    for (String diskId : diskIds)
    {
      Map<String, String> disk = EmdoServer.disk(array, diskId);
      for (String port : hostPorts)
      {
        Map<String, String> host = QueryCalls.hostOfPort(array, port);
        for (Map<String, String> presentation : EmdoServer.all("presentation", "host",
            host == null ? null : host.get("HOST_ID")))
        {
          if (disk != null && presentation.get("disk").equals(disk.get("DISK_IDENTIFIER")))
          {
            removed.add(presentation);
          }
        }
      }
    }
    if (removed.isEmpty())
    {
      throw new EMDOLayerWrapperWarning("disks " + Arrays.asList(diskIds) + " are not presented to ports "
          + Arrays.asList(hostPorts));
    }
    EmdoServer.records.removeAll(removed);
  }

  public static String createHostGroup(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String groupName, String clientId, String hostMode, String[] ports, String comment)
      throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    if (groupName == null || groupName.isEmpty() || host(array, groupName) != null)
    {
      throw new EMDOLayerWrapperException("host name '" + groupName + "' is missing or already used on " + array);
    }
    if (hostMode == null || hostMode.isEmpty())
    {
      throw new EMDOLayerWrapperException("host " + groupName + " needs a host mode");
    }
    checkFreePorts(array, ports);
    String id = EmdoServer.newId(32);
    EmdoServer.add("host", "array", array, "HOST_ID", id, "HOST_GROUP_NAME", groupName, "HOST_MODE", hostMode,
        "HOST_WWN", String.join(",", ports));
    return id;
  }

  public static void modifyHostGroup(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String groupId, String[] addPorts, String[] removePorts, String hostMode, String comment)
      throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> host = existingHost(array, groupId);
    Set<String> removed = new LinkedHashSet<String>();
    for (String port : removePorts == null ? new String[0] : removePorts)
    {
      removed.add(EmdoServer.plain(port));
    }
    List<String> ports = new ArrayList<String>();
    for (String port : host.get("HOST_WWN").split(","))
    {
      if (!port.isEmpty() && !removed.contains(EmdoServer.plain(port)))
      {
        ports.add(port);
      }
    }
    if (addPorts != null)
    {
      checkFreePorts(array, addPorts);
      ports.addAll(Arrays.asList(addPorts));
    }
    host.put("HOST_WWN", String.join(",", ports));
    if (hostMode != null && !hostMode.isEmpty())
    {
      host.put("HOST_MODE", hostMode);
    }
  }

  public static void deleteHostGroup(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String groupId) throws EMDOLayerWrapperException
  {
    String array = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> host = existingHost(array, groupId);
    if (!EmdoServer.all("presentation", "host", host.get("HOST_ID")).isEmpty())
    {
      throw new EMDOLayerWrapperException("host " + groupId + " still has disks presented to it");
    }
    EmdoServer.records.remove(host);
  }

  private static Map<String, String> existingDisk(String array, String diskId) throws EMDOLayerWrapperException
  {
    Map<String, String> disk = EmdoServer.disk(array, diskId);
    if (disk == null)
    {
      throw new EMDOLayerWrapperException("no disk " + diskId + " on array " + array);
    }
    return disk;
  }

  /** Whether a disk or a snapshot container of the array has the name. */
  private static boolean diskNamed(String array, String diskName)
  {
    List<Map<String, String>> named = EmdoServer.of("disk", array);
    named.addAll(EmdoServer.of("container", array));
    for (Map<String, String> disk : named)
    {
      if (disk.get("DISK_NAME").equals(diskName))
      {
        return true;
      }
    }
    return false;
  }

  private static Map<String, String> group(String array, String groupName)
  {
    for (Map<String, String> group : EmdoServer.of("diskgroup", array))
    {
      if (group.get("DISK_GROUP_NAME").equals(groupName))
      {
        return group;
      }
    }
    return null;
  }

  /** The host of the array known by its id or its name, or null. */
  private static Map<String, String> host(String array, String hostId)
  {
    for (Map<String, String> host : EmdoServer.of("host", array))
    {
      if (host.get("HOST_ID").equalsIgnoreCase(hostId) || host.get("HOST_GROUP_NAME").equals(hostId))
      {
        return host;
      }
    }
    return null;
  }

  private static Map<String, String> existingHost(String array, String hostId) throws EMDOLayerWrapperException
  {
    Map<String, String> host = host(array, hostId);
    if (host == null)
    {
      throw new EMDOLayerWrapperException("Invalid Host Id: " + hostId);
    }
    return host;
  }

  /** Refuses a port that is not a WWN or that a host of the array already has. */
  private static void checkFreePorts(String array, String[] ports) throws EMDOLayerWrapperException
  {
    for (String port : ports)
    {
      if (port == null || !EmdoServer.plain(port).matches("[0-9A-F]{16}"))
      {
        throw new EMDOLayerWrapperException("'" + port + "' is not a port WWN");
      }
      if (QueryCalls.hostOfPort(array, port) != null)
      {
        throw new EMDOLayerWrapperException("port " + port + " already belongs to host "
            + QueryCalls.hostOfPort(array, port).get("HOST_GROUP_NAME"));
      }
    }
  }
}
