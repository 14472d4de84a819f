/*
 * Exercises the clone, snapshot and replica operations of EVAArrayAccessImpl against EmdoServer
 * data that is reset before each test. Tests chain their calls: the disk ids and container names
 * one step returns are passed to the next steps and to the replica queries, so the order of calls
 * within a test matters. The inner Disk class turns an array and disk id into an ArrayDisk by
 * forwarding every call to the access object, which the methods taking ArrayDisk objects need.
 * Failures are checked by exception type and, where the server refuses, by exact message text.
 */
package com.hp.asi.array.evaemdo;

import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.COPY_PROGRESS;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.DR_GROUP_NAME;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.REPLICATION_STATUS;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.REPLICATION_TYPE;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.SOURCE_ARRAY_ID;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.SOURCE_ARRAY_NAME;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.SOURCE_DISK_ID;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.SOURCE_DISK_NAME;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.TARGET_ARRAY_ID;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.TARGET_ARRAY_NAME;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.TARGET_DISK_ID;
import static com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute.TARGET_DISK_NAME;
import static com.hp.asi.core.api.array.enums.ArrayReplicationType.MIRROR_CLONE;
import static com.hp.asi.core.api.array.enums.ArrayReplicationType.SNAPCLONE;
import static com.hp.asi.core.api.array.enums.ArrayReplicationType.SNAPSHOT_FULLY_ALLOCATED;
import static com.hp.asi.core.api.array.enums.ArrayReplicationType.SNAPSHOT_ON_DEMAND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.array.hwpcommon.ArrayImpl;
import com.hp.asi.core.api.array.Array;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayDisk;
import com.hp.asi.core.api.array.ArrayDiskReplica;
import com.hp.asi.core.api.array.CloneStep;
import com.hp.asi.core.api.array.CloneStepRequirement;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ArrayDiskAttribute;
import com.hp.asi.core.api.array.attributes.ArrayDiskReplicaAttribute;
import com.hp.asi.core.api.array.enums.ArrayReplicationType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;

