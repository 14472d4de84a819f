package stub;

import com.hp.asi.array.evaemdo.jni.CommandViewConnectionException;
import com.hp.asi.array.evaemdo.jni.CommandViewNoMgmtException;
import com.hp.asi.array.evaemdo.jni.EMDOLayerWrapperException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the management server, the arrays it commands and its native client library, which
 * can't be had here. The stand-in library (stubs/native) forwards every native call of
 * EMDOLayerWrapper to call(name, args), which runs the static method of that name in this class or
 * in the other *Calls classes of this package. The state is a list of records loaded from the data
 * file named by the system property emdo.data (see stubs/sample/lab.txt); calls read and change it.
 */
public class EmdoServer
{
  /** The classes whose static methods answer the native calls. */
  private static final Class<?>[] HANDLERS = {EmdoServer.class, QueryCalls.class, ProvisioningCalls.class,
      CloneCalls.class, ReplicationCalls.class};

  /** The records of the lab: every server, array, controller, port, disk, host, ... */
  static final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

  /** Every call made, as "name arg0", so tests can see what reached the server. */
  public static final List<String> calls = new ArrayList<String>();

  /** The keys whose connection was closed, in order. */
  public static final List<String> closed = new ArrayList<String>();

  private static long nextId = 0x1000;

  public static synchronized Object call(String name, Object[] args) throws Throwable
  {
    if (records.isEmpty())
    {
      reset();
    }
    calls.add(name + " " + (args.length > 0 ? args[0] : ""));
    for (Class<?> handler : HANDLERS)
    {
      for (Method method : handler.getDeclaredMethods())
      {
        if (method.getName().equals(name) && method.getParameterCount() == args.length)
        {
          try
          {
            return method.invoke(null, args);
          }
          catch (InvocationTargetException e)
          {
            throw e.getCause();
          }
        }
      }
    }
    throw new UnsatisfiedLinkError("stand-in has no call " + name);
  }

