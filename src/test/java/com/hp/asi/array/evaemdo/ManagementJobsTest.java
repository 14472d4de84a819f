/*
 * Drives EVAArrayAccessImpl and the HP_EVA array factory through EmdoServer, which records each
 * call in calls and each closed connection in closed. Every test first resets EmdoServer and takes
 * the shared EVAArrayAccessImpl instance, because tests change the managed state and those lists.
 * localhost manages three arrays, EVA-A first and EVA-C third, and EVA-D has no management server.
 * QueryJobsTest reuses the identifiers A and B.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayController;
import com.hp.asi.core.api.array.ArrayFactory;
import com.hp.asi.core.api.array.ManagedArray;
import com.hp.asi.core.api.array.attributes.ArrayAttribute;
import com.hp.asi.core.api.array.attributes.ArrayManagementServerAttribute;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.WWN;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import stub.EmdoServer;

/** Management-server and array-information jobs, through the stand-in management server. */
public class ManagementJobsTest
{
  static final String A = "5000000000001000";
  static final String B = "5000000000002000";
  /**
   * The ciphertext that CoreRulesTest decrypts to secret.
   */
  static final String PASSWORD = "hRIYba9noWwUvp5TDdHXOF==";

  EVAArrayAccessImpl access;

  @Before
  public void start() throws Exception
  {
    // Clearing EmdoServer's records before each test keeps one test's calls and closed connections
    // out of the next.
    EmdoServer.reset();
    access = EVAArrayAccessImpl.getInstance();
  }

  @Test
  public void checksTheManagementConnection() throws Exception
  {
    access.checkManagementConnection("localhost", "admin", PASSWORD);
    try
    {
      // "wrong", encrypted with the sample key
      access.checkManagementConnection("localhost", "admin", "eGsKxT/aTec4IdhX7ykDpQ==");
      fail();
    }
    catch (ArrayCommunicationException expected)
    {
    }
  }

  @Test
  public void listsManagedArraysOfOneServerAndOfAll() throws Exception
  {
    List<Map<ManagedArrayAttribute, List<String>>> arrays = access.getManagedArrays("localhost", "admin", PASSWORD);
    // Index 0 is EVA-A, and its storage pool ids hold the pool's name.
    assertEquals(3, arrays.size());
    assertEquals(Arrays.asList(A), arrays.get(0).get(ManagedArrayAttribute.ARRAY_IDENTIFIER));
    assertEquals(Arrays.asList("EVA-A"), arrays.get(0).get(ManagedArrayAttribute.ARRAY_NAME));
    assertEquals(Arrays.asList("HP_EVA_8400"), arrays.get(0).get(ManagedArrayAttribute.ARRAY_MODEL));
    assertEquals(Arrays.asList("Default Disk Group"), arrays.get(0).get(ManagedArrayAttribute.ARRAY_STORAGE_POOL_IDS));

    List<ManagedArray> all = HelperMethods.getArrayFactory(ArrayType.HP_EVA).getManagedArrays("localhost", "admin", PASSWORD);
    // In the factory's list the second array is actively managed and EVA-C is not; the no-argument
    // getManagedArrays, which covers every server, also finds three.
    assertTrue(all.get(1).isActivelyManaged());
    assertFalse(all.get(2).isActivelyManaged());
    assertEquals("EVA-C", all.get(2).getDisplayName());
    assertEquals(3, access.getManagedArrays().size());
  }

  @Test
  public void makesAnArrayActivelyManaged() throws Exception
  {
    String c = "5000000000003000";
    // Activating EVA-C by identifier and server turns its ACTIVELY_MANAGED value, read back at
    // index 2, to ACTIVE.
    access.activeManageArrays(Arrays.asList(c), Arrays.asList("localhost"));
    assertEquals(Arrays.asList("ACTIVE"),
        access.getManagedArrays("localhost", "admin", PASSWORD).get(2).get(ManagedArrayAttribute.ACTIVELY_MANAGED));
    // EVA-D has no management server: nothing is sent
    EmdoServer.calls.clear();
    access.activeManageArrays(Arrays.asList("5000000000004000"), Arrays.asList("localhost"));
    assertEquals(Collections.emptyList(), EmdoServer.calls);
  }

