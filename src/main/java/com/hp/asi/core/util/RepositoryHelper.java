package com.hp.asi.core.util;

import com.hp.asi.core.api.array.enums.ArrayType;
import com.hp.asi.core.api.repository.RepositoryEntity;
import com.hp.asi.core.impl.operational.ApplicationConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads the repository: one properties file, named by the configuration key "Repository.File"
 * (a relative path is taken from the configuration file's folder), read on first use. Its keys
 * are "server.&lt;n&gt;.&lt;parameter&gt;" for management servers and "array.&lt;n&gt;.&lt;parameter&gt;"
 * for arrays, and each entry has a "type" parameter, the name of its ArrayType.
 */
public class RepositoryHelper
{
  private static Map<String, List<RepositoryEntity>> entities;

  /**
   * @param type the array type.
   * @return the management servers of that type, in the order of their numbers.
   */
  public static List<RepositoryEntity> getConfiguredArrayManagementServers(ArrayType type)
  {
    return getEntities("server", type);
  }

  /**
   * @param entity an entry of the repository.
   * @param name the name of the parameter, e.g. "Host Name".
   * @return its value, or null when the entry has no such parameter.
   */
  public static String getParameterValue(RepositoryEntity entity, String name)
  {
    return entity.getParameters().get(name);
  }

  /**
   * @param host the "Host Name" of the management server.
   * @param type the array type.
   * @return the management server, or null when none of that type has that host name.
   */
  public static RepositoryEntity getArrayManagementServerEntity(String host, ArrayType type)
  {
    for (RepositoryEntity server : getEntities("server", type))
    {
      if (host.equals(getParameterValue(server, "Host Name")))
      {
        return server;
      }
    }
    return null;
  }

  /**
   * @param type the array type.
   * @return the configured arrays of that type.
   */
  public static List<RepositoryEntity> getConfiguredArrays(ArrayType type)
  {
    return getEntities("array", type);
  }

  /**
   * Returns the entries of one kind ("server" or "array") and type, reading the file first.
   */
  private static synchronized List<RepositoryEntity> getEntities(String kind, ArrayType type)
  {
    if (entities == null)
    {
      entities = load();
    }
    List<RepositoryEntity> result = new ArrayList<RepositoryEntity>();
    for (RepositoryEntity entity : entities.getOrDefault(kind, new ArrayList<RepositoryEntity>()))
    {
      if (type.toString().equals(getParameterValue(entity, "type")))
      {
        result.add(entity);
      }
    }
    return result;
  }

  /**
   * Reads the repository file into entries by kind; no file gives no entries.
   */
  private static Map<String, List<RepositoryEntity>> load()
  {
    Map<String, List<RepositoryEntity>> result = new HashMap<String, List<RepositoryEntity>>();
    String file = ApplicationConfiguration.getProperty("Repository.File", null);
    if (file == null)
    {
      return result;
    }
    Path config = Paths.get(System.getProperty(ApplicationConfiguration.CONFIG_PROPERTY)).toAbsolutePath();
    Path path = config.getParent().resolve(file);
    Properties properties = new Properties();
    try (InputStream in = Files.newInputStream(path))
    {
      properties.load(in);
    }
    catch (IOException e)
    {
      LoggingHelper.logException("Cannot read the repository file " + path, e);
      return result;
    }
    // kind -> number -> parameters; numbers are ordered numerically
    Map<String, Map<Integer, Map<String, String>>> byKind = new HashMap<String, Map<Integer, Map<String, String>>>();
    for (String key : properties.stringPropertyNames())
    {
      String[] parts = key.split("\\.", 3);
      if (parts.length == 3 && parts[1].matches("\\d{1,9}"))
      {
        byKind.computeIfAbsent(parts[0], k -> new TreeMap<Integer, Map<String, String>>())
            .computeIfAbsent(Integer.valueOf(parts[1]), k -> new HashMap<String, String>())
            .put(parts[2], properties.getProperty(key).trim());
      }
    }
    for (Map.Entry<String, Map<Integer, Map<String, String>>> kind : byKind.entrySet())
    {
      List<RepositoryEntity> list = new ArrayList<RepositoryEntity>();
      for (Map<String, String> parameters : kind.getValue().values())
      {
        list.add(new RepositoryEntity(parameters));
      }
      result.put(kind.getKey(), list);
    }
    return result;
  }
}
