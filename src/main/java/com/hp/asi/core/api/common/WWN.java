package com.hp.asi.core.api.common;

import java.util.Locale;

/**
 * A World Wide Name of 8 bytes (ports, nodes, arrays). {@link #parse(String)} accepts 16 hex
 * digits in either case, optionally separated by ':', '-', '.' or white space (for example
 * "50:00:12:34:12:34:12:30"); the canonical form given by {@link #toString()} is 16 upper-case
 * hex digits without separators ("5000123412341230").
 */
public final class WWN
{
  private final String value;

  private WWN(String value)
  {
    this.value = value;
  }

  /**
   * Parses a WWN.
   *
   * @throws IllegalArgumentException if the text is null or not 16 hex digits once the
   *             separators are removed.
   */
  public static WWN parse(String text)
  {
    return new WWN(canonical(text, 16, "WWN"));
  }

  /** Removes the separators, checks the digits and upper-cases them. */
  static String canonical(String text, int digits, String kind)
  {
    if (text == null)
    {
      throw new IllegalArgumentException("Not a " + kind + ": null");
    }
    String hex = text.replaceAll("[:\\-.\\s]", "");
    if (hex.length() != digits || !hex.matches("[0-9A-Fa-f]+"))
    {
      throw new IllegalArgumentException("Not a " + kind + " (" + digits + " hex digits): \""
          + text + "\"");
    }
    return hex.toUpperCase(Locale.ROOT);
  }

  @Override
  public boolean equals(Object other)
  {
    return other instanceof WWN && value.equals(((WWN) other).value);
  }

  @Override
  public int hashCode()
  {
    return value.hashCode();
  }

  /** Returns the canonical form: 16 upper-case hex digits. */
  @Override
  public String toString()
  {
    return value;
  }
}
