package com.hp.asi.core.api.array;

/** Thrown when the license for an array can't be validated. */
public class LicenseValidationException extends Exception
{
  private static final long serialVersionUID = 1L;

  public LicenseValidationException()
  {
    super();
  }

  public LicenseValidationException(String message)
  {
    super(message);
  }

  public LicenseValidationException(Throwable cause)
  {
    super(cause);
  }
}
