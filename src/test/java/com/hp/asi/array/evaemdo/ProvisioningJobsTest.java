/*
 * Exercises the provisioning jobs of EVAArrayAccessImpl on array A. Each test changes disks,
 * presentations or host groups, then confirms the change through the query jobs, using the helpers
 * disk, luns and hostGroup. start resets EmdoServer before every test, so each begins from the
 * same data: vd01, vd02 and thin01 in the Default Disk Group, with vd01 presented to dbhost at LUN
 * 1. lockCount reads the per-array lock count by reflection, to check that jobs leave it at zero,
 * refused ones included.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import com.hp.asi.core.api.common.WWN;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;

/** Disk, presentation and host-group provisioning jobs, each checked by a later query. */
public class ProvisioningJobsTest
{
  static final String A = "5000000000001000";
  static final String POOL = "Default Disk Group";
  static final String VD01 = "60000000000000000000000000000101";
  static final String VD02 = "60000000000000000000000000000102";
  static final String THIN01 = "60000000000000000000000000000103";
  static final String DBHOST_ID = "00800710B4080560A5AB0100003E0000";
  /**
   * The two host ports of the dbhost group, used as the presentation target.
   */
  static final List<WWN> DBHOST = Arrays.asList(WWN.parse("2100000000000001"), WWN.parse("2100000000000002"));

  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
  }

  /** The disk's values of the attributes, in order (first value of each). */
  List<String> disk(String diskId, ArrayDiskAttribute... attributes) throws Exception
  {
    Map<ArrayDiskAttribute, List<String>> values = access.getArrayDiskAttributes(A, diskId, Arrays.asList(attributes));
    List<String> result = new ArrayList<String>();
    for (ArrayDiskAttribute attribute : attributes)
    {
      // Only the first value of each attribute is kept; an attribute missing from the answer makes
      // values.get return null, and the test fails with NullPointerException.
      result.add(values.get(attribute).get(0));
    }
    return result;
  }

  /** LUN of each path of the disk. */
  Set<String> luns(String diskId) throws Exception
  {
    // A set, so a LUN seen on several paths counts once; a disk with one LUN on all of its paths
    // gives a singleton.
    Set<String> luns = new HashSet<String>();
    for (Map<ArrayDiskPresentationPathAttribute, List<String>> path : access.getArrayDiskPresentationPathAttributes(A,
        diskId, Arrays.asList(ArrayDiskPresentationPathAttribute.LUN_NUMBER)))
    {
      luns.add(path.get(ArrayDiskPresentationPathAttribute.LUN_NUMBER).get(0));
    }
    return luns;
  }

  /** An empty attribute map of a host group. */
  Map<ArrayHostGroupAttribute, List<String>> hostGroupAttributes()
  {
    // EnumMap keeps the attributes in declaration order and accepts only ArrayHostGroupAttribute
    // keys.
    return new EnumMap<ArrayHostGroupAttribute, List<String>>(ArrayHostGroupAttribute.class);
  }

  /** The count the idle-connection monitor reads: below 1 lets it close the array's connection. */
  int lockCount() throws Exception
  {
    Method count = EVAArrayAccessImpl.class.getDeclaredMethod("getFunctionLockCount", String.class);
    // setAccessible lets the call through whatever access getFunctionLockCount is declared with;
    // the count read is array A's.
    count.setAccessible(true);
    return (Integer) count.invoke(access, A);
  }

  @Test
  public void createsThickAndThinDisks() throws Exception
  {
    List<Map<DiskPropertyType, String>> properties = new ArrayList<Map<DiskPropertyType, String>>();
    for (String[] disk : new String[][] {{"data1", "5000000000"}, {"data2", "1073741824"}})
    {
      Map<DiskPropertyType, String> property = new EnumMap<DiskPropertyType, String>(DiskPropertyType.class);
      property.put(DiskPropertyType.SUGGESTED_NAME, disk[0]);
      property.put(DiskPropertyType.DISK_SIZE, disk[1]);
      property.put(DiskPropertyType.RAID, "VRAID5");
      property.put(DiskPropertyType.DISK_GROUP, POOL);
      property.put(DiskPropertyType.SUGGESTED_COMMENTS, "new");
      properties.add(property);
    }
    // The new identifiers come back in the order of the property maps, so index 0 is data1 and
    // index 1 is data2.
    List<String> created = access.createDisks(A, properties);
    // 5000000000 bytes is not a whole GiB; it reads back as 5368709120, that is 5 × 1073741824,
    // while data2's 1073741824 stays as asked.
    assertEquals(Arrays.asList("data1", "5368709120", POOL, "new"), disk(created.get(0), ArrayDiskAttribute.DISK_NAME,
        ArrayDiskAttribute.TOTAL_CAPACITY, ArrayDiskAttribute.STORAGE_POOL_ID, ArrayDiskAttribute.COMMENTS));
    assertEquals("1073741824", disk(created.get(1), ArrayDiskAttribute.TOTAL_CAPACITY).get(0));

    List<Map<ArrayDiskAttribute, List<String>>> disks = new ArrayList<Map<ArrayDiskAttribute, List<String>>>();
    // This form takes ArrayDiskAttribute maps with YES or NO for thin provisioning, and the disks
    // read back true or false.
    for (String[] disk : new String[][] {{"thin1", "YES"}, {"thick1", "NO"}})
    {
      Map<ArrayDiskAttribute, List<String>> attributes =
          new EnumMap<ArrayDiskAttribute, List<String>>(ArrayDiskAttribute.class);
      attributes.put(ArrayDiskAttribute.DISK_NAME, Arrays.asList(disk[0]));
      attributes.put(ArrayDiskAttribute.TOTAL_CAPACITY, Arrays.asList("2000000000"));
      attributes.put(ArrayDiskAttribute.DISK_RAID_LEVEL, Arrays.asList("VRAID1"));
      attributes.put(ArrayDiskAttribute.STORAGE_POOL_ID, Arrays.asList(POOL));
      attributes.put(ArrayDiskAttribute.IS_THIN_PROVISIONED, Arrays.asList(disk[1]));
      disks.add(attributes);
    }
    List<String> made = access.createArrayDisks(A, disks);
    // The returned list puts thick1 before thin1, the reverse of the input, and 2000000000 bytes
    // reads back as 2147483648, which is 2 GiB.
    assertEquals(Arrays.asList("thick1", "false", "2147483648"), disk(made.get(0), ArrayDiskAttribute.DISK_NAME,
        ArrayDiskAttribute.IS_THIN_PROVISIONED, ArrayDiskAttribute.TOTAL_CAPACITY));
    assertEquals(Arrays.asList("thin1", "true"),
        disk(made.get(1), ArrayDiskAttribute.DISK_NAME, ArrayDiskAttribute.IS_THIN_PROVISIONED));
    // The pool listing must hold all four new disks beside the existing vd01.
    assertTrue(access.getArrayDiskIdentifiers(A, POOL).containsAll(Arrays.asList(created.get(0), created.get(1),
        made.get(0), made.get(1), VD01)));
  }

  @Test
  public void expandsDisksAndSeesTheNewSizeAtOnce() throws Exception
  {
    // expandDisks returns the identifiers it expanded in the given order, and sizes pair with
    // disks by position.
    assertEquals(Arrays.asList(VD02, THIN01), access.expandDisks(A, Arrays.asList(VD02, THIN01),
        Arrays.asList(30000000000L, 214748364800L)));
    // 30000000000 bytes becomes 30064771072, that is 28 × 1073741824, the first whole GiB above
    // the request, and the allocated capacity matches it; 214748364800 is exactly 200 GiB and
    // stays as asked. Both are read right after the call, with no refresh.
    assertEquals(Arrays.asList("30064771072", "30064771072"),
        disk(VD02, ArrayDiskAttribute.TOTAL_CAPACITY, ArrayDiskAttribute.ALLOCATED_CAPACITY));
    assertEquals("214748364800", disk(THIN01, ArrayDiskAttribute.TOTAL_CAPACITY).get(0));
  }

  @Test
  public void modifiesTheSizeAndTwoAttributesOfADiskTogether() throws Exception
  {
    Map<ArrayDiskAttribute, List<String>> size = new HashMap<ArrayDiskAttribute, List<String>>();
    size.put(ArrayDiskAttribute.TOTAL_CAPACITY, Arrays.asList("12884901888"));
    // A change of size alone returns an empty string; 12884901888 is exactly 12 GiB.
    assertEquals("", access.modifyDisk(A, VD01, size));
    Map<ArrayDiskAttribute, List<String>> attributes = new HashMap<ArrayDiskAttribute, List<String>>();
    attributes.put(ArrayDiskAttribute.COMMENTS, Arrays.asList("orders"));
    attributes.put(ArrayDiskAttribute.DISK_ACCESS, Arrays.asList("READ_ONLY"));
    // This call carries two attributes at once, and its return value is not checked.
    access.modifyDisk(A, VD01, attributes);
    assertEquals(Arrays.asList("12884901888", "orders", "READ_ONLY"), disk(VD01, ArrayDiskAttribute.TOTAL_CAPACITY,
        ArrayDiskAttribute.COMMENTS, ArrayDiskAttribute.DISK_ACCESS));
    // the expansion through modifyDisk leaves the array free for the idle-connection monitor
    assertEquals(0, lockCount());
  }

  @Test
  public void deletesADiskAndASnapshotContainer() throws Exception
  {
    access.deleteDisk(A, Arrays.asList(VD01));
    // Deleting vd01 removes it from the pool and also removes its presentation, leaving the dbhost
    // ports with no paths at all.
    assertFalse(access.getArrayDiskIdentifiers(A, POOL).contains(VD01));
    assertTrue(access.getHostPresentationPathAttributes(A, DBHOST,
        Arrays.asList(ArrayDiskPresentationPathAttribute.DISK_ID)).isEmpty());

    Map<DiskPropertyType, String> clone = new EnumMap<DiskPropertyType, String>(DiskPropertyType.class);
    clone.put(DiskPropertyType.SUGGESTED_NAME, "vd02_clone");
    // Asked for a SNAPCLONE with a suggested name and a null third argument, preSuspendClone
    // returns the container name with one leading backslash; the Java literal doubles it.
    List<String> containers = access.preSuspendClone(A, Arrays.asList(VD02), null, ArrayReplicationType.SNAPCLONE,
        Arrays.asList(clone));
    assertEquals(Arrays.asList("\\vd02_clone"), containers);
    access.deleteDisk(A, containers);
    try
    {
      // The container is gone after the first delete, so a second delete of the same name must
      // throw ArrayCommunicationException.
      access.deleteDisk(A, containers);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
  }

  @Test
  public void presentsAtGivenLUNsAndUnpresents() throws Exception
  {
    // LUNs pair with disks by position, 7 for vd02 and 8 for thin01; the last argument is null.
    access.present(A, Arrays.asList(VD02, THIN01), Arrays.asList(7L, 8L), DBHOST, null);
    assertEquals(Collections.singleton("7"), luns(VD02));
    assertEquals(Collections.singleton("8"), luns(THIN01));
    access.unpresent(A, Arrays.asList(VD02, THIN01), DBHOST);
    assertTrue(luns(VD02).isEmpty());
    assertTrue(luns(THIN01).isEmpty());
    // unpresent touches only the listed disks, so vd01 keeps LUN 1.
    assertEquals(Collections.singleton("1"), luns(VD01));
  }

  @Test
  public void assignsLUNsKeepingTheOneADiskAlreadyHas() throws Exception
  {
    // vd01 is at LUN 1 on dbhost; its id in another accepted form must still find that LUN
    access.present(A, Arrays.asList("60:00:00:00:00:00:00:00:00:00:00:00:00:00:01:01", VD02), null, DBHOST, null);
    assertEquals(Collections.singleton("1"), luns(VD01));
    // With the LUN list null, vd02 is given 2, while 1 stays with vd01.
    assertEquals(Collections.singleton("2"), luns(VD02));
  }

  @Test
  public void createsModifiesAndDeletesAHostGroup() throws Exception
  {
    Map<ArrayHostGroupAttribute, List<String>> group = hostGroupAttributes();
    group.put(ArrayHostGroupAttribute.ID, Arrays.asList("esx01"));
    group.put(ArrayHostGroupAttribute.NAME, Arrays.asList("esx01"));
    group.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, Arrays.asList("VMWARE"));
    group.put(ArrayHostGroupAttribute.PORT_WWNS, Arrays.asList("10000000C9A1B2C3", "10D67AC3FDA9E48A"));
    // createHostGroup answers with the group's attributes, and the assigned id is read from them.
    String id = access.createHostGroup(A, group).get(ArrayHostGroupAttribute.ID).get(0);
    // The mode given as VMWARE reads back as vmware, the string EMDOHostModeEnum.VMWARE prints.
    assertEquals(Arrays.asList("esx01", "10000000C9A1B2C3,10D67AC3FDA9E48A", "vmware"), hostGroup(id));

    Map<ArrayHostGroupAttribute, List<String>> change = hostGroupAttributes();
    change.put(ArrayHostGroupAttribute.ADD_PORT_WWNS, Arrays.asList("10000000C9A1B2C5"));
    change.put(ArrayHostGroupAttribute.REMOVE_PORT_WWNS, Arrays.asList("10000000C9A1B2C3"));
    change.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, Arrays.asList("LINUX"));
    // ADD_PORT_WWNS and REMOVE_PORT_WWNS edit the existing port list, and the mode changes in the
    // same call.
    access.modifyHostGroup(A, id, change);
    assertEquals(Arrays.asList("esx01", "10D67AC3FDA9E48A,10000000C9A1B2C5", "linux"), hostGroup(id));

    // only the ports, as getSupportedModifyHostGroupAttributes offers: the mode stays
    change.clear();
    change.put(ArrayHostGroupAttribute.PORT_WWNS, Arrays.asList("10000000C9A1B2C5", "1073369225530736"));
    // PORT_WWNS replaces the whole list, dropping C4 and adding C6; the returned map holds the new
    // ports and no operating system entry.
    Map<ArrayHostGroupAttribute, List<String>> changed = access.modifyHostGroup(A, id, change);
    assertEquals(null, changed.get(ArrayHostGroupAttribute.OPERATING_SYSTEM));
    assertEquals(Arrays.asList("10000000C9A1B2C5", "1073369225530736"), changed.get(ArrayHostGroupAttribute.PORT_WWNS));
    assertEquals(Arrays.asList("esx01", "10000000C9A1B2C5,1073369225530736", "linux"), hostGroup(id));

    access.deleteHostGroup(A, id);
    // A deleted id still yields one map, but an empty one, so hostGroup returns null.
    assertEquals(null, hostGroup(id));
  }

  /** Name, ports (one row each, joined) and operating system of the host group with the id, or null. */
  List<String> hostGroup(String id) throws Exception
  {
    // One map comes back per requested id, empty when no group has that id; since three attributes
    // are asked, an empty map means not found.
    Map<ArrayHostGroupAttribute, List<String>> group = access.getHostGroupsByIds(A, Arrays.asList(id), Arrays.asList(
        ArrayHostGroupAttribute.NAME, ArrayHostGroupAttribute.PORT_WWNS, ArrayHostGroupAttribute.OPERATING_SYSTEM)).get(0);
    return group.isEmpty() ? null : Arrays.asList(group.get(ArrayHostGroupAttribute.NAME).get(0),
        String.join(",", group.get(ArrayHostGroupAttribute.PORT_WWNS)),
        group.get(ArrayHostGroupAttribute.OPERATING_SYSTEM).get(0));
  }

  @Test
  public void refusedHostGroupChangesLeaveTheArrayFreeForTheMonitor() throws Exception
  {
    Map<ArrayHostGroupAttribute, List<String>> group = hostGroupAttributes();
    group.put(ArrayHostGroupAttribute.ID, Arrays.asList("web01"));
    group.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, Arrays.asList("LINUX"));
    group.put(ArrayHostGroupAttribute.PORT_WWNS, Arrays.asList("10000000C9A1B2C7"));
    try
    {
      // Unlike the group created in the earlier test, this one has no NAME entry, and the job
      // refuses it with ArrayCommunicationException.
      access.createHostGroup(A, group);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
    Map<ArrayHostGroupAttribute, List<String>> change = hostGroupAttributes();
    change.put(ArrayHostGroupAttribute.OPERATING_SYSTEM, Arrays.asList("BEOS"));
    try
    {
      // BEOS is no operating system the job accepts, and it is rejected with
      // IllegalArgumentException.
      access.modifyHostGroup(A, DBHOST_ID, change);
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
    // Both refusals must leave the lock count at zero, and the refused creation must leave a
    // single host group; an empty attribute list still lists every group.
    assertEquals(0, lockCount());
    assertEquals(1, access.getHostGroups(A, new ArrayList<ArrayHostGroupAttribute>()).size());
  }
}
