/*
 * Checks rules that need no array connection: parsing of port and LUN WWNs, decryption of a stored
 * password, the repository's HP_EVA lookup of management servers and array names, and the
 * host-mode mapping both ways. Each test calls static or singleton entry points directly, and the
 * tests share no state.
 */
package com.hp.asi.array.evaemdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.asi.array.evaemdo.attributes.EMDOHostModeEnum;
import com.hp.asi.array.hwpcommon.HelperMethods;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.LUNWWN;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.util.Encryptor;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The rules the jobs rest on that need no native layer. */
public class CoreRulesTest
{
  @Test
  public void wwnsParseInEveryAcceptedFormAndRefuseOthers()
  {
    // Parsing drops the separators and upper-cases the hex, so the colon, dash and bare forms of
    // one WWN compare equal.
    assertEquals("50001FE150000A2B", WWN.parse("50:00:1f:e1:50:00:0a:2b").toString());
    assertEquals(WWN.parse("50001FE150000A2B"), WWN.parse("50-00-1F-E1-50-00-0A-2B"));
    // A LUN WWN takes 32 hex digits, here written as space-separated groups of four.
    assertEquals("600508B4000B2F400000900000540000",
        LUNWWN.parse("6005 08b4 000b 2f40 0000 9000 0054 0000").toString());
    // Too short, a non-hex digit, empty and null must each raise IllegalArgumentException;
    // fail(bad) names the input that got through.
    for (String bad : new String[] {"50001FE150000A2", "50001FE150000A2G", "", null})
    {
      try
      {
        WWN.parse(bad);
        fail(bad);
      }
      catch (IllegalArgumentException expected)
      {
      }
    }
    try
    {
      // A valid 16-digit port WWN is still too short for a LUN WWN.
      LUNWWN.parse("50001FE150000A2B");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  @Test
  public void decryptsAPasswordEncryptedAsTheReadmeSays() throws Exception
  {
    // printf %s secret | openssl enc -aes-128-ecb -K <Encryptor.Key of stubs/sample> | base64
    assertEquals("secret", Encryptor.getInstance().decrypt("hRIYba9noWwUvp5TDdHXOF=="));
  }

  @Test
  public void repositoryListsTheServersOfAnArrayOfAllAndOfNone()
  {
    Map<String, List<String>> servers = HelperMethods.getManagementServersOfArray("5000000000001000", ArrayType.HP_EVA);
    assertEquals(Arrays.asList("localhost"), servers.get("Host Name"));
    assertEquals(Arrays.asList("admin"), servers.get("Login Name"));
    assertEquals(1, servers.get("Password").size());
    // A null array identifier still yields the localhost server, while an identifier the
    // repository does not list yields an empty map.
    assertEquals(Arrays.asList("localhost"),
        HelperMethods.getManagementServersOfArray(null, ArrayType.HP_EVA).get("Host Name"));
    assertTrue(HelperMethods.getManagementServersOfArray("5000000000009000", ArrayType.HP_EVA).isEmpty());
    assertEquals("EVA-B", HelperMethods.getConfiguredArrayIdentifiersAndNames(ArrayType.HP_EVA).get("5000000000002000"));
  }

  @Test
  public void hostModesMapBothWays()
  {
    assertEquals("vmware", EMDOHostModeEnum.VMWARE.toString());
    // CUSTOM prints as mswindows, and getCAALHostMode turns a mode it does not know into UNKNOWN
    // instead of throwing.
    assertEquals("mswindows", EMDOHostModeEnum.CUSTOM.toString());
    assertEquals("LINUX", EMDOHostModeEnum.getCAALHostMode("LINUX"));
    assertEquals("OPEN_VMS", EMDOHostModeEnum.getCAALHostMode("vms"));
    assertEquals("UNKNOWN", EMDOHostModeEnum.getCAALHostMode("beos"));
  }
}
