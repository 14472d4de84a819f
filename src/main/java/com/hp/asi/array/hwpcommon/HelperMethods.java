package com.hp.asi.array.hwpcommon;

import com.hp.asi.core.api.array.ArrayCommunicationException;
import com.hp.asi.core.api.array.ArrayFactory;
import com.hp.asi.core.api.array.DiskPropertyType;
import com.hp.asi.core.api.array.attributes.ManagedArrayAttribute;
import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.common.WWN;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.impl.operational.ApplicationConfiguration;
import com.hp.asi.core.util.Encryptor;
import com.hp.asi.core.util.RepositoryHelper;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers of the array providers: repository look-ups, password decryption and
 * conversions between lists, arrays and attribute maps.
 */
public class HelperMethods
{
  private static final String HOST_NAME = "Host Name";
  private static final String LOGIN_NAME = "Login Name";
  private static final String PASSWORD = "Password";

  /**
   * Returns the management servers named in the array's "Servers" parameter (all servers of the
   * type when arrayId is null) as three parallel lists under "Host Name", "Login Name" and
   * "Password" (still encrypted). Servers lacking one of the three are left out.
   *
   * @return the lists, or an empty map when no server is found.
   */
  public static Map<String, List<String>> getManagementServersOfArray(String arrayId, ArrayType type)
  {
    Map<String, List<String>> result = new HashMap<String, List<String>>();
    List<String> names = null;
    if (arrayId != null)
    {
      RepositoryEntity array = getArrayEntities(type).get(canonical(arrayId));
      String servers = array == null ? null : RepositoryHelper.getParameterValue(array, "Servers");
      if (servers == null)
      {
        return result;
      }
      names = Arrays.asList(servers.trim().split("\\s*,\\s*"));
    }
    for (RepositoryEntity server : RepositoryHelper.getConfiguredArrayManagementServers(type))
    {
      String host = RepositoryHelper.getParameterValue(server, HOST_NAME);
      String login = RepositoryHelper.getParameterValue(server, LOGIN_NAME);
      String password = RepositoryHelper.getParameterValue(server, PASSWORD);
      if (host != null && login != null && password != null && (names == null || names.contains(host)))
      {
        result.computeIfAbsent(HOST_NAME, k -> new ArrayList<String>()).add(host);
        result.computeIfAbsent(LOGIN_NAME, k -> new ArrayList<String>()).add(login);
        result.computeIfAbsent(PASSWORD, k -> new ArrayList<String>()).add(password);
      }
    }
    return result;
  }

