package stub;

import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperWarning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in management server calls (see EmdoServer): containers, snapclones and snapshots and the steps that
 * make them, their copy progress, and the replicas of a disk. The records and keys read and written here:
 * <ul>
 * <li>container | array=&lt;array id&gt; | id=\&lt;name&gt; | source=&lt;disk id&gt; | DISK_NAME | DISK_RAID_LEVEL |
 * DISK_GROUP_NAME | COMMENTS | REQUESTED_CAPACITY: made by createContainer for a copy of the source disk, turned
 * into the copy by createMultiSnap or createSnapshotFullyAllocated, removed by cleanupCreateContainer (and by
 * deleteContainer in ProvisioningCalls).</li>
 * <li>disk records of copies: DISK_TYPE = HP_EVA_SNAPCLONE, HP_EVA_SNAPSHOT_FULLY_ALLOCATED or
 * HP_EVA_SNAPSHOT_ON_DEMAND; source=&lt;id of the source disk, of the same array&gt;; progress=&lt;copy progress in
 * percent&gt;; container=&lt;id of the container it was made from&gt;, if any. A snapclone copies
 * (progress=0, REPLICATION_STATUS=SYNCHRONIZING) until waitForCloneSync (100, SYNCHRONIZED); a snapshot is at 100
 * at once.</li>
 * <li>remote copies (lab data): a disk of another array with remotesource=&lt;id of its source disk&gt;, whose
 * DR_GROUP_NAME names its DR group, REPLICATION_STATUS its state and progress its copy progress.</li>
 * </ul>
 * A copy asked for again (same container, or same snapshot name of the same disk) is a warning and nothing is made;
 * a cleanup with nothing to undo is a warning. getCloneArrayWWN writes the array WWN with colons, as the caller's
 * parseWWN allows.
 */
class CloneCalls
{

