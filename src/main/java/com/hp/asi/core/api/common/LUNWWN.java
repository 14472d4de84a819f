package com.hp.asi.core.api.common;

/**
 * A LUN World Wide Name of 16 bytes (array disks). {@link #parse(String)} accepts 32 hex digits
 * in either case, optionally separated by ':', '-', '.' or white space; the canonical form given
 * by {@link #toString()} is 32 upper-case hex digits without separators
 * ("600508B4000B2F400000900000540000").
 */
public final class LUNWWN
{
  private final String value;

  private LUNWWN(String value)
  {
    this.value = value;
  }

  /**
   * Parses a LUN WWN.
   *
   * @throws IllegalArgumentException if the text is null or not 32 hex digits once the
   *             separators are removed.
   */
  public static LUNWWN parse(String text)
  {
    return new LUNWWN(WWN.canonical(text, 32, "LUN WWN"));
  }

  @Override
  public boolean equals(Object other)
  {
    return other instanceof LUNWWN && value.equals(((LUNWWN) other).value);
  }

  @Override
  public int hashCode()
  {
    return value.hashCode();
  }

  /** Returns the canonical form: 32 upper-case hex digits. */
  @Override
  public String toString()
  {
    return value;
  }
}