  /**
   * Decrypts the passwords, keeping their order.
   *
   * @throws ArrayCommunicationException wrapping the cause when one cannot be decrypted.
   */
  public static String[] getDecryptedPasswords(String[] encrypted) throws ArrayCommunicationException
  {
    String[] result = new String[encrypted.length];
    try
    {
      for (int i = 0; i < encrypted.length; i++)
      {
        result[i] = Encryptor.getInstance().decrypt(encrypted[i]);
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new ArrayCommunicationException(e);
    }
    return result;
  }

  /**
   * @return the list as an array, or null for null.
   */
  public static String[] toArray(List<String> list)
  {
    return list == null ? null : list.toArray(new String[list.size()]);
  }

  /**
   * @return the array as a list, or null for null.
   */
  public static List<String> toList(String[] array)
  {
    return array == null ? null : new ArrayList<String>(Arrays.asList(array));
  }

  /**
   * Adds the disks to the set of locked disks.
   */
  public static void lockDisks(List<String> diskIds, Set<String> lockedDisks)
  {
    if (diskIds != null)
    {
      lockedDisks.addAll(diskIds);
    }
  }

  /**
   * Removes the disks from the set of locked disks.
   */
  public static void unlockDisks(List<String> diskIds, Set<String> lockedDisks)
  {
    if (diskIds != null)
    {
      lockedDisks.removeAll(diskIds);
    }
  }

  /**
   * @return the SUGGESTED_NAME of each map (null where missing), or null for null.
   */
  public static String[] getSuggestedNames(List<Map<DiskPropertyType, String>> properties)
  {
    return getProperty(properties, DiskPropertyType.SUGGESTED_NAME, null);
  }

  /**
   * @return the RAID of each map (null where missing), or null for null.
   */
  public static String[] getRAIDTypes(List<Map<DiskPropertyType, String>> properties)
  {
    return getProperty(properties, DiskPropertyType.RAID, null);
  }

  /**
   * @return the DISK_GROUP of each map (null where missing), or null for null.
   */
  public static String[] getDiskGroups(List<Map<DiskPropertyType, String>> properties)
  {
    return getProperty(properties, DiskPropertyType.DISK_GROUP, null);
  }

  /**
   * @return the value of the key in each map ("" where missing), or null for null.
   */
  public static String[] getPropertyArrayNoNull(List<Map<DiskPropertyType, String>> properties,
      DiskPropertyType key)
  {
    return getProperty(properties, key, "");
  }

  /**
   * Returns the value of the key in each map, or the given value where it is missing.
   */
  private static String[] getProperty(List<Map<DiskPropertyType, String>> properties,
      DiskPropertyType key, String missing)
  {
    if (properties == null)
    {
      return null;
    }
    String[] result = new String[properties.size()];
    for (int i = 0; i < result.length; i++)
    {
      String value = properties.get(i).get(key);
      result[i] = value == null ? missing : value;
    }
    return result;
  }

  /**
   * @return the first value of the attribute, or null when it has none.
   */
  public static <T> String getAttributeValue(Map<T, List<String>> attributes, T attribute)
  {
    List<String> values = attributes.get(attribute);
    return values == null || values.isEmpty() ? null : values.get(0);
  }

  /**
   * Returns the first value of the attribute in each map (null where it has none), or an empty
   * array when no map has a value, so that callers can fall back to another attribute.
   */
  public static <T> String[] getAttributeValueForEach(List<Map<T, List<String>>> attributes, T attribute)
  {
    String[] result = new String[attributes.size()];
    boolean found = false;
    for (int i = 0; i < result.length; i++)
    {
      result[i] = getAttributeValue(attributes.get(i), attribute);
      found |= result[i] != null;
    }
    return found ? result : new String[0];
  }

  /**
   * @return a copy of the values with each null replaced by the default.
   */
  public static String[] changeAttributeValuesFromNullToDefault(String[] values, String defaultValue)
  {
    String[] result = new String[values.length];
    for (int i = 0; i < values.length; i++)
    {
      result[i] = values[i] == null ? defaultValue : values[i];
    }
    return result;
  }

  /**
   * @return the text form of each WWN.
   */
  public static String[] getHostWWNs(List<WWN> wwns)
  {
    String[] result = new String[wwns.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = wwns.get(i).toString();
    }
    return result;
  }

  /**
   * Lists the arrays managed by every configured management server of the access object's
   * types.
   */
  public static List<Map<ManagedArrayAttribute, List<String>>> getManagedArrays(ArrayAccess access)
      throws ArrayCommunicationException
  {
    List<Map<ManagedArrayAttribute, List<String>>> result = new ArrayList<Map<ManagedArrayAttribute, List<String>>>();
    for (ArrayType type : access.getSupportedArrayTypes())
    {
      Map<String, List<String>> servers = getManagementServersOfArray(null, type);
      for (int i = 0; !servers.isEmpty() && i < servers.get(HOST_NAME).size(); i++)
      {
        result.addAll(access.getManagedArrays(servers.get(HOST_NAME).get(i), servers.get(LOGIN_NAME).get(i),
            servers.get(PASSWORD).get(i)));
      }
    }
    return result;
  }

  /**
   * @return the folder for log files: configuration key "LogDir", by default java.io.tmpdir.
   */
  public static String getLogDir()
  {
    return ApplicationConfiguration.getProperty("LogDir", System.getProperty("java.io.tmpdir"));
  }

  /**
   * @return the "Name" of each configured array of the type, by identifier.
   */
  public static Map<String, String> getConfiguredArrayIdentifiersAndNames(ArrayType type)
  {
    Map<String, String> result = new LinkedHashMap<String, String>();
    for (Map.Entry<String, RepositoryEntity> array : getArrayEntities(type).entrySet())
    {
      result.put(array.getKey(), RepositoryHelper.getParameterValue(array.getValue(), "Name"));
    }
    return result;
  }

  /**
   * @return the identifiers of the configured arrays of the type.
   */
  public static List<String> getConfiguredArrays(ArrayType type)
  {
    return new ArrayList<String>(getArrayEntities(type).keySet());
  }

  /**
   * @return whether the configuration key "Trace.&lt;type&gt;" is true for one of the types.
   */
  public static boolean isTraceEnabled(List<ArrayType> types)
  {
    for (ArrayType type : types)
    {
      if (Boolean.parseBoolean(ApplicationConfiguration.getProperty("Trace." + type, "false")))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the factory of the type: the static getInstance() of the class named by the
   * configuration key "ArrayFactory.&lt;type&gt;".
   *
   * @throws IllegalStateException when no class is configured or it gives no factory.
   */
  public static ArrayFactory getArrayFactory(ArrayType type)
  {
    String name = ApplicationConfiguration.getProperty("ArrayFactory." + type, null);
    if (name == null)
    {
      throw new IllegalStateException("No factory configured: ArrayFactory." + type);
    }
    try
    {
      return (ArrayFactory) Class.forName(name).getMethod("getInstance").invoke(null);
    }
    catch (ReflectiveOperationException | ClassCastException e)
    {
      throw new IllegalStateException("Cannot get the factory " + name, e);
    }
  }

  /**
   * @return the progresses as a list.
   */
  public static List<Integer> getCopyProgresses(int[] progresses)
  {
    List<Integer> result = new ArrayList<Integer>(progresses.length);
    for (int progress : progresses)
    {
      result.add(progress);
    }
    return result;
  }

  /**
   * @return the text form of each number.
   */
  public static String[] longListToStringArray(List<Long> values)
  {
    String[] result = new String[values.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = String.valueOf(values.get(i));
    }
    return result;
  }

  /**
   * Returns the configured arrays of the type that have a "Unique Identifier", by canonical
   * identifier, in repository order.
   */
  private static Map<String, RepositoryEntity> getArrayEntities(ArrayType type)
  {
    Map<String, RepositoryEntity> result = new LinkedHashMap<String, RepositoryEntity>();
    for (RepositoryEntity array : RepositoryHelper.getConfiguredArrays(type))
    {
      String id = RepositoryHelper.getParameterValue(array, "Unique Identifier");
      if (id != null)
      {
        result.put(canonical(id), array);
      }
    }
    return result;
  }

  /**
   * Returns the canonical text of a WWN, or the text itself when it is not one.
   */
  private static String canonical(String id)
  {
    try
    {
      return WWN.parse(id).toString();
    }
    catch (IllegalArgumentException e)
    {
      return id;
    }
  }
}