  public static void snapshotOnDemandCheck(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type) throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    checkType(array, type, "SNAPSHOT_ON_DEMAND");
    sources(array, diskIds);
  }

  public static void cleanupSnapshotOnDemandCheck(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type) throws EMDOLayerWrapperException
  {
    // The check changed nothing, so there is nothing to undo.
    EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
  }

  /** Makes a container for a copy of each source disk; the ids are \ and the container's name. */
  public static String[] createContainer(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type, String[] names, String[] raidLevels, String[] groups,
      String[] comments) throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    String id = array.get("IDENTIFIER");
    checkType(array, type, "SNAPCLONE", "SNAPSHOT_FULLY_ALLOCATED");
    List<Map<String, String>> sources = sources(array, diskIds);
    List<String> taken = new ArrayList<String>();
    for (int i = 0; i < sources.size(); i++)
    {
      newName(id, sources.get(i), names, i, "clone", taken);
      checkRaidLevel(pick(raidLevels, i, sources.get(i).get("DISK_RAID_LEVEL")));
      String group = pick(groups, i, sources.get(i).get("DISK_GROUP_NAME"));
      boolean known = false;
      for (Map<String, String> pool : EmdoServer.of("diskgroup", id))
      {
        known |= pool.get("DISK_GROUP_NAME").equals(group);
      }
      if (!known)
      {
        throw new EMDOLayerWrapperException("no disk group '" + group + "' on array " + id);
      }
    }
    String[] containers = new String[sources.size()];
    for (int i = 0; i < containers.length; i++)
    {
      Map<String, String> source = sources.get(i);
      containers[i] = "\\" + taken.get(i);
      EmdoServer.add("container", "array", id, "id", containers[i], "source", source.get("DISK_IDENTIFIER"),
          "DISK_NAME", taken.get(i), "DISK_RAID_LEVEL", pick(raidLevels, i, source.get("DISK_RAID_LEVEL")),
          "DISK_GROUP_NAME", pick(groups, i, source.get("DISK_GROUP_NAME")), "COMMENTS", pick(comments, i, ""),
          "REQUESTED_CAPACITY", source.get("REQUESTED_CAPACITY"));
    }
    return containers;
  }

  public static void cleanupCreateContainer(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] containerIds, String type) throws EMDOLayerWrapperException
  {
    String id = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> missing = new ArrayList<String>();
    for (String containerId : containerIds == null ? new String[0] : containerIds)
    {
      Map<String, String> container = container(id, containerId);
      if (container == null)
      {
        missing.add(containerId);
      }
      else
      {
        EmdoServer.records.remove(container);
      }
    }
    if (!missing.isEmpty())
    {
      throw new EMDOLayerWrapperWarning("no containers " + missing + " on array " + id + " to remove");
    }
  }

  /** Turns the containers into copies of the source disks, one container per disk. */
  public static String[] createMultiSnap(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] containerIds, String type) throws EMDOLayerWrapperException
  {
    return fill(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds,
        containerIds, type);
  }

  /** As createMultiSnap; a disk may be given more than once, for several copies. */
  public static String[] createSnapshotFullyAllocated(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] containerIds, String type) throws EMDOLayerWrapperException
  {
    return fill(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds,
        containerIds, type);
  }

  private static String[] fill(Map<String, String> array, String[] diskIds, String[] containerIds, String type)
      throws EMDOLayerWrapperException
  {
    String id = array.get("IDENTIFIER");
    checkType(array, type, "SNAPCLONE", "SNAPSHOT_FULLY_ALLOCATED");
    List<Map<String, String>> sources = sources(array, diskIds);
    if (containerIds == null || containerIds.length != sources.size())
    {
      throw new EMDOLayerWrapperException("one container is needed for each disk to copy");
    }
    List<Map<String, String>> containers = new ArrayList<Map<String, String>>();
    for (int i = 0; i < containerIds.length; i++)
    {
      Map<String, String> source = sources.get(i);
      Map<String, String> container = container(id, containerIds[i]);
      if (container == null)
      {
        for (Map<String, String> copy : EmdoServer.all("disk", "container", containerIds[i]))
        {
          if (copy.get("array").equals(id) && copy.get("source").equals(source.get("DISK_IDENTIFIER")))
          {
            throw new EMDOLayerWrapperWarning("container " + containerIds[i] + " already holds copy "
                + copy.get("DISK_NAME") + " of disk " + source.get("DISK_NAME"));
          }
        }
        throw new EMDOLayerWrapperException("no container " + containerIds[i] + " on array " + id);
      }
      if (containers.contains(container)
          || !container.get("REQUESTED_CAPACITY").equals(source.get("REQUESTED_CAPACITY")))
      {
        throw new EMDOLayerWrapperException("container " + containerIds[i] + " is given twice or does not match the"
            + " size of disk " + source.get("DISK_NAME"));
      }
      containers.add(container);
    }
    String[] copies = new String[containers.size()];
    for (int i = 0; i < copies.length; i++)
    {
      Map<String, String> container = containers.get(i);
      Map<String, String> copy = copy(id, sources.get(i), type, container.get("DISK_NAME"),
          container.get("DISK_RAID_LEVEL"), container.get("DISK_GROUP_NAME"), container.get("COMMENTS"));
      copy.put("container", container.get("id"));
      EmdoServer.records.remove(container);
      copies[i] = copy.get("DISK_IDENTIFIER");
    }
    return copies;
  }

  /** Makes an on-demand snapshot of each source disk; one already made under the given name is a warning. */
  public static String[] createSnapshotOnDemand(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type, String[] names, String[] raidLevels, String[] comments)
      throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    String id = array.get("IDENTIFIER");
    checkType(array, type, "SNAPSHOT_ON_DEMAND");
    List<Map<String, String>> sources = sources(array, diskIds);
    List<String> taken = new ArrayList<String>();
    for (int i = 0; i < sources.size(); i++)
    {
      String source = sources.get(i).get("DISK_IDENTIFIER");
      for (Map<String, String> copy : copies(id, source, type))
      {
        if (copy.get("DISK_NAME").equals(pick(names, i, null)))
        {
          throw new EMDOLayerWrapperWarning("disk " + sources.get(i).get("DISK_NAME") + " already has snapshot "
              + copy.get("DISK_NAME"));
        }
      }
      newName(id, sources.get(i), names, i, "snap", taken);
      checkRaidLevel(pick(raidLevels, i, sources.get(i).get("DISK_RAID_LEVEL")));
    }
    String[] snapshots = new String[sources.size()];
    for (int i = 0; i < snapshots.length; i++)
    {
      Map<String, String> source = sources.get(i);
      snapshots[i] = copy(id, source, type, taken.get(i), pick(raidLevels, i, source.get("DISK_RAID_LEVEL")),
          source.get("DISK_GROUP_NAME"), pick(comments, i, "")).get("DISK_IDENTIFIER");
    }
    return snapshots;
  }

  /** Undoes the copies of the source disks that are named, or made from the containers named, in targets. */
  public static void cleanupCreateMultiSnap(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] targets, String type) throws EMDOLayerWrapperException
  {
    undo(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds, targets);
  }

  public static void cleanupCreateSnapshotOnDemand(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String[] targets, String type) throws EMDOLayerWrapperException
  {
    undo(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds, targets);
  }

  /** Removes the copies; one made from a container gives the container back. Nothing to undo is a warning. */
  private static void undo(Map<String, String> array, String[] diskIds, String[] targets)
      throws EMDOLayerWrapperException
  {
    String id = array.get("IDENTIFIER");
    List<String> sources = new ArrayList<String>();
    for (Map<String, String> source : sources(array, diskIds))
    {
      sources.add(source.get("DISK_IDENTIFIER"));
    }
    List<Map<String, String>> copies = new ArrayList<Map<String, String>>();
    for (String target : targets == null ? new String[0] : targets)
    {
      for (Map<String, String> copy : EmdoServer.of("disk", id))
      {
        if (sources.contains(copy.get("source")) && !copies.contains(copy) && (target.equals(copy.get("container"))
            || copy.get("DISK_IDENTIFIER").equalsIgnoreCase(EmdoServer.plain(target))))
        {
          copies.add(copy);
        }
      }
    }
    if (copies.isEmpty())
    {
      throw new EMDOLayerWrapperWarning("no copies of disks " + Arrays.asList(diskIds) + " made as "
          + (targets == null ? "[]" : Arrays.asList(targets)) + " to undo");
    }
    for (Map<String, String> copy : copies)
    {
      EmdoServer.records.remove(EmdoServer.account(copy, -1));
      EmdoServer.records.removeAll(EmdoServer.all("presentation", "disk", copy.get("DISK_IDENTIFIER")));
      if (copy.containsKey("container"))
      {
        EmdoServer.add("container", "array", id, "id", copy.get("container"), "source", copy.get("source"),
            "DISK_NAME", copy.get("DISK_NAME"), "DISK_RAID_LEVEL", copy.get("DISK_RAID_LEVEL"), "DISK_GROUP_NAME",
            copy.get("DISK_GROUP_NAME"), "COMMENTS", copy.get("COMMENTS"), "REQUESTED_CAPACITY",
            copy.get("REQUESTED_CAPACITY"));
      }
    }
  }

  public static void postCreateMultiSnap(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type) throws EMDOLayerWrapperException
  {
    finish(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds, type);
  }

  public static void postCreateSnapshotOnDemand(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] diskIds, String type) throws EMDOLayerWrapperException
  {
    finish(EmdoServer.managedArray(arrayId, name, hosts, users, passwords), diskIds, type);
  }

  /** The step after the copy: each source disk must have a copy of the type. */
  private static void finish(Map<String, String> array, String[] diskIds, String type)
      throws EMDOLayerWrapperException
  {
    for (Map<String, String> source : sources(array, diskIds))
    {
      if (copies(array.get("IDENTIFIER"), source.get("DISK_IDENTIFIER"), type).isEmpty())
      {
        throw new EMDOLayerWrapperException("disk " + source.get("DISK_NAME") + " has no " + type + " to finish");
      }
    }
  }

  /** Waits for the copies to complete: a snapclone is then fully copied. */
  public static void waitForCloneSync(String arrayId, String[] cloneIds) throws EMDOLayerWrapperException
  {
    String id = managedId(arrayId);
    List<Map<String, String>> clones = new ArrayList<Map<String, String>>();
    for (String cloneId : cloneIds)
    {
      clones.add(copy(id, cloneId));
    }
    for (Map<String, String> clone : clones)
    {
      clone.put("progress", "100");
      if ("SYNCHRONIZING".equals(clone.get("REPLICATION_STATUS")))
      {
        clone.put("REPLICATION_STATUS", "SYNCHRONIZED");
      }
    }
  }

  /** The copy progress of each disk, in percent; the key is the array id or the id of one of its disks. */
  public static int[] getCopyProgress(String key, String[] diskIds) throws EMDOLayerWrapperException
  {
    Map<String, String> keyDisk = EmdoServer.find("disk", "DISK_IDENTIFIER", EmdoServer.plain(key));
    String id = managedId(keyDisk == null ? key : keyDisk.get("array"));
    int[] progress = new int[diskIds.length];
    for (int i = 0; i < progress.length; i++)
    {
      progress[i] = Integer.parseInt(copy(id, diskIds[i]).get("progress"));
    }
    return progress;
  }

  /** The id of the disk the copy was made from, or "" for a disk that is no copy. */
  public static String getCloneSource(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String cloneId) throws EMDOLayerWrapperException
  {
    String id = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    Map<String, String> disk = EmdoServer.disk(id, cloneId);
    if (disk == null)
    {
      throw new EMDOLayerWrapperException("no disk " + cloneId + " on array " + id);
    }
    return disk.containsKey("source") ? disk.get("source")
        : disk.containsKey("remotesource") ? disk.get("remotesource") : "";
  }

  /** The WWN of the array that holds the disk, written with colons as the server writes WWNs; "" for "". */
  public static String getCloneArrayWWN(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String diskId) throws EMDOLayerWrapperException
  {
    EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    if (diskId == null || diskId.isEmpty())
    {
      return "";
    }
    Map<String, String> disk = EmdoServer.find("disk", "DISK_IDENTIFIER", EmdoServer.plain(diskId));
    if (disk == null)
    {
      throw new EMDOLayerWrapperException("no disk " + diskId + " on the managed arrays");
    }
    return disk.get("array").replaceAll("(..)(?!$)", "$1:");
  }

  /** The ids of the remote copies of the disk. */
  public static String[] getArrayDiskReplica(String arrayId, String name, String diskId, String[] hosts,
      String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.managedArray(arrayId, name, hosts, users, passwords);
    String source = sources(array, new String[] {diskId}).get(0).get("DISK_IDENTIFIER");
    List<String> replicas = new ArrayList<String>();
    for (Map<String, String> replica : EmdoServer.all("disk", "remotesource", source))
    {
      replicas.add(replica.get("DISK_IDENTIFIER"));
    }
    return replicas.toArray(new String[0]);
  }

  /**
   * For each remote copy of a disk of the array, the values of the names: DISK_IDENTIFIER and DISK_NAME of its
   * source, DISK_DR_REMOTE_VDISK_ID and DISK_DR_REMOTE_VDISK_NAME of the copy, REPLICATION_STATUS and
   * DISK_DR_GROUP_NAME of the copy; any other name is read from the copy.
   */
  public static String[] getArrayDiskAttributesByUUID(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] replicaIds, String[] names) throws EMDOLayerWrapperException
  {
    String id = EmdoServer.managedArrayId(arrayId, name, hosts, users, passwords);
    List<String> values = new ArrayList<String>();
    for (String replicaId : replicaIds)
    {
      Map<String, String> replica = EmdoServer.find("disk", "DISK_IDENTIFIER", EmdoServer.plain(replicaId));
      Map<String, String> source = replica == null ? null : EmdoServer.disk(id, replica.get("remotesource"));
      if (source == null)
      {
        throw new EMDOLayerWrapperException("no remote copy " + replicaId + " of a disk of array " + id);
      }
      for (String attribute : names)
      {
        String value = attribute.equals("DISK_IDENTIFIER") ? source.get("DISK_IDENTIFIER")
            : attribute.equals("DISK_NAME") ? source.get("DISK_NAME")
            : attribute.equals("DISK_DR_REMOTE_VDISK_ID") ? replica.get("DISK_IDENTIFIER")
            : attribute.equals("DISK_DR_REMOTE_VDISK_NAME") ? replica.get("DISK_NAME")
            : attribute.equals("DISK_DR_GROUP_NAME") ? replica.get("DR_GROUP_NAME") : replica.get(attribute);
        values.add(value == null ? "" : value);
      }
    }
    return values.toArray(new String[0]);
  }

  /** Refuses a type the call does not make or the array can't create. */
  private static void checkType(Map<String, String> array, String type, String... made)
      throws EMDOLayerWrapperException
  {
    String supported = array.get("SUPPORTED_CREATE_REPLICATION_TYPES");
    if (!Arrays.asList(made).contains(type) || supported == null || !Arrays.asList(supported.split(",")).contains(type))
    {
      throw new EMDOLayerWrapperException("array " + array.get("IDENTIFIER") + " can't create a " + type + " here");
    }
  }

  private static void checkRaidLevel(String raidLevel) throws EMDOLayerWrapperException
  {
    if (!ProvisioningCalls.RAID_LEVELS.contains(raidLevel))
    {
      throw new EMDOLayerWrapperException("unknown RAID level '" + raidLevel + "'");
    }
  }

  /** The disks of the array, in order; an unknown or missing disk is refused. */
  private static List<Map<String, String>> sources(Map<String, String> array, String[] diskIds)
      throws EMDOLayerWrapperException
  {
    if (diskIds == null || diskIds.length == 0)
    {
      throw new EMDOLayerWrapperException("no disks given");
    }
    List<Map<String, String>> sources = new ArrayList<Map<String, String>>();
    for (String diskId : diskIds)
    {
      Map<String, String> disk = EmdoServer.disk(array.get("IDENTIFIER"), diskId);
      if (disk == null)
      {
        throw new EMDOLayerWrapperException("no disk " + diskId + " on array " + array.get("IDENTIFIER"));
      }
      sources.add(disk);
    }
    return sources;
  }

  /** The copies of the type that the source disk has on the array. */
  private static List<Map<String, String>> copies(String arrayId, String sourceId, String type)
  {
    List<Map<String, String>> copies = new ArrayList<Map<String, String>>();
    for (Map<String, String> disk : EmdoServer.all("disk", "source", sourceId))
    {
      if (disk.get("array").equals(arrayId) && disk.get("DISK_TYPE").equals("HP_EVA_" + type))
      {
        copies.add(disk);
      }
    }
    return copies;
  }

  /** Adds a copy of the source disk. */
  private static Map<String, String> copy(String arrayId, Map<String, String> source, String type, String diskName,
      String raidLevel, String group, String comment)
  {
    boolean copying = type.equals("SNAPCLONE");
    String size = source.get("REQUESTED_CAPACITY");
    return EmdoServer.account(EmdoServer.add("disk", "array", arrayId, "DISK_IDENTIFIER", EmdoServer.newId(32),
        "DISK_NAME", diskName, "DISK_TYPE", "HP_EVA_" + type, "DISK_RAID_LEVEL", raidLevel, "REQUESTED_CAPACITY",
        size, "ALLOCATED_CAPACITY", type.equals("SNAPSHOT_ON_DEMAND") ? "0" : size, "OPERATIONAL_STATE", "GOOD",
        "IS_THIN_PROVISIONED", "NO", "DISK_ACCESS", "READ_WRITE", "COMMENTS", comment, "DISK_GROUP_NAME", group,
        "REPLICATION_STATUS", copying ? "SYNCHRONIZING" : "", "DR_GROUP_NAME", "", "source",
        source.get("DISK_IDENTIFIER"), "progress", copying ? "0" : "100"), 1);
  }

  /** The disk of the array that is a copy (local or remote), with its progress; anything else is refused. */
  private static Map<String, String> copy(String arrayId, String diskId) throws EMDOLayerWrapperException
  {
    Map<String, String> disk = EmdoServer.disk(arrayId, diskId);
    if (disk == null || !disk.containsKey("progress"))
    {
      throw new EMDOLayerWrapperException("no clone or snapshot " + diskId + " on array " + arrayId);
    }
    return disk;
  }

  /** The name for the copy: the one given, else the source's name, the kind and the first free number. */
  private static String newName(String arrayId, Map<String, String> source, String[] names, int i, String kind,
      List<String> taken) throws EMDOLayerWrapperException
  {
    String diskName = pick(names, i, null);
    for (int n = 1; diskName == null; n++)
    {
      String candidate = source.get("DISK_NAME") + "-" + kind + n;
      diskName = used(arrayId, candidate) || taken.contains(candidate) ? null : candidate;
    }
    if (used(arrayId, diskName) || taken.contains(diskName))
    {
      throw new EMDOLayerWrapperException("name '" + diskName + "' is already used on array " + arrayId);
    }
    taken.add(diskName);
    return diskName;
  }

  /** Whether a disk or a container of the array has the name. */
  private static boolean used(String arrayId, String diskName)
  {
    for (Map<String, String> record : EmdoServer.all("disk", "DISK_NAME", diskName))
    {
      if (record.get("array").equals(arrayId))
      {
        return true;
      }
    }
    for (Map<String, String> record : EmdoServer.all("container", "DISK_NAME", diskName))
    {
      if (record.get("array").equals(arrayId))
      {
        return true;
      }
    }
    return false;
  }

  /** The value at i, or the fallback where there is none or it is empty. */
  private static String pick(String[] values, int i, String fallback)
  {
    return values == null || i >= values.length || values[i] == null || values[i].isEmpty() ? fallback : values[i];
  }

  /** The id of the actively managed array (id in any accepted form); calls without credentials only need that. */
  private static String managedId(String arrayId) throws EMDOLayerWrapperException
  {
    Map<String, String> array = EmdoServer.find("array", "IDENTIFIER", EmdoServer.plain(arrayId));
    if (array == null || !"ACTIVE".equals(array.get("state")))
    {
      throw new EMDOLayerWrapperException("array " + arrayId + " is not actively managed");
    }
    return array.get("IDENTIFIER");
  }

  private static Map<String, String> container(String arrayId, String containerId)
  {
    for (Map<String, String> container : EmdoServer.of("container", arrayId))
    {
      if (container.get("id").equals(containerId))
      {
        return container;
      }
    }
    return null;
  }
}
