/*
 * Tests the replication group jobs of EVAArrayAccessImpl against the EmdoServer lab data, with two
 * arrays A and B that each hold the two groups under different ids. Every test starts from a reset
 * server and the access singleton, then calls one or more jobs and reads the result back through
 * the same access object. The helpers groups and replicas turn an attribute read into plain nested
 * lists, so one assertEquals can compare all groups or replicas at once. lockCount reads the
 * private functionLockedMap by reflection to check that a job leaves an array's count where it
 * found it.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.attributes.ArrayReplicaGroupAttribute;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;

/** Replication (DR) group jobs: list, attributes, modify, failover, suspend, resume, rollback. */
public class ReplicationJobsTest
{
  /**
   * A and B reuse the ids from ManagementJobsTest, so both test classes address the same lab
   * arrays.
   */
  static final String A = ManagementJobsTest.A;
  static final String B = ManagementJobsTest.B;
  /** DRG-01 (vd02 to vd02-remote) and DRG-02 (vd01 to vd01-dr), by their ids on A and on B. */
  static final String G1 = "00800710B4080560A5AB010000D10000";
  static final String G2 = "00800710B4080560A5AB010000D20000";
  static final String G1B = "00800710B4080560A5AB020000D10000";
  static final String G2B = "00800710B4080560A5AB020000D20000";
  static final String VD01 = "60000000000000000000000000000101";
  static final String VD02 = "60000000000000000000000000000102";
  static final String VD02_REMOTE = "60000000000000000000000000000202";
  static final String VD01_DR = "60000000000000000000000000000203";

