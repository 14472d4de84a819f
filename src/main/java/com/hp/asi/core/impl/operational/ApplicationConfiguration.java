package com.hp.asi.core.impl.operational;

import com.hp.asi.core.util.LoggingHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's configuration: one properties file whose path is the system property
 * "asi.config", read on first use. Without that property or file every key has its default.
 */
public class ApplicationConfiguration
{
  /** Name of the system property that gives the configuration file. */
  public static final String CONFIG_PROPERTY = "asi.config";

  private static Properties properties;

  /**
   * Returns the configured value of a key.
   *
   * @param key the key.
   * @param defaultValue the value when the key is not configured.
   * @return the configured value, or the default.
   */
  public static synchronized String getProperty(String key, String defaultValue)
  {
    if (properties == null)
    {
      properties = new Properties();
      String path = System.getProperty(CONFIG_PROPERTY);
      if (path != null)
      {
        try (InputStream in = new FileInputStream(path))
        {
          properties.load(in);
        }
        catch (IOException e)
        {
          LoggingHelper.logException("Cannot read the configuration file " + path, e);
        }
      }
    }
    return properties.getProperty(key, defaultValue);
  }
}
