/*
 * Checks the alarms EVAArrayAccessImpl.getArrayAlarms reports for arrays A, B and C. Each test
 * resets the EmdoServer data and starts the SMI-S server on localhost. Alarms are flattened to
 * strings so whole lists can be compared; one test edits the data to move thresholds, another
 * stops the server early.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.asi.core.api.array.ArrayAlarm;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;
import stub.SmisServer;

/** Alarm jobs, through the stand-in management server and its SMI-S server. */
public class AlarmJobsTest
{
  /**
   * Array identifiers in the canonical WWN form, 16 upper-case hex digits; each alarm string
   * carries one of them.
   */
  static final String A = "5000000000001000";
  static final String B = "5000000000002000";
  static final String C = "5000000000003000";

  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    // Reset before each test so the capacity edits one test makes do not reach the others.
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
    SmisServer.start("localhost");
  }

  @After
  public void stop()
  {
    SmisServer.stop();
  }

  /** The alarms as "type array object-name object-id". */
  static List<String> alarms(List<ArrayAlarm> alarms)
  {
    List<String> result = new ArrayList<String>();
    for (ArrayAlarm alarm : alarms)
    {
      // The fields are joined by single spaces in the order of the getters; names such as Default
      // Disk Group hold spaces, so tests compare whole strings.
      result.add(alarm.getAlarmType() + " " + alarm.getArrayIdentifier() + " " + alarm.getObjectName() + " "
          + alarm.getObjectIdentifier());
    }
    return result;
  }

  @Test
  public void reportsTheAlarmsOfBothArraysFromTheirData() throws Exception
  {
    // A list comparison also pins the order: A's two alarms, then B's five.
    assertEquals(Arrays.asList(
        "VOLUME_MAX_SNAPSHOTS_REACHED " + A + " 60000000000000000000000000000102 Virtual Disks\\vd02",
        "THP_VOLUME_ALMOST_FULL " + A + " 60000000000000000000000000000103 Virtual Disks\\thin01",
        "ARRAY_STATUS_DEGRADED " + B + " " + B + " EVA-B",
        "VOLUME_STATUS_FAILED " + B + " 60000000000000000000000000000201 Virtual Disks\\vd01-remote",
        "STORAGE_POOL_CAPACITY_CRITICAL " + B + " Default Disk Group Default Disk Group",
        "FC_PORT_FAILED " + B + " 5000000000002008 FP1",
        "ARRAY_CONTROLLER_DEGRADED " + B + " 5000000000002001 Controller A"),
        alarms(access.getArrayAlarms(Arrays.asList(A, B))));
  }

  @Test
  public void warnsAtThePoolLevelItselfAndCountsAThinVolumeAtItsLevelAsFull() throws Exception
  {
    // B's pool exactly 90% used (a fraction over, truncated); thin01 exactly 80% allocated.
    EmdoServer.find("diskgroup", "array", B).put("DISK_GROUP_USED_CAPACITY", "989560464999");
    // 85899345920 is 80 × 2^30 bytes.
    EmdoServer.find("disk", "DISK_NAME", "thin01").put("ALLOCATED_CAPACITY", "85899345920");
    List<String> alarms = alarms(access.getArrayAlarms(Arrays.asList(A, B)));
    assertTrue(alarms.contains("STORAGE_POOL_CAPACITY_WARNING " + B + " Default Disk Group Default Disk Group"));
    assertTrue(alarms.contains("THP_VOLUME_ALMOST_FULL " + A
        + " 60000000000000000000000000000103 Virtual Disks\\thin01"));
    // Seven, the same count as the first test, so the edits bring in the pool warning without
    // raising the total.
    assertEquals(7, alarms.size());
  }

  @Test
  public void reportsEachActivelyManagedArrayWhenTheServerIsUnreachable() throws Exception
  {
    // C is asked for too but gets no alarm here, so only A and B are reported.
    SmisServer.stop();
    assertEquals(Arrays.asList("ARRAY_MANAGER_NOT_REACHABLE " + A + " " + A + " EVA-A",
        "ARRAY_MANAGER_NOT_REACHABLE " + B + " " + B + " EVA-B"),
        alarms(access.getArrayAlarms(Arrays.asList(A, B, C))));
  }
}