  /** Loads the lab anew from the data file, dropping every change. */
  public static synchronized void reset() throws IOException
  {
    records.clear();
    calls.clear();
    closed.clear();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("emdo.data", "stubs/sample/lab.txt"))))
    {
      if (line.trim().isEmpty() || line.startsWith("#"))
      {
        continue;
      }
      String[] fields = line.split("\\|");
      Map<String, String> record = new LinkedHashMap<String, String>();
      record.put("kind", fields[0].trim());
      for (int i = 1; i < fields.length; i++)
      {
        int eq = fields[i].indexOf('=');
        record.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
      }
      records.add(record);
    }
  }

  /** The records of a kind whose key holds the value (ignoring case); a null key gives all of the kind. */
  public static List<Map<String, String>> all(String kind, String key, String value)
  {
    List<Map<String, String>> result = new ArrayList<Map<String, String>>();
    for (Map<String, String> record : records)
    {
      if (record.get("kind").equals(kind) && (key == null || value != null && value.equalsIgnoreCase(record.get(key))))
      {
        result.add(record);
      }
    }
    return result;
  }

  /** The first record of a kind whose key holds the value, or null. */
  public static Map<String, String> find(String kind, String key, String value)
  {
    List<Map<String, String>> found = all(kind, key, value);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The records of a kind that belong to the array. */
  public static List<Map<String, String>> of(String kind, String arrayId)
  {
    return all(kind, "array", arrayId);
  }

  /** Adds a record built from alternating keys and values. */
  public static Map<String, String> add(String kind, String... keysAndValues)
  {
    Map<String, String> record = new LinkedHashMap<String, String>();
    record.put("kind", kind);
    for (int i = 0; i < keysAndValues.length; i += 2)
    {
      record.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    records.add(record);
    return record;
  }

  /** A new unique identifier of the given number of hex digits. */
  public static String newId(int digits)
  {
    return String.format("%0" + digits + "X", nextId++).replace(' ', '0');
  }

  /**
   * Adds the disk to the capacities of its disk group (sign 1) or takes it off them (sign -1): the requested and
   * provisioned capacity follow its size, the used capacity its allocation. Returns the disk.
   */
  static Map<String, String> account(Map<String, String> disk, long sign)
  {
    for (Map<String, String> group : of("diskgroup", disk.get("array")))
    {
      if (group.get("DISK_GROUP_NAME").equals(disk.get("DISK_GROUP_NAME")))
      {
        for (String[] pair : new String[][] {{"DISK_GROUP_REQUESTED_CAPACITY", "REQUESTED_CAPACITY"},
            {"DISK_GROUP_PROVISIONED_CAPACITY", "REQUESTED_CAPACITY"}, {"DISK_GROUP_USED_CAPACITY", "ALLOCATED_CAPACITY"}})
        {
          group.put(pair[0], String.valueOf(Long.parseLong(group.get(pair[0]))
              + sign * Long.parseLong(disk.getOrDefault(pair[1], "0"))));
        }
      }
    }
    return disk;
  }

  /** The values of the named attributes of the record, "" for what it does not hold. */
  public static List<String> values(Map<String, String> record, String[] names)
  {
    List<String> result = new ArrayList<String>();
    for (String name : names)
    {
      result.add(record.containsKey(name) ? record.get(name) : "");
    }
    return result;
  }

  /** Checks one login against the servers; a wrong host or password is refused. */
  public static Map<String, String> login(String host, String user, String password)
      throws CommandViewConnectionException
  {
    Map<String, String> server = find("server", "host", host);
    if (server == null || !server.get("login").equals(user) || !server.get("password").equals(password))
    {
      throw new CommandViewConnectionException("login to management server " + host + " failed");
    }
    return server;
  }

  /** The id or WWN in upper case without separators, to compare it in any accepted form ("" for null). */
  static String plain(String id)
  {
    return id == null ? "" : id.replaceAll("[:.\\s-]", "").toUpperCase();
  }

  /** Whether two WWNs or disk identifiers are the same, ignoring case and separators. */
  static boolean same(String a, String b)
  {
    return a != null && b != null && plain(a).equals(plain(b));
  }

  /** The disk of the array with the id in any accepted form, or null. */
  static Map<String, String> disk(String arrayId, String diskId)
  {
    for (Map<String, String> disk : of("disk", arrayId))
    {
      if (same(disk.get("DISK_IDENTIFIER"), diskId))
      {
        return disk;
      }
    }
    return null;
  }

  /**
   * The array of the usual call prefix (array id, display name, hosts, logins, passwords), after checking
   * every login; an array no given server knows is refused.
   */
  public static Map<String, String> array(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    for (int i = 0; i < hosts.length; i++)
    {
      login(hosts[i], users[i], passwords[i]);
      for (Map<String, String> array : all("array", "server", hosts[i]))
      {
        if (array.get("IDENTIFIER").equalsIgnoreCase(arrayId))
        {
          return array;
        }
      }
    }
    throw new EMDOLayerWrapperException("array " + arrayId + " is not known to the management servers");
  }

  /** As array(...), but the array must be actively managed by its server. */
  public static Map<String, String> managedArray(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    Map<String, String> array = array(arrayId, name, hosts, users, passwords);
    if (!"ACTIVE".equals(array.get("state")))
    {
      throw new CommandViewNoMgmtException("array " + arrayId + " is not actively managed");
    }
    return array;
  }

  /** The identifier of the array of the usual call prefix, which must be actively managed. */
  static String managedArrayId(String arrayId, String name, String[] hosts, String[] users, String[] passwords)
      throws EMDOLayerWrapperException
  {
    return managedArray(arrayId, name, hosts, users, passwords).get("IDENTIFIER");
  }

  public static String[] initializeEMDOWrapper(String[] libPath) throws IOException
  {
    return new String[0];
  }

  public static void checkManagementConnection(String host, String user, String password)
      throws CommandViewConnectionException
  {
    login(host, user, password);
  }

  public static String[] getManagedArrays(String host, String user, String password)
      throws CommandViewConnectionException
  {
    login(host, user, password);
    List<String> result = new ArrayList<String>();
    for (Map<String, String> array : all("array", "server", host))
    {
      result.add(array.get("IDENTIFIER"));
      result.add(array.get("NAME"));
      result.add(array.get("MODEL"));
      result.add(array.get("state"));
      if ("ACTIVE".equals(array.get("state")))
      {
        List<Map<String, String>> pools = of("diskgroup", array.get("IDENTIFIER"));
        result.add(String.valueOf(pools.size()));
        for (Map<String, String> pool : pools)
        {
          result.add(pool.get("DISK_GROUP_NAME"));
        }
      }
    }
    return result.toArray(new String[0]);
  }

  public static String getMgmtServerVersion(String host, String user, String password)
      throws CommandViewConnectionException
  {
    return login(host, user, password).get("version");
  }

  public static void activeManageArray(String arrayId, String comment, String host, String user, String password)
      throws EMDOLayerWrapperException
  {
    login(host, user, password);
    Map<String, String> array = find("array", "IDENTIFIER", arrayId);
    if (array == null)
    {
      throw new EMDOLayerWrapperException("array " + arrayId + " is not known to " + host);
    }
    array.put("server", host);
    array.put("state", "ACTIVE");
  }

  public static String getDisplayName(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords) throws EMDOLayerWrapperException
  {
    return array(arrayId, name, hosts, users, passwords).get("NAME");
  }

  public static void closeConnection(String key, String name)
  {
    closed.add(key);
  }

  public static String getArrayIDByPortWWNAndIDs(String portWwn, String[] arrayIds, String[] names, String[] hosts,
      String[] users, String[] passwords) throws EMDOLayerWrapperException
  {
    for (int i = 0; i < hosts.length; i++)
    {
      login(hosts[i], users[i], passwords[i]);
    }
    Map<String, String> port = find("port", "ARRAY_PORT_WWN", portWwn);
    for (String arrayId : arrayIds)
    {
      if (port != null && arrayId.equalsIgnoreCase(port.get("array")))
      {
        return arrayId;
      }
    }
    return "";
  }

  public static String[] getArrayAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] attributes) throws EMDOLayerWrapperException
  {
    Map<String, String> array = managedArray(arrayId, name, hosts, users, passwords);
    if (attributes[0].equals("NUMBER_PEER_ARRAYS"))
    {
      String peers = array.get("CONNECTED_PEER_IDS");
      List<String> result = new ArrayList<String>();
      result.add(String.valueOf(peers.isEmpty() ? 0 : peers.split(",").length));
      if (peers.isEmpty())
      {
        result.add("");
      }
      for (String peer : peers.isEmpty() ? new String[0] : peers.split(","))
      {
        result.add(peer);
      }
      result.add(array.get("OBJECT_ID"));
      return result.toArray(new String[0]);
    }
    return values(array, attributes).toArray(new String[0]);
  }

  public static String[] getArrayControllerAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] controllerIds, String[] attributes) throws EMDOLayerWrapperException
  {
    Map<String, String> array = managedArray(arrayId, name, hosts, users, passwords);
    for (Map<String, String> controller : of("controller", array.get("IDENTIFIER")))
    {
      if (controller.get("IDENTIFIER").equalsIgnoreCase(controllerIds[0]))
      {
        return values(controller, attributes).toArray(new String[0]);
      }
    }
    throw new EMDOLayerWrapperException("no controller " + controllerIds[0] + " on array " + arrayId);
  }

  public static String[] getArrayPortAttributes(String arrayId, String name, String[] hosts, String[] users,
      String[] passwords, String[] portWwns, String[] attributes) throws EMDOLayerWrapperException
  {
    Map<String, String> array = array(arrayId, name, hosts, users, passwords);
    List<String> result = new ArrayList<String>();
    if (!"ACTIVE".equals(array.get("state")) || attributes.length == 0)
    {
      return new String[0];
    }
    for (Map<String, String> port : of("port", array.get("IDENTIFIER")))
    {
      if (portWwns.length == 0 || java.util.Arrays.asList(portWwns).contains(port.get("ARRAY_PORT_WWN")))
      {
        result.addAll(values(port, attributes));
      }
    }
    return result.toArray(new String[0]);
  }
}
