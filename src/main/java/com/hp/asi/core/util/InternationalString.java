package com.hp.asi.core.util;

import java.util.ResourceBundle;

/**
 * Looks up the messages of a package in its bundle "messages".
 */
public class InternationalString
{
  /**
   * @param packageName the package whose bundle holds the message.
   * @param key the key of the message.
   * @return the message.
   */
  public static String getString(String packageName, String key)
  {
    return ResourceBundle.getBundle(packageName + ".messages").getString(key);
  }
}