  /**
   * Fetched again before each test in start; lockCount reads its private lock map.
   */
  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    // The reset comes first so that the expected states, such as ACTIVE groups and SYNCHRONIZED
    // replicas, hold whatever an earlier test did.
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
  }

  /** One attribute of each group the array knows by the ids. */
  List<List<String>> groups(String array, List<String> ids, ArrayReplicaGroupAttribute attribute) throws Exception
  {
    // One inner list per group, in the order the access returns the groups; a group map without
    // the attribute adds null.
    List<List<String>> values = new ArrayList<List<String>>();
    for (Map<ArrayReplicaGroupAttribute, List<String>> group
        : access.getReplicaGroupAttributes(array, ids, Arrays.asList(attribute)))
    {
      values.add(group.get(attribute));
    }
    return values;
  }

  /** One attribute of the replicas of a disk. */
  List<String> replicas(String array, String disk, ArrayDiskReplicaAttribute attribute) throws Exception
  {
    List<String> values = new ArrayList<String>();
    for (Map<ArrayDiskReplicaAttribute, List<String>> replica
        : access.getArrayDiskReplicas(array, disk, Arrays.asList(attribute)))
    {
      // The values of all replicas are joined into one list, so a disk with no replicas gives an
      // empty list, as after failover.
      values.addAll(replica.get(attribute));
    }
    return values;
  }

  @SuppressWarnings("unchecked")
  int lockCount(String array) throws Exception
  {
    // The field is private, so reflection reads it: it maps an array id to a count.
    Field field = EVAArrayAccessImpl.class.getDeclaredField("functionLockedMap");
    field.setAccessible(true);
    Integer count = ((Map<String, Integer>) field.get(access)).get(array);
    // An array with no entry counts as zero, so a test can compare before and after without an
    // earlier call on that array.
    return count == null ? 0 : count;
  }

  @Test
  public void listsTheGroupsAndReadsEveryAttributeOfEach() throws Exception
  {
    assertEquals(Arrays.asList(G1, G2), access.getReplicaGroups(A));
    assertEquals(Arrays.asList(G1B, G2B), access.getReplicaGroups(B));
    List<Map<ArrayReplicaGroupAttribute, List<String>>> all =
        access.getReplicaGroupAttributes(A, access.getSupportedArrayReplicaGroupAttributes());
    assertEquals(2, all.size());
    Map<ArrayReplicaGroupAttribute, List<String>> first = all.get(0);
    // Asking for every supported attribute is expected to give a map of 21 entries for the group.
    assertEquals(21, first.size());
    assertEquals(Arrays.asList(G1), first.get(ArrayReplicaGroupAttribute.SOURCE_REPLICA_GROUP_ID));
    assertEquals(Arrays.asList(G1B), first.get(ArrayReplicaGroupAttribute.TARGET_REPLICA_GROUP_ID));
    assertEquals(Arrays.asList("DRG-01"), first.get(ArrayReplicaGroupAttribute.REPLICA_GROUP_NAME));
    assertEquals(Arrays.asList(A), first.get(ArrayReplicaGroupAttribute.SOURCE_ARRAY_ID));
    assertEquals(Arrays.asList("EVA-B"), first.get(ArrayReplicaGroupAttribute.TARGET_ARRAY_NAME));
    assertEquals(Arrays.asList("SOURCE"), first.get(ArrayReplicaGroupAttribute.DR_MODE));
    assertEquals(Arrays.asList("SYNCHRONOUS"), first.get(ArrayReplicaGroupAttribute.REPLICATION_MODE));
    assertEquals(Arrays.asList("ASYNCHRONOUS"), all.get(1).get(ArrayReplicaGroupAttribute.REPLICATION_MODE));

    // Ids are asked in the order G2B, G1B and the results follow that order: index 0 is G2B, with
    // DR_MODE DESTINATION and comment database, and index 1 is G1B, with comment logs.
    List<Map<ArrayReplicaGroupAttribute, List<String>>> chosen = access.getReplicaGroupAttributes(B,
        Arrays.asList(G2B, G1B), Arrays.asList(ArrayReplicaGroupAttribute.DR_MODE,
            ArrayReplicaGroupAttribute.HOST_ACCESS, ArrayReplicaGroupAttribute.COMMENTS));
    assertEquals(2, chosen.size());
    assertEquals(Arrays.asList("DESTINATION"), chosen.get(0).get(ArrayReplicaGroupAttribute.DR_MODE));
    // HOST_ACCESS has no case in the reader: it keeps its place and is reported empty.
    assertEquals(Collections.emptyList(), chosen.get(0).get(ArrayReplicaGroupAttribute.HOST_ACCESS));
    assertEquals(Arrays.asList("database"), chosen.get(0).get(ArrayReplicaGroupAttribute.COMMENTS));
    assertEquals(Arrays.asList("logs"), chosen.get(1).get(ArrayReplicaGroupAttribute.COMMENTS));
  }

  @Test
  public void modifiesTheOfferedAttributes() throws Exception
  {
    // Only these two attributes are offered for modification, in this order.
    assertEquals(Arrays.asList(ArrayReplicaGroupAttribute.COMMENTS, ArrayReplicaGroupAttribute.HOST_ACCESS),
        access.getSupportedModifyReplicaGroupAttributes());
    Map<ArrayReplicaGroupAttribute, List<String>> change =
        new EnumMap<ArrayReplicaGroupAttribute, List<String>>(ArrayReplicaGroupAttribute.class);
    // An empty comment is sent. Both the returned map and a later read show a single space, so the
    // empty value is expected to reach the group as a blank.
    change.put(ArrayReplicaGroupAttribute.COMMENTS, Arrays.asList(""));
    // HOST_ACCESS NONE on G1 is checked on the other side, through the DISK_ACCESS of VD02_REMOTE
    // on B.
    change.put(ArrayReplicaGroupAttribute.HOST_ACCESS, Arrays.asList("NONE"));
    assertEquals(Arrays.asList(" "), access.modifyReplicaGroup(A, G1, change).get(ArrayReplicaGroupAttribute.COMMENTS));
    assertEquals(Arrays.asList(Arrays.asList(" ")), groups(A, Arrays.asList(G1), ArrayReplicaGroupAttribute.COMMENTS));
    assertEquals(Arrays.asList("NONE"), access.getArrayDiskAttributes(B, VD02_REMOTE,
        Arrays.asList(ArrayDiskAttribute.DISK_ACCESS)).get(ArrayDiskAttribute.DISK_ACCESS));
  }

  @Test
  public void failsOverAndReportsTheNewDirection() throws Exception
  {
    // After failover of both groups on A, each group reports B as its source array and DESTINATION
    // as its mode, while G1B on B becomes SOURCE.
    access.changeReplicationDirection(A, Arrays.asList(G1, G2), true);
    assertEquals(Arrays.asList(Arrays.asList(B), Arrays.asList(B)),
        groups(A, Arrays.asList(G1, G2), ArrayReplicaGroupAttribute.SOURCE_ARRAY_ID));
    assertEquals(Arrays.asList(Arrays.asList("DESTINATION"), Arrays.asList("DESTINATION")),
        groups(A, Arrays.asList(G1, G2), ArrayReplicaGroupAttribute.DR_MODE));
    assertEquals(Arrays.asList(Arrays.asList("SOURCE")),
        groups(B, Arrays.asList(G1B), ArrayReplicaGroupAttribute.DR_MODE));
    // The replica link turns around too: VD02_REMOTE on B now lists VD02 as its target, and VD02
    // on A has no replica left.
    assertEquals(Arrays.asList(VD02), replicas(B, VD02_REMOTE, ArrayDiskReplicaAttribute.TARGET_DISK_ID));
    assertEquals(Collections.emptyList(), replicas(A, VD02, ArrayDiskReplicaAttribute.TARGET_DISK_ID));
  }

  @Test
  public void suspendsAndResumesReplication() throws Exception
  {
    List<String> both = Arrays.asList(G1, G2);
    // Suspending both groups sets their I/O to SUSPENDED and leaves VD01's replica FRACTURED;
    // resuming brings back ACTIVE, NORMAL and SYNCHRONIZED.
    access.suspendReplication(A, both);
    assertEquals(Arrays.asList(Arrays.asList("SUSPENDED"), Arrays.asList("SUSPENDED")),
        groups(A, both, ArrayReplicaGroupAttribute.REPLICATION_IO));
    assertEquals(Arrays.asList("FRACTURED"), replicas(A, VD01, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
    access.resumeReplication(A, both);
    assertEquals(Arrays.asList(Arrays.asList("ACTIVE"), Arrays.asList("ACTIVE")),
        groups(A, both, ArrayReplicaGroupAttribute.REPLICATION_IO));
    assertEquals(Arrays.asList(Arrays.asList("NORMAL"), Arrays.asList("NORMAL")),
        groups(A, both, ArrayReplicaGroupAttribute.LOG_STATE));
    assertEquals(Arrays.asList("SYNCHRONIZED"), replicas(A, VD01, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
  }

  @Test
  public void changesNothingOnAnArrayNoServerManages() throws Exception
  {
    // This id is not an array the server manages. The call log is cleared first, so the last
    // assertion shows that none of the four jobs reached the server; the modification returns an
    // empty map instead of throwing.
    String d = "5000000000004000";
    Map<ArrayReplicaGroupAttribute, List<String>> change =
        new EnumMap<ArrayReplicaGroupAttribute, List<String>>(ArrayReplicaGroupAttribute.class);
    change.put(ArrayReplicaGroupAttribute.COMMENTS, Arrays.asList("x"));
    EmdoServer.calls.clear();
    access.changeReplicationDirection(d, Arrays.asList(G1), true);
    access.suspendReplication(d, Arrays.asList(G1));
    access.resumeReplication(d, Arrays.asList(G1));
    assertEquals(Collections.emptyMap(), access.modifyReplicaGroup(d, G1, change));
    assertEquals(Collections.emptyList(), EmdoServer.calls);
  }

  @Test
  public void rollsReplicasBackOntoTheirSources() throws Exception
  {
    // Rollback runs on suspended groups and pairs the disks by position: VD02 with VD02_REMOTE and
    // VD01 with VD01_DR. The replicas end up SYNCHRONIZED while G1's I/O stays SUSPENDED.
    access.suspendReplication(A, Arrays.asList(G1, G2));
    access.rollback(A, Arrays.asList(VD02, VD01), Arrays.asList(VD02_REMOTE, VD01_DR));
    assertEquals(Arrays.asList("SYNCHRONIZED"), replicas(A, VD01, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
    assertEquals(Arrays.asList("SYNCHRONIZED"), replicas(A, VD02, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
    assertEquals(Arrays.asList(Arrays.asList("SUSPENDED")),
        groups(A, Arrays.asList(G1), ArrayReplicaGroupAttribute.REPLICATION_IO));
  }

  @Test
  public void reportsTheGroupsAndDisksThatFailedAfterTryingTheOthers() throws Exception
  {
    try
    {
      // G1B is B's id, so suspending it on A fails. G2 is still suspended before the exception,
      // and the message names only G1B, which is why G1 stays ACTIVE.
      access.suspendReplication(A, Arrays.asList(G1B, G2));
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("Failed to do suspend on the replication groups " + G1B + " in the array " + A,
          expected.getMessage());
    }
    assertEquals(Arrays.asList(Arrays.asList("ACTIVE"), Arrays.asList("SUSPENDED")),
        groups(A, Arrays.asList(G1, G2), ArrayReplicaGroupAttribute.REPLICATION_IO));
    // G1 is suspended here so that VD02's pair can be rolled back.
    access.suspendReplication(A, Arrays.asList(G1));
    try
    {
      // The pairs are VD01 with VD02_REMOTE, which fails, and VD02 with VD02_REMOTE, which
      // succeeds. The message names the failed replica, VD02 ends SYNCHRONIZED and VD01 stays
      // FRACTURED.
      access.rollback(A, Arrays.asList(VD01, VD02), Arrays.asList(VD02_REMOTE, VD02_REMOTE));
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("Failed to do restore from replication disks " + VD02_REMOTE + " in the array " + A,
          expected.getMessage());
    }
    assertEquals(Arrays.asList("SYNCHRONIZED"), replicas(A, VD02, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
    assertEquals(Arrays.asList("FRACTURED"), replicas(A, VD01, ArrayDiskReplicaAttribute.REPLICATION_STATUS));
  }

  @Test
  public void rollbackAndARefusedModificationLeaveNoCallCounted() throws Exception
  {
    // A successful rollback and a refused modification must both leave A's count unchanged.
    int before = lockCount(A);
    access.rollback(A, Arrays.asList(VD02, VD01), Arrays.asList(VD02_REMOTE, VD01_DR));
    assertEquals(before, lockCount(A));
    Map<ArrayReplicaGroupAttribute, List<String>> change =
        new EnumMap<ArrayReplicaGroupAttribute, List<String>>(ArrayReplicaGroupAttribute.class);
    // Two values for one attribute make the modification fail with the mismatch message before the
    // count changes.
    change.put(ArrayReplicaGroupAttribute.COMMENTS, Arrays.asList("a", "b"));
    try
    {
      access.modifyReplicaGroup(A, G1, change);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("Mismatched attributes with values", expected.getMessage());
    }
    assertEquals(before, lockCount(A));
  }
}
