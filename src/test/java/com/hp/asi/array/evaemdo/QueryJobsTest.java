/*
 * Covers the read-only jobs of EVAArrayAccessImpl against EmdoServer's data for array A. A has
 * array ports FP1 and FP2, on Controller A and Controller B, and host ports HOST1 and HOST2 of
 * dbhost; disks vd01, vd02 and thin01 lie in one pool, with vd01 at LUN 1 on dbhost. The state is
 * reset before each test, and only one test adds a record, a snapshot through EmdoServer.add.
 * Further tests check the answers for an array that is not actively managed (C), one that no
 * server manages, and a refused job, whose log must leave out the password.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayControllerAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskPresentationPathAttribute;
import com.hp.asi.core.api.array.attributes.ArrayHostGroupAttribute;
import com.hp.asi.core.api.array.attributes.ArrayPortAttribute;
import com.hp.asi.core.api.array.attributes.ArrayStoragePoolAttribute;
import com.hp.asi.core.api.common.WWN;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;

/** Read-only jobs on ports, controllers, host ports, disks, storage pools, presentation paths and host groups. */
public class QueryJobsTest
{
  static final String A = ManagementJobsTest.A;
  static final String C = "5000000000003000";
  static final String VD01 = "60000000000000000000000000000101";
  static final String VD02 = "60000000000000000000000000000102";
  static final String THIN01 = "60000000000000000000000000000103";
  static final String POOL = "Default Disk Group";
  /**
   * FP2's controller is 5000000000001002, Controller B.
   */
  static final WWN FP1 = WWN.parse("5000000000001008");
  static final WWN FP2 = WWN.parse("500000000000100C");
  static final WWN HOST1 = WWN.parse("2100000000000001");
  static final WWN HOST2 = WWN.parse("2100000000000002");
  /**
   * A host port WWN that is not configured on A.
   */
  static final WWN UNKNOWN = WWN.parse("2100000000000009");

  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
  }

  @Test
  public void readsArrayPorts() throws Exception
  {
    // Port WWNs come back as WWN objects in FP1, FP2 order, while port attributes come back as
    // strings.
    assertEquals(Arrays.asList(FP1, FP2), access.getArrayPortWWNs(A));
    Map<ArrayPortAttribute, List<String>> port =
        access.getArrayPortAttributes(A, Arrays.asList(FP2), access.getSupportedArrayPortAttributes()).get(0);
    assertEquals(Arrays.asList("500000000000100C"), port.get(ArrayPortAttribute.PORT_WWN));
    assertEquals(Arrays.asList("FP2"), port.get(ArrayPortAttribute.NAME));
    assertEquals(Arrays.asList("GOOD"), port.get(ArrayPortAttribute.HEALTH_STATUS));
    assertEquals(Arrays.asList("4 Gbps"), port.get(ArrayPortAttribute.SPEED));
    // PROCESSOR_IDENTIFIERS names the port's controller, and NODE_WWN is the array identifier.
    assertEquals(Arrays.asList("5000000000001002"), port.get(ArrayPortAttribute.PROCESSOR_IDENTIFIERS));
    assertEquals(Arrays.asList(A), port.get(ArrayPortAttribute.NODE_WWN));
  }

  @Test
  public void readsControllers() throws Exception
  {
    // Compared as sets, so only membership is checked.
    assertEquals(new HashSet<String>(Arrays.asList("5000000000001001", "5000000000001002")),
        new HashSet<String>(access.getProcessorIdentifiers(A)));
    // One controller identifier per port, in the order of the ports asked: FP2 first gives
    // Controller B's 1002 first.
    assertEquals(Arrays.asList("5000000000001002", "5000000000001001"),
        access.getArrayControllerIdentifiers(A, Arrays.asList(FP2, FP1)));
    Map<ArrayControllerAttribute, List<String>> controller =
        access.getArrayControllerAttributes(A, "5000000000001002", access.getSupportedArrayControllerAttributes());
    assertEquals(Arrays.asList("Controller B"), controller.get(ArrayControllerAttribute.NAME));
  }

  @Test
  public void readsConfiguredHostPortsAndTellsWhichAreNot() throws Exception
  {
    assertEquals(Arrays.asList(HOST1, HOST2), access.getConfiguredHostWWNs(A));
    // The two-argument form returns only the given ports that A does not have configured: HOST2 is
    // known and UNKNOWN is not.
    assertEquals(Arrays.asList(UNKNOWN), access.getConfiguredHostWWNs(A, Arrays.asList(HOST2, UNKNOWN)));
  }

  @Test
  public void findsTheDiskBehindALunAndNoneBehindAnother() throws Exception
  {
    // vd01 sits at LUN 1 for HOST2 through FP2; no disk sits at LUN 7, and the job throws with
    // that LUN in its message.
    assertEquals(VD01, access.getArrayDiskIdentifier(A, FP2, 1L, HOST2));
    try
    {
      access.getArrayDiskIdentifier(A, FP1, 7L, HOST1);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertTrue(expected.getMessage().contains("Could not find a presented disk with lun number 7"));
    }
  }

  @Test
  public void findsDisksByNameAndByPool() throws Exception
  {
    // Names that match no disk are skipped, and the rest keep the order of the names asked.
    assertEquals(Arrays.asList(VD02, VD01), access.getArrayDiskIdentifiers(A, Arrays.asList("vd02", "nosuch", "vd01")));
    assertEquals(Arrays.asList(VD01, VD02, THIN01), access.getArrayDiskIdentifiers(A, POOL));
    // EVA-B's disks lie in two pools
    assertEquals(Arrays.asList("60000000000000000000000000000201", "60000000000000000000000000000202",
        "60000000000000000000000000000203"), access.getArrayDiskIdentifiers(ManagementJobsTest.B));
  }

  @Test
  public void readsEverySupportedAttributeOfADiskAndOfAList() throws Exception
  {
    Map<ArrayDiskAttribute, List<String>> disk =
        access.getArrayDiskAttributes(A, VD01, access.getSupportedArrayDiskAttributes());
    // LUN_WWN equals the disk identifier, the full 32-digit LUN WWN.
    assertEquals(Arrays.asList(VD01), disk.get(ArrayDiskAttribute.LUN_WWN));
    assertEquals(Arrays.asList("vd01"), disk.get(ArrayDiskAttribute.DISK_NAME));
    assertEquals(Arrays.asList("VRAID5"), disk.get(ArrayDiskAttribute.DISK_RAID_LEVEL));
    assertEquals(Arrays.asList("10737418240"), disk.get(ArrayDiskAttribute.TOTAL_CAPACITY));
    assertEquals(Arrays.asList(POOL), disk.get(ArrayDiskAttribute.STORAGE_POOL_ID));
    assertEquals(Arrays.asList("2199023255552"), disk.get(ArrayDiskAttribute.DISK_GROUP_TOTAL_CAPACITY));
    // total 2 TiB - used 1 TiB, half of it for VRAID1
    assertEquals(Arrays.asList("1099511627776"), disk.get(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY));
    assertEquals(Arrays.asList("549755813888"), disk.get(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY_RAID1));
    assertEquals(Arrays.asList("false"), disk.get(ArrayDiskAttribute.IS_REPLICATED));
    // A disk with no clones has an empty CLONE_DISKS list rather than no entry, and IS_REPLICATED
    // is false.
    assertEquals(Collections.emptyList(), disk.get(ArrayDiskAttribute.CLONE_DISKS));
    assertEquals(Arrays.asList("database"), disk.get(ArrayDiskAttribute.COMMENTS));

    // The list form returns one map per disk in the order asked, thin01 before vd02; thin01's
    // 96636764160 used bytes is 90 GiB.
    List<Map<ArrayDiskAttribute, List<String>>> disks =
        access.getArrayDiskAttributes(A, Arrays.asList(THIN01, VD02), access.getSupportedArrayDiskAttributes());
    assertEquals(Arrays.asList("thin01"), disks.get(0).get(ArrayDiskAttribute.DISK_NAME));
    assertEquals(Arrays.asList("true"), disks.get(0).get(ArrayDiskAttribute.IS_THIN_PROVISIONED));
    assertEquals(Arrays.asList("96636764160"), disks.get(0).get(ArrayDiskAttribute.USED_CAPACITY));
    assertEquals(Arrays.asList("logs"), disks.get(1).get(ArrayDiskAttribute.COMMENTS));
  }

  @Test
  public void availableGroupCapacityAskedAloneIsAnswered() throws Exception
  {
    // Asked without the pool total it is derived from, the available capacity still comes back as
    // 1 TiB, the value the full request gave.
    assertEquals(Arrays.asList("1099511627776"), access.getArrayDiskAttributes(A, VD01,
        Arrays.asList(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY)).get(ArrayDiskAttribute.DISK_GROUP_AVAILABLE_CAPACITY));
  }

  @Test
  public void aDiskWithASnapshotIsReplicated() throws Exception
  {
    // a snapshot record as the clone calls leave it
    String snapshot = "60000000000000000000000000000199";
    // EmdoServer.add takes a record type and then name and value pairs; the source entry ties the
    // snapshot to vd02.
    EmdoServer.add("disk", "array", A, "DISK_IDENTIFIER", snapshot, "DISK_NAME", "vd02-snap", "DISK_TYPE",
        "HP_EVA_SNAPSHOT_ON_DEMAND", "DISK_GROUP_NAME", POOL, "source", VD02);
    Map<ArrayDiskAttribute, List<String>> disk = access.getArrayDiskAttributes(A, VD02,
        Arrays.asList(ArrayDiskAttribute.IS_REPLICATED, ArrayDiskAttribute.CLONE_DISKS));
    // With that record present, vd02 reports itself replicated and lists the snapshot's identifier
    // as its clone.
    assertEquals(Arrays.asList("true"), disk.get(ArrayDiskAttribute.IS_REPLICATED));
    assertEquals(Arrays.asList(snapshot), disk.get(ArrayDiskAttribute.CLONE_DISKS));
  }

  @Test
  public void readsStoragePools() throws Exception
  {
    assertEquals(Arrays.asList(POOL), access.getStoragePools(A));
    Map<ArrayStoragePoolAttribute, List<String>> pool = access.getStoragePoolAttributes(A, Arrays.asList(POOL),
        access.getSupportedStoragePoolAttributes()).get(0);
    // A pool's ID is its name, so getStoragePoolNames returns the same string; 1 TiB used of 2 TiB
    // leaves 1 TiB available.
    assertEquals(Arrays.asList(POOL), pool.get(ArrayStoragePoolAttribute.ID));
    assertEquals(Arrays.asList("2199023255552"), pool.get(ArrayStoragePoolAttribute.TOTAL_CAPACITY_RAW));
    assertEquals(Arrays.asList("1099511627776"), pool.get(ArrayStoragePoolAttribute.USED_CAPACITY_RAW));
    assertEquals(Arrays.asList("1099511627776"), pool.get(ArrayStoragePoolAttribute.AVAILABLE_CAPACITY_RAW));
    assertEquals(Arrays.asList("VRAID0", "VRAID1", "VRAID5", "VRAID6"), pool.get(ArrayStoragePoolAttribute.AVAILABLE_RAID_TYPES));
    assertEquals(Arrays.asList("true"), pool.get(ArrayStoragePoolAttribute.SUPPORTS_THIN_PROVISIONING));
    assertEquals(Arrays.asList("EVA-A"), pool.get(ArrayStoragePoolAttribute.ARRAY_DISPLAY_NAME));
    assertEquals(Arrays.asList(POOL), access.getStoragePoolNames(A, Arrays.asList(POOL)));
  }

  @Test
  public void readsAPathThroughThePreferredControllerAndThroughTheOther() throws Exception
  {
    Map<ArrayDiskPresentationPathAttribute, List<String>> path =
        access.getPresentationPathAttributes(A, FP1, 1L, HOST1, access.getSupportedArrayDiskPathAttributes());
    // LUN 1 on HOST1 through FP1 is vd01 by way of Controller A, the preferred path; the same LUN
    // through FP2 is not preferred.
    assertEquals(Arrays.asList(VD01), path.get(ArrayDiskPresentationPathAttribute.DISK_ID));
    assertEquals(Arrays.asList("dbhost"), path.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME));
    // The path gives the host mode as WINDOWS, while the host group listing below gives mswindows.
    assertEquals(Arrays.asList("WINDOWS"), path.get(ArrayDiskPresentationPathAttribute.HOST_MODE));
    assertEquals(Arrays.asList("READ_WRITE"), path.get(ArrayDiskPresentationPathAttribute.HOST_ACCESS));
    assertEquals(Arrays.asList("Controller A"), path.get(ArrayDiskPresentationPathAttribute.CONTROLLER_NAME));
    assertEquals(Arrays.asList("YES"), path.get(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH));
    assertEquals(Arrays.asList("NO"), access.getPresentationPathAttributes(A, FP2, 1L, HOST1,
        Arrays.asList(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH)).get(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH));
  }

  @Test
  public void aPathWithNoDiskStillHasItsPortAndHost() throws Exception
  {
    Map<ArrayDiskPresentationPathAttribute, List<String>> path =
        access.getPresentationPathAttributes(A, FP1, 7L, HOST1, access.getSupportedArrayDiskPathAttributes());
    // LUN 7 holds no disk, yet the path still comes back: the disk values are empty lists, while
    // the host group and port name are filled in. getArrayDiskIdentifier throws for the same LUN.
    assertEquals(Collections.emptyList(), path.get(ArrayDiskPresentationPathAttribute.DISK_ID));
    assertEquals(Collections.emptyList(), path.get(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH));
    assertEquals(Arrays.asList("dbhost"), path.get(ArrayDiskPresentationPathAttribute.HOST_GROUP_NAME));
    assertEquals(Arrays.asList("FP1"), path.get(ArrayDiskPresentationPathAttribute.ARRAY_PORT_NAME));
  }

  @Test
  public void listsThePathsOfADiskAndOfAHostPort() throws Exception
  {
    // every host port of dbhost through every array port
    List<Map<ArrayDiskPresentationPathAttribute, List<String>>> paths =
        access.getArrayDiskPresentationPathAttributes(A, VD01, access.getSupportedArrayDiskPathAttributes());
    // Two host ports through two array ports give four paths, each at LUN 1 and preferred only
    // through FP1.
    assertEquals(4, paths.size());
    for (Map<ArrayDiskPresentationPathAttribute, List<String>> path : paths)
    {
      assertEquals(Arrays.asList("1"), path.get(ArrayDiskPresentationPathAttribute.LUN_NUMBER));
      String preferred = path.get(ArrayDiskPresentationPathAttribute.ARRAY_PORT_WWN).contains(FP1.toString()) ? "YES" : "NO";
      assertEquals(Arrays.asList(preferred), path.get(ArrayDiskPresentationPathAttribute.IS_PREFERRED_PATH));
    }
    // HOST2 is given twice, yet only two paths come back, as many as HOST2 has through the two
    // array ports.
    paths = access.getHostPresentationPathAttributes(A, Arrays.asList(HOST2, HOST2),
        access.getSupportedArrayDiskPathAttributes());
    assertEquals(2, paths.size());
    assertEquals(Arrays.asList(VD01), paths.get(1).get(ArrayDiskPresentationPathAttribute.DISK_ID));
    assertEquals(Arrays.asList(HOST2.toString()), paths.get(1).get(ArrayDiskPresentationPathAttribute.HOST_WWN));
  }

  @Test
  public void readsHostGroupsAndTheGroupsOfHostPorts() throws Exception
  {
    // Only the ID is asked, yet NAME, OPERATING_SYSTEM and PORT_WWNS are also in the answer.
    List<Map<ArrayHostGroupAttribute, List<String>>> groups =
        access.getHostGroups(A, new ArrayList<ArrayHostGroupAttribute>(Arrays.asList(ArrayHostGroupAttribute.ID)));
    assertEquals(1, groups.size());
    assertEquals(Arrays.asList("00800710B4080560A5AB0100003E0000"), groups.get(0).get(ArrayHostGroupAttribute.ID));
    assertEquals(Arrays.asList("dbhost"), groups.get(0).get(ArrayHostGroupAttribute.NAME));
    assertEquals(Arrays.asList("mswindows"), groups.get(0).get(ArrayHostGroupAttribute.OPERATING_SYSTEM));
    assertEquals(Arrays.asList("2100000000000001"), groups.get(0).get(ArrayHostGroupAttribute.PORT_WWNS));

    // Each asked port maps to a list of groups; the group's PORT_WWNS then holds only that port,
    // and the mode is in upper case.
    Map<WWN, List<Map<ArrayHostGroupAttribute, List<String>>>> byPort = access.getHostGroupsByHostPorts(A,
        Arrays.asList(HOST2, UNKNOWN), access.getSupportedHostGroupAttributes());
    assertEquals(Arrays.asList("dbhost"), byPort.get(HOST2).get(0).get(ArrayHostGroupAttribute.NAME));
    assertEquals(Arrays.asList(HOST2.toString()), byPort.get(HOST2).get(0).get(ArrayHostGroupAttribute.PORT_WWNS));
    assertEquals(Arrays.asList("WINDOWS"), byPort.get(HOST2).get(0).get(ArrayHostGroupAttribute.OPERATING_SYSTEM));
    // A port in no group still gets one map, with an empty name and no PORT_WWNS entry.
    assertEquals(Arrays.asList(""), byPort.get(UNKNOWN).get(0).get(ArrayHostGroupAttribute.NAME));
    assertNull(byPort.get(UNKNOWN).get(0).get(ArrayHostGroupAttribute.PORT_WWNS));
    // no attribute asked: the one group's map is empty
    assertEquals(Arrays.asList(Collections.emptyMap()), access.getHostGroupsByIds(A,
        Arrays.asList("00800710B4080560A5AB0100003E0000"), Collections.<ArrayHostGroupAttribute>emptyList()));
  }

  @Test
  public void aRefusedHostGroupListingLogsNoPassword() throws Exception
  {
    // Collects every message sent to the com.hp.asi logger tree, so the text of a refused job can
    // be searched.
    final StringBuilder log = new StringBuilder();
    Handler handler = new Handler()
    {
      public void publish(LogRecord record)
      {
        log.append(record.getMessage()).append('\n');
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    };
    Logger logger = Logger.getLogger("com.hp.asi");
    // FINER lets the finer trace entries through; the finally block removes the handler and sets
    // the level back to null, so the logger again takes its level from its parent.
    logger.setLevel(Level.FINER);
    logger.addHandler(handler);
    try
    {
      // C is not actively managed, and getHostGroups refuses it with ArrayCommunicationException.
      access.getHostGroups(C, new ArrayList<ArrayHostGroupAttribute>(Arrays.asList(ArrayHostGroupAttribute.ID)));
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
    finally
    {
      logger.removeHandler(handler);
      logger.setLevel(null);
    }
    // The log must hold a THROW entry for C and must not contain secret, the password
    // CoreRulesTest decrypts.
    assertTrue(log.toString(), log.indexOf("THROW [" + C) >= 0);
    assertFalse(log.toString(), log.toString().contains("secret"));
  }

  @Test
  public void anArrayNotActivelyManagedAnswersNotManaged() throws Exception
  {
    WWN port = WWN.parse("5000000000003008");
    Map<ArrayPortAttribute, List<String>> ports = access.getArrayPortAttributes(C, Arrays.asList(port),
        Arrays.asList(ArrayPortAttribute.IDENTIFIER, ArrayPortAttribute.NAME)).get(0);
    // For C, port attributes come back as ARRAY NOT MANAGED instead of an exception, except the
    // identifier, which echoes the port asked.
    assertEquals(Arrays.asList(port.toString()), ports.get(ArrayPortAttribute.IDENTIFIER));
    assertEquals(Arrays.asList("ARRAY NOT MANAGED"), ports.get(ArrayPortAttribute.NAME));
    assertEquals(Arrays.asList("ARRAY NOT MANAGED"),
        access.getArrayAttributes(C, Arrays.asList(ArrayAttribute.MODEL)).get(ArrayAttribute.MODEL));
    // The disk job answers so for an array configured without a management server (EVA-D).
    assertEquals(Arrays.asList("ARRAY NOT MANAGED"), access.getArrayDiskAttributes("5000000000004000",
        "60000000000000000000000000000401", Arrays.asList(ArrayDiskAttribute.DISK_NAME)).get(ArrayDiskAttribute.DISK_NAME));
  }

  @Test
  public void portsOfAnArrayNoServerManagesAreRefused() throws Exception
  {
    try
    {
      // CoreRulesTest shows that the repository gives no management server for this identifier,
      // and here the port job throws rather than answering ARRAY NOT MANAGED.
      access.getArrayPortWWNs("5000000000009000");
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
  }
}
