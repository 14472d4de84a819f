/*
 * Looks up localized text for a key under this package's name and, when arguments are given, fills
 * them into that text through MessageFormat.
 */
package com.hp.asi.array.evaemdo;

import com.hp.asi.core.util.InternationalString;

import java.text.MessageFormat;

class InternationalHelper
{

  static String packageName = InternationalHelper.class.getPackage().getName();

  public static String getInternationalString(String key)
  {

    return InternationalString.getString(packageName, key);
  }

  public static String getInternationalString(String key, Object... arguments)
  {

    MessageFormat messageFormat = new MessageFormat("");
    // Placeholders in the looked-up text, such as {0}, take the arguments by position.
    messageFormat.applyPattern(getInternationalString(key));
    return messageFormat.format(arguments);
  }
}