/** Clone, snapshot and replica jobs: the copies the steps make are what the later steps and queries read. */
public class CloneJobsTest
{
  /**
   * Shared with ManagementJobsTest so both suites name the same arrays.
   */
  static final String A = ManagementJobsTest.A;
  static final String B = ManagementJobsTest.B;
  /**
   * VD01 and VD02 are disks of array A; VD02_REMOTE is the continuous-access copy of VD02 on array
   * B, as answersRemoteReplicaQueries checks.
   */
  static final String VD01 = "60000000000000000000000000000101";
  static final String VD02 = "60000000000000000000000000000102";
  static final String VD02_REMOTE = "60000000000000000000000000000202";
  /**
   * Order matters: suggested names and returned lists correspond to these disks position by
   * position, so index 1 is always about VD02.
   */
  static final List<String> DISKS = Arrays.asList(VD01, VD02);

  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    // Reset so the clones, snapshots and the MODEL edit a test makes are gone before the next one.
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
  }

  /** Per-disk properties holding the suggested names. */
  static List<Map<DiskPropertyType, String>> names(String... names)
  {
    // One single-entry map per name, in the order given; entry i names the copy of disk i. Passing
    // null instead asks for no suggested names.
    List<Map<DiskPropertyType, String>> properties = new ArrayList<Map<DiskPropertyType, String>>();
    for (String name : names)
    {
      properties.add(Collections.singletonMap(DiskPropertyType.SUGGESTED_NAME, name));
    }
    return properties;
  }

  /** A disk as the calling program holds it, over the access object. */
  class Disk implements ArrayDisk
  {
    /**
     * An inner, non-static class so its methods reach the test's access field.
     */
    final String array;
    final String id;

    Disk(String array, String id)
    {
      this.array = array;
      this.id = id;
    }

    public Array getArray()
    {
      // A fresh ArrayImpl on each call, over the same access object.
      return new ArrayImpl(array, access);
    }

    public List<ArrayDiskAttribute> getSupportedAttributes()
    {
      return access.getSupportedArrayDiskAttributes();
    }

    public Map<ArrayDiskAttribute, List<String>> queryAttributes(List<ArrayDiskAttribute> attributes)
        throws ArrayCommunicationException
    {
      return access.getArrayDiskAttributes(array, id, attributes);
    }

    public ArrayDisk getCloneSource() throws ArrayCommunicationException
    {
      // Only SOURCE_DISK_ID is asked for; a null or empty value means the disk is no clone, which
      // gives null.
      String source = access.getReplicaSource(array, id, Arrays.asList(SOURCE_DISK_ID)).get(SOURCE_DISK_ID).get(0);
      return source == null || source.isEmpty() ? null : new Disk(array, source);
    }

    public List<ArrayDiskReplica> getReplications() throws ArrayCommunicationException
    {
      List<ArrayDiskReplica> replicas = new ArrayList<ArrayDiskReplica>();
      // One replica per id listed in CLONE_DISKS; source and target array are both this disk's
      // array, so only local copies appear.
      for (String clone : queryAttributes(Arrays.asList(ArrayDiskAttribute.CLONE_DISKS)).get(
          ArrayDiskAttribute.CLONE_DISKS))
      {
        // The lambda queries only when attributes are asked for, capturing this clone's id.
        replicas.add(attributes -> access.getReplicaAttributes(array, id, array, clone, attributes));
      }
      return replicas;
    }
  }

  @Test
  public void createsClonesOfEachTypeAsDisksOfTheArray() throws Exception
  {
    // The three types the access object supports; MIRROR_CLONE is refused, as
    // refusesSplitResyncAndOtherReplicationTypes checks.
    for (ArrayReplicationType type : Arrays.asList(SNAPCLONE, SNAPSHOT_FULLY_ALLOCATED, SNAPSHOT_ON_DEMAND))
    {
      // For SNAPCLONE this gives "snapclone", so the names are snapclone1 and snapclone2.
      String name = type.name().toLowerCase();
      // clones.get(1) is the copy of VD02 and must carry the second name.
      List<String> clones = access.createClone(A, DISKS, type, names(name + "1", name + "2"));
      Map<ArrayDiskAttribute, List<String>> clone = access.getArrayDiskAttributes(A, clones.get(1),
          Arrays.asList(ArrayDiskAttribute.DISK_NAME, ArrayDiskAttribute.DISK_TYPE));
      assertEquals(Arrays.asList(name + "2"), clone.get(ArrayDiskAttribute.DISK_NAME));
      // The expected disk type is "HP_EVA_" followed by the type's string form.
      assertEquals(Arrays.asList("HP_EVA_" + type), clone.get(ArrayDiskAttribute.DISK_TYPE));
      // New copies land in the disk group Default Disk Group.
      assertTrue(access.getArrayDiskIdentifiers(A, "Default Disk Group").containsAll(clones));
    }
  }

  @Test
  public void runsTheSnapcloneStepsAndWaitsForTheCopy() throws Exception
  {
    // SNAPCLONE needs the pre-suspend step first, which is why containers are made before
    // suspendClone.
    List<CloneStepRequirement> steps = access.getCloneStepRequirements(A, DISKS, SNAPCLONE);
    assertEquals(CloneStep.PRE_SUSPEND_CLONE, steps.get(0).getCloneStep());
    // Null targets: this step makes the containers and returns their names, each with a leading
    // backslash.
    List<String> containers = access.preSuspendClone(A, DISKS, null, SNAPCLONE, names("c1", "c2"));
    assertEquals(Arrays.asList("\\c1", "\\c2"), containers);
    // The containers from the first step are handed on; the result is the ids of the new clones,
    // VD02's at index 1.
    List<String> clones = access.suspendClone(A, DISKS, containers, SNAPCLONE, names("c1", "c2"));
    access.postSuspendClone(A, DISKS, containers, SNAPCLONE, names("c1", "c2"));
    // SOURCE_ARRAY_NAME before SOURCE_ARRAY_ID: both read the array WWN normalised
    Map<ArrayDiskReplicaAttribute, List<String>> source = access.getReplicaSource(A, clones.get(1),
        Arrays.asList(SOURCE_DISK_ID, SOURCE_ARRAY_NAME, SOURCE_ARRAY_ID, TARGET_DISK_NAME, COPY_PROGRESS));
    assertEquals(Arrays.asList(VD02), source.get(SOURCE_DISK_ID));
    assertEquals(Arrays.asList("EVA-A"), source.get(SOURCE_ARRAY_NAME));
    assertEquals(Arrays.asList(A), source.get(SOURCE_ARRAY_ID));
    assertEquals(Arrays.asList("c2"), source.get(TARGET_DISK_NAME));
    // The copy has only just started, so progress reads "0" until waitForCloneSync returns.
    assertEquals(Arrays.asList("0"), source.get(COPY_PROGRESS));
    access.waitForCloneSync(A, DISKS, clones, SNAPCLONE);
    assertEquals(Arrays.asList("100"), access.getReplicaSource(A, clones.get(1), Arrays.asList(COPY_PROGRESS)).get(
        COPY_PROGRESS));
  }

  @Test
  public void takesOnDemandSnapshotsInStepsAndToleratesOnesAlreadyTaken() throws Exception
  {
    // On-demand snapshots need no containers: the first step returns null, and that null is passed
    // on as the containers.
    assertNull(access.preSuspendClone(A, DISKS, null, SNAPSHOT_ON_DEMAND, names("s1", "s2")));
    List<String> snapshots = access.suspendClone(A, DISKS, null, SNAPSHOT_ON_DEMAND, names("s1", "s2"));
    access.postSuspendClone(A, DISKS, null, SNAPSHOT_ON_DEMAND, names("s1", "s2"));
    // subList(1, 2) holds only the second snapshot, so VD02 must list exactly its own snapshot.
    assertEquals(snapshots.subList(1, 2), access.getArrayDiskAttributes(A, VD02,
        Arrays.asList(ArrayDiskAttribute.CLONE_DISKS)).get(ArrayDiskAttribute.CLONE_DISKS));
    // the server only warns that they exist, and the step gives no names
    assertNull(access.suspendClone(A, DISKS, null, SNAPSHOT_ON_DEMAND, names("s1", "s2")));
  }

  @Test
  public void cleansUpTheStepsAfterAFailure() throws Exception
  {
    // Containers \f1 and \f2 are made for VD01 and VD02 in that order.
    List<String> containers = access.preSuspendClone(A, DISKS, null, SNAPSHOT_FULLY_ALLOCATED, names("f1", "f2"));
    try
    {
      // The disks are swapped against the containers, so \f1 is offered for vd02 and the server
      // refuses.
      access.suspendClone(A, Arrays.asList(VD02, VD01), containers, SNAPSHOT_FULLY_ALLOCATED, null);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("container \\f1 is given twice or does not match the size of disk vd02", expected.getMessage());
    }
    // The same containers still work in the right order after the refusal.
    access.suspendClone(A, DISKS, containers, SNAPSHOT_FULLY_ALLOCATED, null);
    // Cleanup runs in reverse order of the steps: suspend first, then pre-suspend.
    access.cleanupSuspendClone(A, DISKS, containers, SNAPSHOT_FULLY_ALLOCATED);
    access.cleanupPreSuspendClone(A, DISKS, containers, SNAPSHOT_FULLY_ALLOCATED);
    assertEquals(Collections.emptyList(), access.getArrayDiskAttributes(A, VD01,
        Arrays.asList(ArrayDiskAttribute.CLONE_DISKS)).get(ArrayDiskAttribute.CLONE_DISKS));
    try
    {
      // Deleting the containers must fail, since the pre-suspend cleanup has already taken them
      // away.
      access.deleteDisk(A, containers);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
  }

  @Test
  public void offersReplicationTypesByTheSnapshotsTheDisksHave() throws Exception
  {
    // Disk wrappers, since getAvailableReplicationTypes takes ArrayDisk objects rather than ids.
    List<ArrayDisk> disks = Arrays.<ArrayDisk>asList(new Disk(A, VD01), new Disk(A, VD02));
    Map<ArrayReplicationType, Integer> types = access.getAvailableReplicationTypes(disks);
    assertEquals(4, types.size());
    // Before any snapshot exists four types are offered, with 64 on-demand snapshots left.
    assertEquals(Integer.valueOf(64), types.get(SNAPSHOT_ON_DEMAND));
    // VD01 gets two snapshots and VD02 one.
    access.createClone(A, Arrays.asList(VD01, VD01, VD02), SNAPSHOT_ON_DEMAND, null);
    // Only on-demand snapshots are offered now; 62 matches 64 less the two snapshots of VD01, the
    // disk with the most.
    assertEquals(Collections.singletonMap(SNAPSHOT_ON_DEMAND, 62), access.getAvailableReplicationTypes(disks));
    // a model the limits do not list offers nothing
    EmdoServer.find("array", "IDENTIFIER", A).put("MODEL", "HP_EVA_3000");
    assertEquals(Collections.emptyMap(), access.getAvailableReplicationTypes(disks));
  }

  @Test
  public void answersLocalReplicaQueries() throws Exception
  {
    // One snapshot of VD01 named snap; its id is what the queries below look for.
    String snapshot = access.createClone(A, Arrays.asList(VD01), SNAPSHOT_ON_DEMAND, names("snap")).get(0);
    // The first target of VD01 is that snapshot, the only copy VD01 has after the reset.
    Map<ArrayDiskReplicaAttribute, List<String>> target = access.getReplicaTargets(A, VD01,
        Arrays.asList(TARGET_DISK_ID, TARGET_DISK_NAME, TARGET_ARRAY_ID, REPLICATION_TYPE)).get(0);
    assertEquals(Arrays.asList(snapshot), target.get(TARGET_DISK_ID));
    assertEquals(Arrays.asList("snap"), target.get(TARGET_DISK_NAME));
    assertEquals(Arrays.asList(A), target.get(TARGET_ARRAY_ID));
    assertEquals(Arrays.asList("SNAPSHOT_ON_DEMAND"), target.get(REPLICATION_TYPE));
    Map<ArrayDiskReplicaAttribute, List<String>> replica = access.getReplicaAttributes(A, VD01, A, snapshot,
        Arrays.asList(SOURCE_DISK_NAME, TARGET_DISK_NAME, REPLICATION_TYPE));
    assertEquals(Arrays.asList("vd01"), replica.get(SOURCE_DISK_NAME));
    assertEquals(Arrays.asList("snap"), replica.get(TARGET_DISK_NAME));
    assertEquals(Arrays.asList("SNAPSHOT_ON_DEMAND"), replica.get(REPLICATION_TYPE));
    // the list form gives, position by position, what the single form gives
    List<ArrayDiskReplicaAttribute> asked = Arrays.asList(SOURCE_DISK_NAME, TARGET_ARRAY_NAME, REPLICATION_TYPE);
    // The list form takes parallel lists of source disks, target disks and target arrays: VD01 to
    // the snapshot on A, and VD02 to VD02_REMOTE on B.
    assertEquals(Arrays.asList(access.getReplicaAttributes(A, VD01, A, snapshot, asked),
        access.getReplicaAttributes(A, VD02, B, VD02_REMOTE, asked)),
        access.getReplicaAttributes(A, DISKS, Arrays.asList(snapshot, VD02_REMOTE), Arrays.asList(A, B), asked));
  }

  @Test
  public void answersRemoteReplicaQueries() throws Exception
  {
    // The continuous-access pair VD02 on A and VD02_REMOTE on B, in disaster-recovery group
    // DRG-01.
    Map<ArrayDiskReplicaAttribute, List<String>> remote = access.getRemoteReplicaAttributes(A, VD02, B, VD02_REMOTE,
        Arrays.asList(SOURCE_ARRAY_NAME, TARGET_ARRAY_NAME, REPLICATION_TYPE, REPLICATION_STATUS, DR_GROUP_NAME));
    assertEquals(Arrays.asList("EVA-A"), remote.get(SOURCE_ARRAY_NAME));
    assertEquals(Arrays.asList("EVA-B"), remote.get(TARGET_ARRAY_NAME));
    assertEquals(Arrays.asList("CONTINUOUS_ACCESS"), remote.get(REPLICATION_TYPE));
    assertEquals(Arrays.asList("SYNCHRONIZED"), remote.get(REPLICATION_STATUS));
    assertEquals(Arrays.asList("DRG-01"), remote.get(DR_GROUP_NAME));
    List<Map<ArrayDiskReplicaAttribute, List<String>>> replicas = access.getArrayDiskReplicas(A, VD02,
        Arrays.asList(SOURCE_DISK_NAME, TARGET_DISK_ID, TARGET_DISK_NAME, DR_GROUP_NAME));
    // VD02 has one replica here, its remote copy, since this test makes no local clone.
    assertEquals(1, replicas.size());
    assertEquals(Arrays.asList("vd02"), replicas.get(0).get(SOURCE_DISK_NAME));
    assertEquals(Arrays.asList(VD02_REMOTE), replicas.get(0).get(TARGET_DISK_ID));
    assertEquals(Arrays.asList("vd02-remote"), replicas.get(0).get(TARGET_DISK_NAME));
    assertEquals(Arrays.asList("DRG-01"), replicas.get(0).get(DR_GROUP_NAME));
    // Asked from B's side, the source array of the remote copy is A.
    assertEquals(Arrays.asList(A), access.getReplicaSource(B, VD02_REMOTE, Arrays.asList(SOURCE_ARRAY_ID)).get(
        SOURCE_ARRAY_ID));
  }

  @Test
  public void answersCloneCapabilities() throws Exception
  {
    assertTrue(access.isCloneSupported(A, SNAPSHOT_ON_DEMAND));
    assertFalse(access.isCloneSupported(A, MIRROR_CLONE));
    // The supported types in this order; MIRROR_CLONE is not among them.
    assertEquals(Arrays.asList(SNAPCLONE, SNAPSHOT_FULLY_ALLOCATED, SNAPSHOT_ON_DEMAND),
        access.getCloneSupportedProperties());
    // SNAPCLONE takes no extra properties for these disks.
    assertEquals(Collections.emptyList(), access.getSupportedProperties(A, DISKS, SNAPCLONE));
    assertEquals(Arrays.asList("VRAID0", "VRAID1", "VRAID5"),
        access.getSupportedCreateProperties(A).get(DiskPropertyType.RAID));
  }

  /**
   * Lets each lambda throw checked exceptions, which Runnable does not allow.
   */
  interface Job
  {
    void run() throws Exception;
  }

  @Test
  public void refusesSplitResyncAndOtherReplicationTypes() throws Exception
  {
    // Neither split nor resync is supported for SNAPCLONE.
    assertFalse(access.isCloneSplitSupported(A, SNAPCLONE) || access.isCloneResyncSupported(A, SNAPCLONE));
    for (Job job : Arrays.<Job>asList(() -> access.preSplitClone(A, DISKS, SNAPCLONE),
        () -> access.splitClone(A, DISKS, SNAPCLONE), () -> access.postSplitClone(A, DISKS, SNAPCLONE),
        () -> access.preResyncClone(A, DISKS, DISKS, SNAPCLONE), () -> access.resyncClone(A, DISKS, DISKS, SNAPCLONE),
        () -> access.postResyncClone(A, DISKS, DISKS, SNAPCLONE),
        () -> access.getCloneStepRequirements(A, DISKS, MIRROR_CLONE),
        () -> access.createClone(A, DISKS, MIRROR_CLONE, null)))
    {
      try
      {
        // Only UnsupportedOperationException is caught: a normal return reaches fail(), whose
        // AssertionError is not caught, and any other exception ends the test as an error.
        job.run();
        fail();
      }
      catch (UnsupportedOperationException expected)
      {
      }
    }
  }

  @Test
  public void reportsTheServersRefusalsWithItsMessage() throws Exception
  {
    try
    {
      // EVA-B has no snapshot license; the first step has no targets yet
      access.preSuspendClone(B, Arrays.asList(VD02_REMOTE), null, SNAPSHOT_FULLY_ALLOCATED, null);
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("array " + B + " can't create a SNAPSHOT_FULLY_ALLOCATED here", expected.getMessage());
    }
    try
    {
      // VD01 is an ordinary disk, so asking for its copy progress is refused with the message
      // below.
      access.getReplicaSource(A, VD01, Arrays.asList(COPY_PROGRESS));
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
      assertEquals("no clone or snapshot " + VD01 + " on array " + A, expected.getMessage());
    }
  }
}