  @Test
  public void readsManagementServerAttributes() throws Exception
  {
    Map<ArrayManagementServerAttribute, List<String>> attributes =
        access.getArrayMgmtServerAttributes("localhost", access.getSupportedMgmtServerAttributes());
    assertEquals(Arrays.asList("10.3"), attributes.get(ArrayManagementServerAttribute.VERSION));
    assertEquals(1, attributes.get(ArrayManagementServerAttribute.IP).size());
    // IP and NAME are checked only for holding one value, and the URL only by its ending.
    assertTrue(attributes.get(ArrayManagementServerAttribute.URL).get(0).endsWith(":2374/SPoG"));
    assertEquals(1, attributes.get(ArrayManagementServerAttribute.NAME).size());
  }

  @Test
  public void readsArrayNamesIdentifiersAndAttributes() throws Exception
  {
    assertEquals("EVA-B", access.getArrayDisplayName(B));
    // A WWN in colon form with lower-case hex resolves to EVA-B's identifier.
    assertEquals(B, access.getArrayIdentifier(WWN.parse("50:00:00:00:00:00:20:0c")));
    Map<ArrayAttribute, List<String>> attributes = access.getArrayAttributes(A, access.getSupportedArrayAttributes());
    assertEquals(Arrays.asList("HP_EVA_8400"), attributes.get(ArrayAttribute.MODEL));
    assertEquals(Arrays.asList("09534000"), attributes.get(ArrayAttribute.FIRMWARE_VERSION));
    assertEquals(Arrays.asList("GOOD"), attributes.get(ArrayAttribute.OVERALL_HEALTH_STATUS));
    // Licenses come back as one comma-joined value, and the connected peer of A is B.
    assertEquals(Arrays.asList("BASIC,SNAPSHOT,REPLICATION"), attributes.get(ArrayAttribute.INSTALLED_LICENSES));
    assertEquals(Arrays.asList(B), attributes.get(ArrayAttribute.CONNECTED_PEER_IDS));
  }

  @Test
  public void refreshesAndClosesConnections() throws Exception
  {
    // Reading an attribute opens A's connection, so that refresh() has one to close.
    access.getArrayAttributes(A, Arrays.asList(ArrayAttribute.NAME));
    access.refresh();
    assertTrue(EmdoServer.closed.contains(A));
    EmdoServer.closed.clear();
    // The recorded order puts B, closed by closeConnection, ahead of the localhost server closed
    // by refresh with a server list.
    access.closeConnection(B, "EVA-B");
    access.refresh(Collections.singletonList("localhost"));
    assertEquals(Arrays.asList(B, "localhost"), EmdoServer.closed);
    EmdoServer.calls.clear();
    // After the refreshes, the display name takes exactly one recorded server call.
    assertEquals("EVA-A", access.getArrayDisplayName(A));
    assertEquals(Arrays.asList("getDisplayName " + A), EmdoServer.calls);
  }

  @Test
  public void givesAnArrayWithItsControllers() throws Exception
  {
    ArrayFactory factory = EVAArrayFactoryImpl.getInstance();
    Set<String> names = new HashSet<String>();
    // The controllers are gathered into a set, so their order is not part of the check.
    for (ArrayController controller : factory.getArray(A).getArrayControllers())
    {
      names.add(controller.getName() + " " + controller.getID());
    }
    assertEquals(new HashSet<String>(Arrays.asList("Controller A 5000000000001001", "Controller B 5000000000001002")), names);
    try
    {
      // getArray takes an array identifier; a display name is refused with
      // IllegalArgumentException.
      factory.getArray("EVA-A");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
  }
}
